/*
 * Second step of pattern setup, where the user redraws the pattern passed in as firstPattern. A
 * matching drawing marks setup done by committing "first_run" true and "lock" 2, saves the pattern
 * through lockedAppStore and opens MainAppLockActivity_. A mismatch shakes the icon, shows an
 * error and restarts setup at LockViewActivity_. Either way the screen finishes after the attempt,
 * so one instance handles only one drawing.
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_lock) public class LockViewConfirmBaseActivity extends BaseActivity {

    /**
     * The first drawing, supplied by the previous screen through the intent extra and compared
     * verbatim with the second drawing.
     */
    @Extra protected String firstPattern;


    private int wrongAttempts;

    @ViewById MaterialLockView lockView;
    @ViewById TextView statusText;

    @AfterViews void setupPatternConfirm() {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        statusText.setText(getString(R.string.re_draw_pattern));
        boolean patternVisible = prefs.getBoolean(PrefKeys.patternVisible, true);
        boolean patternVibration = prefs.getBoolean(PrefKeys.patternVibration, true);
        lockView.setInStealthMode(!patternVisible);
        lockView.setTactileFeedbackEnabled(patternVibration);
        lockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override public void onPatternDetected(List<MaterialLockView.Cell> pattern, String patternString) {
                // equals is called on the new drawing, so a null firstPattern simply fails the
                // match.
                if (patternString.equals(firstPattern)) {
                    MainAppLockActivity_.builder(LockViewConfirmBaseActivity.this).start();
                    // These keys are what the pattern screen and splash read next: "first_run"
                    // true switches LockViewBaseActivity to comparing, and "lock" 2 routes the
                    // splash to the pattern lock.
                    prefsEditor.putBoolean("first_run", true);
                    prefsEditor.putInt("lock", 2);
                    prefsEditor.commit();
                    lockedAppStore.savePattern(LockViewConfirmBaseActivity.this, patternString);

                    lockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                } else {
                    wrongAttempts++;

                    // Every third mismatch counted on this screen resets the counter and calls
                    // lockout.refresh().
                    if (wrongAttempts == 3) {
                        wrongAttempts = 0;
                        lockout.refresh();
                    }

                    findViewById(R.id.imgAppLock).startAnimation(shakeAnimation);
                    AppUtils.showErrorText(LockViewConfirmBaseActivity.this, statusText,
                            getString(R.string.not_match_try_again));
                    lockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);

                    // Start over with drawing a new pattern
                    LockViewActivity_.builder(LockViewConfirmBaseActivity.this).start();
                }

                // Runs for both outcomes, after the next activity has been started.
                finish();
                super.onPatternDetected(pattern, patternString);
            }
        });
    }

    /**
     * Back does nothing, so this screen is left only by drawing a pattern.
     */
    @Override public void onBackPressed() {

    }
}
