/*
 * Checks the unlock screens against a stored secret. The PIN pad and the pattern screen refuse
 * wrong entries, show a 30 second lockout on every third failure, start the count over and then
 * accept the right entry. The confirm screens send the user back when the confirmation differs.
 * Each test writes the secret and lock type itself, builds the screen directly and enters input
 * with AppLockSetupTest's helpers.
 */
package com.h2.freeantivirus.applock;

import static com.h2.freeantivirus.applock.AppLockSetupTest.draw;
import static com.h2.freeantivirus.applock.AppLockSetupTest.nextStarted;
import static com.h2.freeantivirus.applock.AppLockSetupTest.title;
import static com.h2.freeantivirus.applock.AppLockSetupTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
public class LockCheckTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * savePattern holds the secret for both kinds: the PIN test below unlocks with the value saved
     * here. first_run is set true alongside the lock type.
     */
    private void saveLock(int type, String secret) {
        app.getSharedPreferences("MyPreferences", 0).edit().putInt("lock", type).putBoolean("first_run", true).commit();
        new LockedAppStore().savePattern(app, secret);
    }

    /** PIN pad: wrong 1 and 2 no lockout, the third locks out for 30 s, the count starts over, the right PIN opens. */
    @Test
    public void wrongPinsLockOutOnTheThird() {
        saveLock(1, "1234");
        Robolectric.buildActivity(PinActivity_.class).setup();
        Dialog pad = ShadowDialog.getLatestDialog();
        typePin(pad, "0000");
        typePin(pad, "1243");
        assertEquals(app.getString(R.string.error_password), title(pad));
        // After two wrong PINs, only the pad itself has been shown; no lockout yet.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The third wrong PIN opens a separate lockout dialog whose text is the lockout message
        // formatted with 30 seconds.
        typePin(pad, "4321");
        Dialog lockout = ShadowDialog.getLatestDialog();
        assertNotSame(pad, lockout);
        assertTrue(lockout.isShowing());
        assertEquals(app.getString(R.string.lock_lockout_message, 30L),
                ((TextView) ((ViewGroup) lockout.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        // 31 seconds is past the 30 second lockout, so its timer has closed the dialog.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertFalse(lockout.isShowing());
        // The count started over: one more wrong PIN shows no new lockout (2 dialogs are the pad
        // and the first lockout) and opens nothing.
        typePin(pad, "0000");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNull(nextStarted());
        typePin(pad, "1234");
        assertEquals(MainAppLockActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(pad.isShowing());
    }

    /** Pattern screen: wrong and too short patterns count alike, the third locks out; after it a jumped-over dot still counts. */
    @Test
    public void wrongPatternsLockOutOnTheThird() {
        saveLock(2, "14789");
        Activity lock = Robolectric.buildActivity(LockViewActivity_.class).setup().get();
        View pad = lock.findViewById(R.id.lockView);
        // One dot short of 14789 gives the mismatch message.
        draw(pad, "1478");
        assertEquals(app.getString(R.string.not_match_try_again), title(lock));
        // A two-dot pattern gets another message but still counts as a failure, so the next wrong
        // one is the third.
        draw(pad, "12");
        assertEquals(app.getString(R.string.error_pattern), title(lock));
        // No dialog has been shown in this test so far.
        assertNull(ShadowDialog.getLatestDialog());
        draw(pad, "1235");
        Dialog lockout = ShadowDialog.getLatestDialog();
        assertTrue(lockout.isShowing());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertFalse(lockout.isShowing());
        assertFalse(lock.isFinishing());
        // 1 to 7 passes over 4 and 7 to 9 passes over 8, so the pattern read is 14789 and the
        // screen unlocks.
        draw(pad, "179");
        assertTrue(lock.isFinishing());
        assertEquals(MainAppLockActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A confirmation that differs from the first entry saves nothing and starts over, for the PIN and the pattern. */
    @Test
    public void mismatchedConfirmationStartsOver() {
        // The confirm screen gets the first entry in the patternLock extra, which is used for the
        // PIN too.
        Robolectric.buildActivity(ConfirmPinActivity_.class, new Intent(app, ConfirmPinActivity_.class)
                .putExtra("patternLock", "2580")).setup();
        typePin(ShadowDialog.getLatestDialog(), "2581");
        // Waits out the screen's delay before it returns to PIN entry.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(PinActivity_.class.getName(), nextStarted().getComponent().getClassName());
        Activity confirm = Robolectric.buildActivity(LockViewConfirmdActivity_.class,
                new Intent(app, LockViewConfirmdActivity_.class).putExtra("patternLock", "14789")).setup().get();
        draw(confirm.findViewById(R.id.lockView), "1478");
        assertTrue(confirm.isFinishing());
        assertEquals(LockViewActivity_.class.getName(), nextStarted().getComponent().getClassName());
        // Nothing was saved: the pattern reads as an empty string and the lock type as the default
        // 0.
        assertEquals("", new LockedAppStore().getPattern(app));
        assertEquals(0, app.getSharedPreferences("MyPreferences", 0).getInt("lock", 0));
    }
}
