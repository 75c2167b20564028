/*
 * Counts app starts in a private preferences file named "RateThisApp", which both methods share.
 * The current start only counts if `onStart` runs before `showRateDialogIfNeeded`. Once the count
 * reaches five, each check shows a three-button dialog. "Rate now" and "No, thanks" both set the
 * opt-out flag, which silences the dialog for good; "Later" changes nothing, so the next start
 * asks again.
 */
package vx.airhorn.funnyairhorn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's starts and, from the fifth on, asks the user to rate the app until the user
 * rates it or declines.
 */
public class RateThisApp {

    private static final String PREFS_NAME = "RateThisApp";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final int LAUNCH_TIMES = 5;

    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads the stored count (0 if absent) and writes it back plus one. `apply()` updates the
        // in-memory preferences at once, so a check that follows sees the new count even before
        // the disk write ends. The count keeps rising after opt-out.
        prefs.edit().putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Opt-out wins over the count. With a count of 4 the method returns; with 5 or more and no
        // opt-out, the dialog is shown.
        if (prefs.getBoolean(KEY_OPT_OUT, false) || prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Builds the store page from the running package name, e.g.
                        // `details?id=vx.airhorn.funnyairhorn`.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        context.startActivity(intent);
                        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                // Only closes the dialog: it is shown again at the next start.
                .setNeutralButton("Later", null)
                .show();
    }
}
