/*
 * Decides when to ask for a rating and shows the dialogs, keeping counters and flags in the
 * private "rate_app" preferences. app_launched counts launches and records the first launch time.
 * Once the count reaches LAUNCH_UNTIL_PROMPT and the delay has passed, it shows showRateDialog,
 * whose buttons can set "rated" and "dontshowagain". onBackPressed offers its own dialog on
 * leaving and calls MainActivity.pressBackButton once the user answers. The static title and
 * package name are set only by app_launched and are read by the rate buttons, so app_launched must
 * run before either dialog's rate button is tapped.
 */
package com.elvelio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.elvelio.R;
import com.elvelio.ui.MainActivity;

public class AppRater {
    /**
     * With 0 the time check always passes, so only the launch count matters.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;
    /**
     * Launch 1 stores count 1 and shows nothing; launch 2 reaches 2 and prompts, as does every
     * later launch until "dontshowagain" is set.
     */
    private final static int LAUNCH_UNTIL_PROMPT = 2;

    private static String APP_TITLE;
    private static String APP_PACKAGE_NAME;

    public static boolean app_launched(Context mContext) {
        return app_launched(mContext, false);
    }

    /**
     * Returns true only when the dialog was shown on this launch.
     */
    public static boolean app_launched(Context mContext, boolean force) {
        APP_TITLE = mContext.getResources().getString(R.string.app_name);
        APP_PACKAGE_NAME = mContext.getPackageName();
        SharedPreferences prefs = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();
        boolean effective = false;

        // increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // get date of first launch
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // 0 marks a first launch time that was never stored.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        // show dialog
        if (launch_count >= LAUNCH_UNTIL_PROMPT) {
            // The day-to-millisecond product is int arithmetic, which stays in range only up to 24
            // days (24 × 86,400,000 = 2,073,600,000).
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
                effective = true;
            }
        }

        // Saves the count and first-launch time even when the dialog is shown; its buttons later
        // commit through this same editor.
        editor.commit();
        return effective;
    }

    /**
     * mContext must be a MainActivity. Returns true when a dialog is shown and will press back
     * itself; returns false both when "dontshowagain" is set (back is not pressed here) and after
     * pressing back for an already rated app.
     */
    public static boolean onBackPressed(Activity mContext){
        final MainActivity mainActivity = (MainActivity) mContext;
        SharedPreferences prefs = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }

        if(prefs.getBoolean("rated",false)){
            mainActivity.pressBackButton();
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String rate_this_txt = mContext.getResources().getString(R.string.rate_txt);
        rate_this_txt = rate_this_txt.replace("{app_name}", mContext.getResources().getString(R.string.app_name));
        builder.setMessage(rate_this_txt)
                .setTitle(mContext.getResources().getString(R.string.rate_title))
                .setIcon(mContext.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.rate_action),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EasyTracker tracker= EasyTracker.getInstance(mContext);
                                tracker.send(MapBuilder.createEvent("ui_action", "button_press","rate_button", null).build());
                                // Only "rated" is stored here, so later back presses go straight
                                // through while launch prompts carry on.
                                editor.putBoolean("rated", true);
                                editor.commit();
                                openStore(mContext, APP_PACKAGE_NAME);
                                dialog.dismiss();
                                mainActivity.pressBackButton();
                            }
                        })
                .setNegativeButton(mContext.getResources().getString(R.string.rate_no),
                        new DialogInterface.OnClickListener() {
                            // Nothing is stored, so the dialog comes back on the next back press.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                mainActivity.pressBackButton();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
        return true;
    }

    /**
     * The editor comes from app_launched; each button that stores a flag commits through it.
     */
    public static void showRateDialog(Context mContext, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String rate_this_txt = mContext.getResources().getString(R.string.rate_txt);
        rate_this_txt = rate_this_txt.replace("{app_name}", APP_TITLE);
        builder.setMessage(rate_this_txt)
                .setTitle(mContext.getResources().getString(R.string.rate_title))
                .setIcon(mContext.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.rate_action),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EasyTracker tracker= EasyTracker.getInstance(mContext);
                                tracker.send(MapBuilder.createEvent("ui_action", "button_press","rate_button", null).build());
                                // Setting both flags ends the launch prompt and the back-press
                                // prompt.
                                editor.putBoolean("rated", true);
                                editor.commit();
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                                openStore(mContext, APP_PACKAGE_NAME);
                                dialog.dismiss();
                            }
                        })
                .setNeutralButton(mContext.getResources().getString(R.string.rate_late),
                        new DialogInterface.OnClickListener() {
                            // Nothing is stored; the launch count stays above the threshold, so
                            // the next launch prompts again.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(mContext.getResources().getString(R.string.rate_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // "No" sets only "dontshowagain", which stops both prompts without
                                // marking the app rated.
                                if (editor != null) {
                                    editor.putBoolean("dontshowagain", true);
                                    editor.commit();
                                }
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the package's store page; with no store app to open it, nothing happens.
     */
    public static void openStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
        }
    }

    public static boolean dontShowAgain(Context c){
        return c.getSharedPreferences("rate_app", Context.MODE_PRIVATE).getBoolean("dontshowagain", false);

    }
}
