/*
 * Drives a full-screen numeric pad. Each digit key appends to a shared buffer and refreshes four
 * dots, and the fourth digit schedules onPinEntered for a quarter second later on the same looper.
 * onPinEntered branches on the mode and on whether the preferences say a PIN is set. It then
 * either starts the next screen and closes, or shows an error. close and the cancel listener both
 * finish the owner activity, so the dialog must be built from an Activity for its screen to go
 * away with it.
 */
package com.h2.freeantivirus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.applock.ConfirmPinActivity_;
import com.h2.freeantivirus.applock.MainAppLockActivity_;
import com.h2.freeantivirus.applock.PinActivity_;
import com.h2.freeantivirus.security.FailedAttemptLockout;

/**
 * The four-digit PIN pad over the PIN screens (layout pinlockdialog, as the lock service uses it).
 * Mode 1 (PinActivity_): with a PIN set ("lock" 1 and "first_run" true) the digits are checked
 * against it and the lock main screen opens when they match; with none, four digits go on to
 * ConfirmPinActivity_ as its "patternLock" extra. Mode 0 (ConfirmPinActivity_): the same four
 * digits again save the PIN, anything else starts over at PinActivity_.
 * Closing the dialog with back closes its screen.
 */
public class PinLockDialog extends Dialog implements View.OnClickListener {

    /**
     * Any mode other than 0 takes the check-or-enter path, not only 1.
     */
    private static final int MODE_CONFIRM = 0;
    private static final int PIN_LENGTH = 4;
    /**
     * The position of a clicked view's id in this array is the digit typed, so DIGIT_IDS[7] types
     * 7.
     */
    private static final int[] DIGIT_IDS = {
            R.id.img_big_circle_0, R.id.img_big_circle_1, R.id.img_big_circle_2, R.id.img_big_circle_3,
            R.id.img_big_circle_4, R.id.img_big_circle_5, R.id.img_big_circle_6, R.id.img_big_circle_7,
            R.id.img_big_circle_8, R.id.img_big_circle_9 };

    private final Context context;
    private final String firstPin;
    private final int mode;
    private final SharedPreferences prefs;
    private final LockedAppStore store;
    private final Animation animShake;
    /**
     * Bound to the looper of the thread that builds the dialog; the delayed PIN handling runs
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the digits typed so far. It reaches four only while a PIN waits to be handled, and it
     * is cleared only after a wrong PIN in check mode.
     */
    private final StringBuilder enteredPin = new StringBuilder();
    private final ImageView[] pinCircles = new ImageView[PIN_LENGTH];
    private ImageView lockIcon;
    private TextView titleText;
    /**
     * Counts wrong PINs since the last lockout. It lives only as long as this dialog, so a new
     * dialog counts from zero.
     */
    private int wrongAttempts;

