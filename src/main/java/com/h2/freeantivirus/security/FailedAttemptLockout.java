/*
 * Shows a countdown notice that blocks input for LOCKOUT_MILLIS and then removes itself. refresh()
 * builds one TextView and puts it in one of two containers: a full-screen, non-cancelable dialog
 * when the context leads to a live activity, or else an overlay window added through the
 * WindowManager. It then starts a one-second CountDownTimer that rewrites the text and, when it
 * finishes, takes down whichever container was used. The timer field is the only shared state:
 * while it is non-null a further refresh() does nothing, and onFinish clears it so the next call
 * can lock again.
 */
package com.h2.freeantivirus.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.h2.freeantivirus.R;

/**
 * Locks the input out for LOCKOUT_MILLIS after a third failed try: a notice covers the screen,
 * counts down and cannot be dismissed before the time is over. The callers count the tries and
 * call refresh() (or construct with now = true) on every third failure.
 * In an activity the notice is a non-cancelable full-screen dialog; from a service (the lock
 * service) it is an overlay window, the window type that service uses for its lock screens.
 */
public class FailedAttemptLockout {

    /**
     * Thirty seconds; divided by 1000 it gives the 30 shown in the text before the first tick.
     */
    public static final long LOCKOUT_MILLIS = 30000;

    private final Context context;
    /**
     * Non-null exactly while a lockout shown by this instance counts down; set in refresh() and
     * cleared in onFinish().
     */
    private CountDownTimer timer;

    /**
     * @param now true locks out at once; false only prepares, and refresh() locks out.
     */
    public FailedAttemptLockout(Context context, boolean now) {
        this.context = context;
        if (now) {
            refresh();
        }
    }

    /** Starts a lockout, unless one from this instance is still running. */
    public void refresh() {
        // A failure during a running lockout neither stacks a second notice nor restarts the
        // count.
        if (timer != null) {
            return;
        }
        final TextView notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        notice.setTextColor(Color.WHITE);
        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        notice.setBackgroundColor(0xE6000000);
        // Clickable, so touches on the notice are consumed by it and do not reach what it covers.
        notice.setClickable(true);
        notice.setText(context.getString(R.string.lock_lockout_message, LOCKOUT_MILLIS / 1000));

        // The dialog needs an activity window; a finishing activity, or a context with no activity
        // behind it such as an application or service context, takes the overlay path.
        final Activity activity = findActivity(context);
        final Dialog dialog;
        final WindowManager windowManager;
        if (activity != null && !activity.isFinishing()) {
            windowManager = null;
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(notice, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
        } else {
            dialog = null;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The notice takes the focus, so it gets the keys and drops them: back does nothing.
            notice.setFocusableInTouchMode(true);
            notice.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            // Full-screen and translucent so the semi-transparent background shows through;
            // without FLAG_NOT_FOCUSABLE the window can take focus, which the key listener depends
            // on. From Android O on, overlays use TYPE_APPLICATION_OVERLAY, before that
            // TYPE_PHONE.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            windowManager.addView(notice, params);
            notice.requestFocus();
        }

        // Ticks every second from LOCKOUT_MILLIS down; exactly one of the captured dialog and
        // windowManager is non-null, and that one tells onFinish which container to remove.
        timer = new CountDownTimer(LOCKOUT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 29001 ms left shows 30 and 1 ms shows 1; a positive remainder
                // never reads as 0.
                long seconds = (millisUntilFinished + 999) / 1000;
                notice.setText(context.getString(R.string.lock_lockout_message, seconds));
            }

            @Override
            public void onFinish() {
                // Cleared before the removal, so a later refresh() can start a new lockout even if
                // removing the notice throws.
                timer = null;
                // A failure to dismiss or remove is printed and otherwise ignored; the timer state
                // is already reset by then.
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        windowManager.removeView(notice);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /** The activity behind a context, through any wrappers (a dialog's context is one); else null. */
    private static Activity findActivity(Context context) {
        // Walks down the chain of base contexts; a context that is not a ContextWrapper ends the
        // walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
