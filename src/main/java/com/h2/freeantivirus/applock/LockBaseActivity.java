package com.h2.freeantivirus.applock;

import com.h2.freeantivirus.BaseActivity;
import com.h2.freeantivirus.dialog.PinLockDialog;

public class LockBaseActivity extends BaseActivity {

    protected String firstPin;

    void showLockDialog() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // firstPin is null here unless an intent extra has set it.
        PinLockDialog dialog = new PinLockDialog(this, firstPin, 0, prefs, lockedAppStore);
        dialog.show();
    }
 }
