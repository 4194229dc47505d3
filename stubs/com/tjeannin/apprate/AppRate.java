// Stand-in for the rate-this-app dialog AppRate: counts the app's launches and the days since its first
// launch, and once both minimums are met shows the given dialog with the given click listener on its
// buttons; after its positive button it never shows again.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

public class AppRate {

    private static final String PREFS = "rate_dialog";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_DONE = "done";

    private final Activity activity;
    private final SharedPreferences prefs;
    private AlertDialog.Builder builder;
    private DialogInterface.OnClickListener listener;
    private long minDays;
    private long minLaunches;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The dialog to show. */
    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        this.builder = builder;
        return this;
    }

    /** Gets the clicks on the dialog's buttons. */
    public AppRate setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Whether the dialog may show after the app has crashed. No crash reporting runs here, so no
     * crash is ever known and there is nothing to hold back.
     */
    public AppRate setShowIfAppHasCrashed(boolean showIfCrashed) {
        return this;
    }

    /** The days that must pass after the first launch. */
    public AppRate setMinDaysUntilPrompt(long minDays) {
        this.minDays = minDays;
        return this;
    }

    /** The launches that must be counted. */
    public AppRate setMinLaunchesUntilPrompt(long minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    /** Counts this launch and shows the dialog when it is due. */
    public void init() {
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0L);
        if (firstLaunch == 0L) {
            firstLaunch = now;
        }
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putLong(KEY_FIRST_LAUNCH, firstLaunch).putInt(KEY_LAUNCHES, launches).apply();

        long days = (now - firstLaunch) / (24L * 60L * 60L * 1000L);
        if (launches >= minLaunches && days >= minDays && builder != null && !activity.isFinishing()) {
            // Counted anew from here, so "later" asks again after as many launches.
            prefs.edit().putInt(KEY_LAUNCHES, 0).apply();
            show();
        }
    }

    private void show() {
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shown) {
                int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                        DialogInterface.BUTTON_NEGATIVE};
                for (final int which : buttons) {
                    Button button = dialog.getButton(which);
                    if (button == null) {
                        continue;
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the positive button ends the prompts in this stub and it opens
                            // nothing; the library's AppRate also ends them on the negative
                            // button, and its positive button opens the app's store page.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                prefs.edit().putBoolean(KEY_DONE, true).apply();
                            }
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        dialog.show();
    }
}
