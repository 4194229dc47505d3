/*
 * Checks a drawn unlock pattern against the saved one, or starts pattern setup when none is saved.
 * setupPatternLock runs once the views are bound. It reads the "first_run" flag and the stored
 * pattern, applies the visibility and vibration preferences to lockView, and installs a listener
 * that decides each attempt. A match opens MainAppLockActivity_, and a first drawing with no saved
 * pattern goes to LockViewConfirmdActivity_. Each failure shakes the lock icon, marks the pattern
 * wrong and shows an error, and short and mismatched drawings share one failure counter.
 */
package com.h2.freeantivirus.applock;

import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

import com.h2.freeantivirus.BaseActivity;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.dialog.AppUtils;
import com.h2.freeantivirus.dialog.PrefKeys;
import com.h2.freeantivirus.view.MaterialLockView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_lock) public class LockViewBaseActivity extends BaseActivity {

    /**
     * Counts failures from both failure branches of the listener and is reset to 0 whenever it
     * reaches 3.
     */
    private int wrongAttempts;

    @ViewById MaterialLockView lockView;
    @ViewById TextView statusText;

    @AfterViews void setupPatternLock() {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        statusText.setText(getString(R.string.draw_pattern));
        // This is true only after the confirm screen has committed "first_run" true, so false
        // sends the drawing to confirmation instead of comparison.
        final boolean patternSaved = prefs.getBoolean("first_run", false);
        // Read once before the listener is set, and only compared when patternSaved is true.
        final String storedPattern = lockedAppStore.getPattern(LockViewBaseActivity.this);

        boolean patternVisible = prefs.getBoolean(PrefKeys.patternVisible, true);
        boolean patternVibration = prefs.getBoolean(PrefKeys.patternVibration, true);
        // Stealth mode is the inverse of the visibility preference, which defaults to true, so the
        // trail is drawn unless the user turned it off.
        lockView.setInStealthMode(!patternVisible);
        lockView.setTactileFeedbackEnabled(patternVibration);
        lockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override public void onPatternDetected(List<MaterialLockView.Cell> pattern, String patternString) {
                // A pattern string under 4 characters is rejected before any comparison, whether
                // or not a pattern is saved.
                if (patternString.length() >= 4) {
                    if (patternSaved) {
                        if (storedPattern.equals(patternString)) {
                            lockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);

                            // Calling finish() after start() drops this screen from the back
                            // stack, so Back from the main screen does not return here.
                            MainAppLockActivity_.builder(LockViewBaseActivity.this).start();
                            finish();
                        } else {
                            wrongAttempts++;

                            // Every third failure resets the counter and calls lockout.refresh().
                            // For example, failures 3, 6 and 9 each trigger it.
                            if (wrongAttempts == 3) {
                                wrongAttempts = 0;
                                lockout.refresh();
                            }
                            findViewById(R.id.imgAppLock).startAnimation(shakeAnimation);
                            lockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                            AppUtils.showErrorText(LockViewBaseActivity.this, statusText,
                                    getString(R.string.not_match_try_again));
                        }
                    } else {
                        // No pattern saved yet: ask the user to draw it again to confirm
                        lockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                        // The first drawing travels as the firstPattern extra, and nothing is
                        // saved until the confirm screen sees a matching second drawing.
                        LockViewConfirmdActivity_.builder(LockViewBaseActivity.this)
                                .withPatternLock(patternString)
                                .start();
                        finish();
                    }
                } else {
                    wrongAttempts++;

                    if (wrongAttempts == 3) {
                        wrongAttempts = 0;
                        lockout.refresh();
                    }

                    lockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                    findViewById(R.id.imgAppLock).startAnimation(shakeAnimation);
                    AppUtils.showErrorText(LockViewBaseActivity.this, statusText,
                            getString(R.string.error_pattern));
                }
                super.onPatternDetected(pattern, patternString);
            }
        });
    }

    /**
     * Lets the base class handle Back, then finishes explicitly so the lock screen closes.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
