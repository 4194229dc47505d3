/*
 * Drives first-time lock setup for PIN and pattern through the splash, entry and confirm screens,
 * then runs the splash again to check it asks for the saved secret. Robolectric does not start
 * activities on its own: each screen queues an intent, and open() takes the next one, checks its
 * target and builds it. The static helpers nextStarted, open, title, typePin and draw are shared
 * by the other app lock and service tests.
 */
package com.h2.freeantivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.dialog.LockedAppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", 0);

    /** PIN: splash offers the choice, a PIN is set and confirmed, then the splash asks for it. */
    @Test
    public void pinIsSetConfirmedAndAskedFor() {
        Activity splash = Robolectric.buildActivity(SplashAppLockActivity_.class).setup().get();
        // With no lock stored, the splash shows its choice panel.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llMain).getVisibility());
        splash.findViewById(R.id.tvTypeClassic).performClick();
        // Choosing a type finishes the splash; the chosen screen is its queued intent.
        assertTrue(splash.isFinishing());
        open(PinActivity_.class);
        // The PIN pad is a dialog, so its title is read from the latest shown dialog.
        assertEquals(app.getString(R.string.lock_new_pin), title(ShadowDialog.getLatestDialog()));
        typePin(ShadowDialog.getLatestDialog(), "2580");
        open(ConfirmPinActivity_.class);
        assertEquals(app.getString(R.string.lock_confirm_pin), title(ShadowDialog.getLatestDialog()));
        typePin(ShadowDialog.getLatestDialog(), "2580");
        // A matching confirmation opens the lock list, stores type 1 and keeps the PIN as the
        // password.
        assertEquals(MainAppLockActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, prefs.getInt("lock", 0));
        assertEquals("2580", new LockedAppStore().getPassword(app));

        // With a lock stored, the splash finishes at once and opens the PIN pad in unlock mode.
        splash = Robolectric.buildActivity(SplashAppLockActivity_.class).setup().get();
        assertTrue(splash.isFinishing());
        open(PinActivity_.class);
        assertEquals(app.getString(R.string.enter_pin_to_unlock), title(ShadowDialog.getLatestDialog()));
        typePin(ShadowDialog.getLatestDialog(), "2580");
        assertEquals(MainAppLockActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Pattern: a pattern is drawn, drawn again, saved, and later the splash asks for it. */
    @Test
    public void patternIsSetConfirmedAndAskedFor() {
        Activity splash = Robolectric.buildActivity(SplashAppLockActivity_.class).setup().get();
        splash.findViewById(R.id.tvTypePattern).performClick();
        assertTrue(splash.isFinishing());
        // Cells 1, 4, 7, 8, 9: down the left column, then along the bottom row.
        draw(open(LockViewActivity_.class).findViewById(R.id.lockView), "14789");
        Activity confirm = open(LockViewConfirmdActivity_.class);
        assertEquals(app.getString(R.string.re_draw_pattern), title(confirm));
        draw(confirm.findViewById(R.id.lockView), "14789");
        assertEquals(MainAppLockActivity_.class.getName(), nextStarted().getComponent().getClassName());
        // The pattern lock is stored as type 2.
        assertEquals(2, prefs.getInt("lock", 0));
        assertEquals("14789", new LockedAppStore().getPattern(app));

        // Only the intent this splash queues is used; the activity itself is dropped.
        Robolectric.buildActivity(SplashAppLockActivity_.class).setup();
        Activity lock = open(LockViewActivity_.class);
        draw(lock.findViewById(R.id.lockView), "14789");
        // The right pattern finishes the lock screen and opens the list.
        assertTrue(lock.isFinishing());
        assertEquals(MainAppLockActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    static Intent nextStarted() {
        // Returns the oldest activity start not yet taken, or null when none is left, which
        // LockCheckTest relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that was asked for last, checking that it is the expected one. */
    static <T extends Activity> T open(Class<T> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Dialog and activity layouts both use tvTitleAppLock for the title, so this accepts either;
     * any other object throws ClassCastException.
     */
    public static String title(Object screen) {
        View title = screen instanceof Dialog ? ((Dialog) screen).findViewById(R.id.tvTitleAppLock)
                : ((Activity) screen).findViewById(R.id.tvTitleAppLock);
        return ((TextView) title).getText().toString();
    }

    /** Taps the digits on a PIN pad and waits out the check delay. */
    public static void typePin(Dialog pad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Buttons are found by resource name, so each character must be a digit 0 to 9;
            // otherwise the lookup finds no view and performClick fails on null.
            pad.findViewById(pad.getContext().getResources().getIdentifier("img_big_circle_" + digit, "id",
                    RuntimeEnvironment.getApplication().getPackageName())).performClick();
        }
        // Advances the main looper 300 ms so the check posted after the last digit runs before the
        // caller asserts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Drags a finger over the cells of a pattern pad (cells 1 to 9, row by row) and lifts it. */
    public static void draw(View lockView, String cells) {
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length(); i++) {
            // Maps '1'..'9' to 0..8, then column n % 3 and row n / 3, touching the centre of each
            // third; for '8', n is 7, x is 1.5 × width / 3 and y is 2.5 × height / 3.
            int n = cells.charAt(i) - '1';
            x = (n % 3 + .5f) * lockView.getWidth() / 3;
            y = (n / 3 + .5f) * lockView.getHeight() / 3;
            // All events share one down time; the first is DOWN and the rest MOVE, so it is one
            // continuous drag.
            lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP at the last cell ends the gesture, and the screen checks the pattern.
        lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the finished pattern posted, such as the check and the start of the next
        // screen.
        ShadowLooper.idleMainLooper();
    }
}
