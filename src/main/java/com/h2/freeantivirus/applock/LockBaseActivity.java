package com.h2.freeantivirus.applock;

import com.h2.freeantivirus.BaseActivity;
import com.h2.freeantivirus.dialog.PinLockDialog;

public class LockBaseActivity extends BaseActivity {

    protected String patternLock;

    void showLockDialog() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // patternLock is null here unless an intent extra has set it.
        PinLockDialog dialog = new PinLockDialog(this, patternLock, 0, prefs, utils);
        dialog.show();
    }
 }