    /**
     * @param firstPin the PIN typed on the first screen (mode 0); unused in mode 1
     * @param mode    0 confirm a new PIN, 1 check or enter a PIN
     */
    public PinLockDialog(Context context, String firstPin, int mode, SharedPreferences prefs,
                         LockedAppStore store) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        // Without an Activity there is no owner, and finishScreen then does nothing.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.firstPin = firstPin;
        this.mode = mode;
        this.prefs = prefs;
        this.store = store;
        this.animShake = AnimationUtils.loadAnimation(context, R.anim.shake);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pinlockdialog);
        setCanceledOnTouchOutside(false);
        // Cancelling with back finishes the owner activity, just as a completed step does.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishScreen();
            }
        });

        lockIcon = (ImageView) findViewById(R.id.imgAppLock);
        titleText = (TextView) findViewById(R.id.tvTitleAppLock);
        // The dots follow entry order: pinCircles[0] is filled by the first digit.
        pinCircles[0] = (ImageView) findViewById(R.id.img_small_circle_1);
        pinCircles[1] = (ImageView) findViewById(R.id.img_small_circle_2);
        pinCircles[2] = (ImageView) findViewById(R.id.img_small_circle_3);
        pinCircles[3] = (ImageView) findViewById(R.id.img_small_circle_4);
        for (int id : DIGIT_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.imgBackSpace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace works only on a partial PIN. Once four digits are in, the pending
                // check cannot be undone by deleting one.
                if (enteredPin.length() != 0 && enteredPin.length() < PIN_LENGTH) {
                    enteredPin.deleteCharAt(enteredPin.length() - 1);
                    keyFeedback();
                    updatePinDots();
                }
            }
        });

        // The title follows the same choice onPinEntered makes: confirm, check an existing PIN, or
        // enter a new one.
        if (mode == MODE_CONFIRM) {
            titleText.setText(R.string.lock_confirm_pin);
        } else if (isPinSet()) {
            titleText.setText(R.string.enter_pin_to_unlock);
        } else {
            titleText.setText(R.string.lock_new_pin);
        }
    }

    /** The short vibration of a key press. */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(40);
        }
    }

    private boolean isPinSet() {
        // Both flags must hold. A "lock" of 1 with "first_run" false, or the reverse, counts as no
        // PIN, and mode 1 then asks for a new one.
        return prefs.getInt("lock", 0) == 1 && prefs.getBoolean("first_run", false);
    }

    @Override
    public void onClick(View v) {
        // Keys typed while a full PIN is being checked are ignored.
        if (enteredPin.length() >= PIN_LENGTH) {
            return;
        }
        for (int digit = 0; digit < DIGIT_IDS.length; digit++) {
            if (v.getId() == DIGIT_IDS[digit]) {
                // Ids are distinct, so at most one digit is appended per click.
                enteredPin.append(digit);
            }
        }
        keyFeedback();
        updatePinDots();
        if (enteredPin.length() == PIN_LENGTH) {
            // A short pause lets the fourth dot show before the PIN is handled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A dialog dismissed during the pause skips the check.
                    if (isShowing()) {
                        onPinEntered(enteredPin.toString());
                    }
                }
            }, 250);
        }
    }

    private void keyFeedback() {
        // Vibration stays on when the option has never been saved.
        if (prefs.getBoolean(PrefKeys.patternVibration, true)) {
            vibrate(context);
        }
    }

    /** One filled dot per digit typed. */
    private void updatePinDots() {
        for (int i = 0; i < PIN_LENGTH; i++) {
            // Example: with two digits typed, dots 0 and 1 are filled and dots 2 and 3 are empty.
            pinCircles[i].setBackgroundResource(i < enteredPin.length()
                    ? R.drawable.small_circle_filled : R.drawable.small_circle);
        }
    }

    private void onPinEntered(String pin) {
        if (mode == MODE_CONFIRM) {
            // Compared as text, so "0123" matches only "0123".
            if (pin.equals(firstPin)) {
                store.savePattern(context, pin);
                // commit writes synchronously, so both flags, which make isPinSet true from now
                // on, are stored before the lock screen starts.
                prefs.edit().putInt("lock", 1).putBoolean("first_run", true).commit();
                MainAppLockActivity_.builder(context).start();
                close();
            } else {
                // Not the PIN typed first: show the error, then start over with a new PIN.
                lockIcon.startAnimation(animShake);
                AppUtils.showErrorText(context, titleText, context.getString(R.string.not_match_try_again));
                // The 600 ms lets the shake and the error text show before leaving. isShowing
                // skips the restart if the dialog was closed in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            PinActivity_.builder(context).start();
                            close();
                        }
                    }
                }, 600);
            }
        } else if (!isPinSet()) {
            // No PIN yet: the one just typed is confirmed on the next screen.
            ConfirmPinActivity_.builder(context).withPatternLock(pin).start();
            close();
        } else if (pin.equals(store.getPassword(context))) {
            MainAppLockActivity_.builder(context).start();
            close();
        } else {
            // wrongAttempts goes 1, 2, 3. At 3 it resets to 0 and a lockout is created, so the
            // fourth wrong PIN counts as 1 again.
            wrongAttempts++;
            // Every third wrong PIN locks the input out for a while.
            if (wrongAttempts == 3) {
                wrongAttempts = 0;
                // Only the construction is needed here; the instance is not kept.
                new FailedAttemptLockout(context, true);
            }
            lockIcon.startAnimation(animShake);
            AppUtils.showErrorText(context, titleText, context.getString(R.string.error_password));
            // Emptying the buffer re-enables the keys, which onClick ignores while four digits are
            // held.
            enteredPin.setLength(0);
            updatePinDots();
        }
    }

    /** Closes the dialog and its screen once the next screen is started. */
    private void close() {
        // dismiss does not fire the cancel listener, so finishScreen runs once here.
        dismiss();
        finishScreen();
    }

    private void finishScreen() {
        // This is null when the dialog was built from a non-Activity context.
        Activity owner = getOwnerActivity();
        if (owner != null) {
            owner.finish();
        }
    }
}
