/*
 * Plays a randomly chosen clip from fifteen preloaded sounds and surrounds that with ads, a rating
 * prompt and links to a store listing. onCreate builds everything at once: it starts the
 * interstitial and banner ads, adds a floating button as its own window, and loads every clip into
 * the SoundPool. playSound, the menu handler and the button click then use the fields set up
 * there. onDestroy removes the floating window and frees the pool, so those fields must have been
 * created in onCreate before any of this runs.
 */
package vx.airhorn.funnyairhorn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public class WhoopeeCushionActivity extends Activity {

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private InterstitialAd interstitial;
    /**
     * Holds the loaded clips; playSound looks up which one to play through the sample IDs kept in
     * soundsMap.
     */
    private SoundPool pool;
    private Button bt;
    /**
     * Maps keys 1 to 15 to the sample IDs that SoundPool.load returned. playSound relies on the
     * keys running from 1 with no gaps, because it uses size() as the upper bound.
     */
    private HashMap<Integer, Integer> soundsMap;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        RateThisApp.onStart(this);
        //Check if need to show dialogue
        RateThisApp.showRateDialogIfNeeded(this);

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_UNIT_ID);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();            // start loading the ad in the background
        interstitial.loadAd(adRequest);

        // When loading finishes, onAdLoaded shows the interstitial right away, so it can appear
        // without the user doing anything.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                interstitial.show();
            }
        });

        // The button is not part of the inflated layout. It is added straight to the window
        // manager as a separate window.
        bt = new Button(this);
        bt.setBackgroundResource(R.drawable.button2000);
        bt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

        // The window sits in the bottom-right corner with zero offset. FLAG_NOT_FOCUSABLE lets key
        // input, such as the back button, still reach the activity's own window.
        windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        // A view added this way must be removed before the activity goes away, which onDestroy
        // does with removeViewImmediate.
        getWindowManager().addView(bt, windowParams);

        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayInterstitial();
                // The thread sleeps 2000 ms before opening the store page, so the interstitial
                // requested above gets a chance to show first.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=example.developer"));
                            Thread.sleep(2000);
                            startActivity(intent);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            } //onClick
        });

        AdView adView = this.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        //Sets streams type for use of volume rocker button while activity is running
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // At most four clips play at once. The last argument is the sample-rate converter quality.
        pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        soundsMap = new HashMap<Integer, Integer>();

        // Loading runs in the background. The sample ID is stored at once, but playing it before
        // its load finishes produces no sound.
        soundsMap.put(1, pool.load(this, R.raw.air1, 1));
        soundsMap.put(2, pool.load(this, R.raw.air2, 1));
        soundsMap.put(3, pool.load(this, R.raw.air3, 1));
        soundsMap.put(4, pool.load(this, R.raw.air4, 1));
        soundsMap.put(5, pool.load(this, R.raw.air5, 1));
        soundsMap.put(6, pool.load(this, R.raw.air6, 1));
        soundsMap.put(7, pool.load(this, R.raw.air7, 1));
        soundsMap.put(8, pool.load(this, R.raw.air8, 1));
        soundsMap.put(9, pool.load(this, R.raw.air9, 1));
        soundsMap.put(10, pool.load(this, R.raw.air10, 1));
        soundsMap.put(11, pool.load(this, R.raw.air11, 1));
        soundsMap.put(12, pool.load(this, R.raw.air12, 1));
        soundsMap.put(13, pool.load(this, R.raw.air13, 1));
        soundsMap.put(14, pool.load(this, R.raw.air14, 1));
        soundsMap.put(15, pool.load(this, R.raw.air15, 1));

    }

    /**
     * Picks one of keys 1 to 15 at random. For example, a draw of 0.99 gives 14.85, which
     * truncates to 14, plus 1 is 15.
     */
    public void playSound(View v) {
        // The formula returns an integer from 1 to 15
        int rnd = (int) (Math.random() * soundsMap.size()) + 1;
        // The arguments are left and right volume 1, priority 0, loop 0 (play once) and rate 1
        // (normal speed).
        pool.play(soundsMap.get(rnd), 1, 1, 0, 0, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.menu, menu);
        return true;
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise it does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Show the ad (if available) when the return button is clicked.
        interstitial.show();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // More_Games opens the store listing after trying to show the interstitial. Any other item
        // goes to the superclass, and its result is returned.
        switch (item.getItemId()) {
            case R.id.More_Games:
                displayInterstitial();
                //show other apps of mine
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=example.developer"));
                startActivity(intent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // The floating window is removed and the pool released before super.onDestroy, while both
        // objects still exist.
        getWindowManager().removeViewImmediate(bt);
        pool.release();
        super.onDestroy();
    }


}
