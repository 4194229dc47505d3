/*
 * Walks the settings screen from the lock list menu and checks each row's effect: the pattern
 * visibility and vibration switches write their preferences, the admin row asks for and gives up
 * device admin, and the lock type row lets the user move from PIN to pattern setup. Intents are
 * not followed on their own, so each next screen is built from the intent the previous one queued,
 * using AppLockSetupTest's helpers.
 */
package com.h2.freeantivirus.applock;

import static com.h2.freeantivirus.applock.AppLockSetupTest.nextStarted;
import static com.h2.freeantivirus.applock.AppLockSetupTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.recevier.AdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same preference file and private mode the app lock screens read, so values written here
     * reach the activities.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", 0);

    /** Opened from the lock list menu; pattern visible, vibration, device admin and lock type rows. */
    @Test
    public void settingsRowsTakeEffect() {
        prefs.edit().putInt("lock", 1).putBoolean("first_run", true).commit();
        Activity main = Robolectric.buildActivity(MainAppLockActivity_.class).setup().get();
        // The menu item only queues an intent; nextStarted takes it so the settings screen is
        // built from exactly what the list sent.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = nextStarted();
        ActivityController<SettingsActivity_> controller = Robolectric.buildActivity(SettingsActivity_.class, intent);
        Activity settings = controller.setup().get();
        assertEquals("Secured with PIN lock", ((TextView) settings.findViewById(R.id.tvLockModeDescription)).getText());

        settings.findViewById(R.id.viewPatternVisible).performClick();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switchPatternVisible)).isChecked());
        settings.findViewById(R.id.viewVibration).performClick();
        // Both preferences default to true here, so reading false proves the taps wrote them.
        assertFalse(prefs.getBoolean("pattern_visible", true));
        assertFalse(prefs.getBoolean("pattern_vibration", true));

        SwitchCompat admin = settings.findViewById(R.id.switchAdmin);
        assertFalse(admin.isChecked());
        // With admin inactive, the tap asks the system to add it, naming AdminReceiver in the
        // intent extra.
        settings.findViewById(R.id.viewAdmin).performClick();
        Intent ask = nextStarted();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName receiver = new ComponentName(app, AdminReceiver.class);
        assertEquals(receiver, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Robolectric makes the admin active as if the user had accepted; pause and resume make
        // the screen read the state again.
        shadowOf(dpm).setActiveAdmin(receiver);
        controller.pause().resume();
        assertTrue(admin.isChecked());
        // Tapping again while admin is active removes it.
        settings.findViewById(R.id.viewAdmin).performClick();
        assertFalse(dpm.isAdminActive(receiver));

        settings.findViewById(R.id.viewLockMode).performClick();
        // Cancelling the lock type dialog must change neither the lock type nor first_run.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(1, prefs.getInt("lock", 0));
        assertTrue(prefs.getBoolean("first_run", false));
        settings.findViewById(R.id.viewLockMode).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Pattern", items.getAdapter().getItem(1));
        // Choosing item 1, Pattern, starts pattern setup; the drawn cells reach the confirm screen
        // in the patternLock extra.
        items.performItemClick(null, 1, 1);
        AppLockSetupTest.draw(open(LockViewActivity_.class).findViewById(R.id.lockView), "1236");
        assertEquals("1236", open(LockViewConfirmdActivity_.class).getIntent().getStringExtra("patternLock"));
    }
}
