/*
 * Robolectric tests that drive `WhoopeeCushionActivity` through `launch()`. `launch()` starts it
 * from the launcher intent and runs it up to resumed, so each call is one app start. The floating
 * button is found among the views added straight to the window manager, not in the layout. The
 * rate-dialog tests depend on start counts and the opt-out flag persisting across launches within
 * one test. `answer` presses a dialog button, runs pending main-thread work, then clears the
 * latest-dialog record, so the next check sees only dialogs from later starts.
 */
package vx.airhorn.funnyairhorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WhoopeeCushionActivityTest {

    /**
     * Data URI the activity is expected to open both from the floating button and from the options
     * menu.
     */
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=example.developer";

    /** Starts the activity as the launcher does. */
    private static WhoopeeCushionActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // `setup()` drives create, start, resume and visible, so whatever the activity does at
        // start, including the rate logic, has run before the activity is returned.
        return Robolectric.buildActivity(WhoopeeCushionActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private static Button floatingButton(WhoopeeCushionActivity activity) {
        // The shadow lists views passed to `WindowManager.addView`, which is where the floating
        // button lives.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        throw new AssertionError("no floating button");
    }

    @Test
    public void start() {
        WhoopeeCushionActivity activity = launch();
        assertTrue(activity.findViewById(R.id.horn) instanceof Button);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // The cast holds only because the button is added with `WindowManager.LayoutParams`.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatingButton(activity).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    }

    @Test
    public void hornPlaysTheSoundsOfKeysOneToFifteen() {
        WhoopeeCushionActivity activity = launch();
        // After 200 clicks the test checks only that each of `air1` to `air15` was played at least
        // once, not the order or count.
        for (int i = 0; i < 200; i++) {
            activity.findViewById(R.id.horn).performClick();
        }
        // Reads the private field `pool` by reflection, so renaming that field breaks this test.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "pool"));
        for (int n = 1; n <= 15; n++) {
            int sound = activity.getResources().getIdentifier("air" + n, "raw", activity.getPackageName());
            assertTrue("air" + n, pool.wasResourcePlayed(sound));
        }
    }

    @Test
    public void floatingButtonOpensTheDeveloperPageTwoSecondsLater() throws InterruptedException {
        WhoopeeCushionActivity activity = launch();
        floatingButton(activity).performClick();
        // Waits in real time: nothing may start within 1.5 s of the click, and the page must have
        // started by 3 s.
        Thread.sleep(1500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Thread.sleep(1500);
        assertEquals(DEVELOPER_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreGamesOpensTheDeveloperPage() {
        WhoopeeCushionActivity activity = launch();
        // Acts as if the More Games menu item were selected; true means the activity handled it.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.More_Games, 0));
        assertEquals(DEVELOPER_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFinishes() {
        WhoopeeCushionActivity activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Presses a button of the rate dialog that the last start showed. */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs queued main-thread work so the click's preference write and any started activity
        // are in place before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
    }

    @Test
    public void rateDialogOnTheFifthStartRateNowOpensTheAppPage() {
        // Starts one to four leave the count below five, so no dialog exists.
        for (int i = 1; i < 5; i++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        WhoopeeCushionActivity activity = launch();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=vx.airhorn.funnyairhorn",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // "Rate now" set the opt-out flag, so the sixth start shows nothing.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateDialogLaterAsksAgainNoThanksStops() {
        for (int i = 0; i < 5; i++) {
            launch();
        }
        answer(AlertDialog.BUTTON_NEUTRAL);
        // "Later" left the flag unset, so the sixth start shows the dialog again, which `answer`
        // asserts is showing.
        launch();
        answer(AlertDialog.BUTTON_NEGATIVE);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
