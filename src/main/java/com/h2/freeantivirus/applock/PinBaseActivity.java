/*
 * Shows a PinLockDialog on a screen without an action bar as soon as the views are ready, and Back
 * finishes the activity.
 */
package com.h2.freeantivirus.applock;

import com.h2.freeantivirus.BaseActivity;
import com.h2.freeantivirus.dialog.PinLockDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity public class PinBaseActivity extends BaseActivity {

    @AfterViews void showLockDialog() {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        // The dialog receives this activity together with the shared prefs and lockedAppStore.
        new PinLockDialog(this, "", 1, prefs, lockedAppStore).show();
    }

    @Override public void onBackPressed() {
        finish();
    }
}
