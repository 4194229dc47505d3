/*
 * Runs AppServices with a locked app brought to the front through faked usage stats and checks the
 * window it shows. That is the PIN pad, the pattern pad with its lockout window, or, for a covered
 * app, a fake crash dialog. bringToFront stores the entry, the secret and the lock type, then
 * creates the service and waits for its dialog. The service is destroyed after each test.
 */
package com.h2.freeantivirus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.TestSupport;
import com.h2.freeantivirus.applock.AppLockSetupTest;
import com.h2.freeantivirus.dialog.LockedAppStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /**
     * Package of the locked app; its label Bank appears in the crash message.
     */
    private static final String LOCKED = "com.example.bank";
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<AppServices> service;

    @After
    public void stopService() {
        // The service is null when a test failed before creating it.
        if (service != null) {
            service.destroy();
        }
    }

    /** PIN: the locked app in front gets the PIN screen; a wrong PIN is refused, the right one lets it through. */
    @Test
    public void pinScreenGuardsLockedApp() throws Exception {
        // Flag 0 locks the app with lock type 1, a PIN, and secret 4321.
        Dialog lock = bringToFront("0", 1, "4321");
        // The pad is shown as a phone-type window, which lets the service put it over other apps
        // without an activity.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, lock.getWindow().getAttributes().type);
        assertEquals(app.getString(R.string.enter_pin_to_unlock), AppLockSetupTest.title(lock));
        AppLockSetupTest.typePin(lock, "1234");
        // A wrong PIN keeps the pad up and changes its title.
        assertTrue(lock.isShowing());
        assertEquals(app.getString(R.string.error_password), AppLockSetupTest.title(lock));
        AppLockSetupTest.typePin(lock, "4321");
        assertFalse(lock.isShowing());
    }

    /** Pattern: three wrong patterns in the service put the lockout notice over the screen until it ends. */
    @Test
    public void patternScreenGuardsLockedAppWithLockout() throws Exception {
        Dialog lock = bringToFront("0", 2, "14789");
        assertEquals(app.getString(R.string.draw_pattern_to_unlock), AppLockSetupTest.title(lock));
        View pad = lock.findViewById(R.id.lockView);
        // Counts windows in the window manager, since the lockout is added as its own window
        // rather than a dialog.
        int before = windows();
        AppLockSetupTest.draw(pad, "1235");
        AppLockSetupTest.draw(pad, "1235");
        assertEquals(app.getString(R.string.error_pattern), AppLockSetupTest.title(lock));
        // Two failures add no window yet.
        assertEquals(before, windows());
        AppLockSetupTest.draw(pad, "1235");
        // The third failure adds the lockout window over the pad.
        assertEquals(before + 1, windows());
        assertTrue(lock.isShowing());
        // After 31 seconds the 30 second lockout window is gone.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(before, windows());
        AppLockSetupTest.draw(pad, "14789");
        assertFalse(lock.isShowing());
    }

    /** Fake cover: the app in front gets the fake crash dialog and the user is sent home. */
    @Test
    public void fakeCoverShowsCrashDialog() throws Exception {
        // Flag 1 puts the fake cover on the app.
        Dialog crash = bringToFront("1", 1, "4321");
        assertEquals("Unfortunately, Bank has stopped.",
                ((TextView) crash.findViewById(android.R.id.message)).getText().toString());
        // The service also sends the user to the home screen.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    private int windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().size();
    }

    /** Stores the entry and the lock, puts the app in front, starts the service and returns the dialog it shows. */
    private Dialog bringToFront(String flag, int lockType, String secret) throws Exception {
        TestSupport.installApp(LOCKED, "Bank", new File("pom.xml"), false);
        new LockedAppStore().addLockedEntry(app, LOCKED, flag);
        new LockedAppStore().savePattern(app, secret);
        app.getSharedPreferences("MyPreferences", 0).edit().putInt("lock", lockType).commit();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // The locked app gets the later last-used time (9 against 5), so it is the most recent app
        // the service finds.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.other").setFirstTimeStamp(1).setLastTimeStamp(2).setLastTimeUsed(5).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(LOCKED).setFirstTimeStamp(1).setLastTimeStamp(2).setLastTimeUsed(9).build());
        // Only create is called; the service is expected to start checking from there.
        service = Robolectric.buildService(AppServices.class).create();
        // Waits up to 5 s for the service to show its dialog.
        TestSupport.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }
}
