/*
 * Checks the app's reaction to package install and removal broadcasts. An infected install is
 * stored as a threat, shown in a dialog and notified; a clean one is recorded as the last safe
 * package; removing the infected package clears what was stored. setUp resets the static scan
 * state and widens the receivers' filters so the test broadcasts reach them, and each test must
 * cause exactly one notification, as lastNotification insists.
 */
package com.h2.freeantivirus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewInstallTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These fields are static and would otherwise carry over from an earlier test in the same
        // run; clearing the signatures leaves no loaded set behind.
        MaliciousResultAct.isActive = false;
        ScanEngine.signatures = null;
        ScanEngine.extraSignatures = null;
        // An IntentFilter with no data scheme only matches intents without data, so adding
        // "package" lets the package: URIs sent by broadcast() reach every registered Handler
        // receiver.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof Handler) {
                receiver.intentFilter.addDataScheme("package");
            }
        }
    }

    @After
    public void tearDown() {
        ScanEngine.signatures = null;
        ScanEngine.extraSignatures = null;
    }

    /** An infected install is saved with a remove dialog and a notification to the threat list; its removal clears it. */
    @Test
    public void infectedInstallIsReportedAndItsRemovalClearsIt() throws Exception {
        TestSupport.installApp("com.bad.app", "Bad App", TestSupport.writeApk("bad", TestSupport.DEX_THREAT), false);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.bad.app");

        // Opened after the broadcast and kept across the removal below, so its later reads see
        // what the receiver changed.
        PrimaryColorResolver store = new PrimaryColorResolver(app);
        List<ThreatItem> threats = store.loadThreats();
        assertEquals(1, threats.size());
        assertEquals("com.bad.app", threats.get(0).getPackageName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Android.Trojan.Example"));
        Notification notification = lastNotification();
        assertEquals("Bad App is malicious. Click to remove.", shadowOf(notification).getContentText().toString());
        assertEquals(MaliciousResultAct.class.getName(),
            shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The package leaves the package manager before the removal broadcast, in the same order
        // the system uses.
        shadowOf(app.getPackageManager()).deletePackage("com.bad.app");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.bad.app");
        assertEquals(0, store.loadThreats().size());
        assertNull(store.loadLatestThreat());
        store.close();
    }

    /** A clean install is marked safe; its notification opens LastSafePackage, which names the app as safe. */
    @Test
    public void cleanInstallIsMarkedSafe() throws Exception {
        TestSupport.installApp("com.good.app", "Good App", TestSupport.writeApk("good", null), false);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.good.app");

        PrimaryColorResolver store = new PrimaryColorResolver(app);
        assertEquals("com.good.app", store.getLastSafePackage());
        assertEquals(0, store.getStatus());
        store.close();
        Notification notification = lastNotification();
        assertEquals("Good App " + app.getString(R.string.was_completely_scanned),
            shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LastSafePackage.class.getName(), open.getComponent().getClassName());

        // Building the activity from the notification's own intent shows its dialog, which is read
        // back as the latest one shown.
        Robolectric.buildActivity(LastSafePackage.class, open).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Good App", shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.app_is_safe), shadowOf(dialog).getMessage().toString());
    }

    private void broadcast(String action, String packageName) {
        // Uses the same action and package: URI form the system sends; idling the main looper then
        // delivers the broadcast and runs what the receiver posts.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        ShadowLooper.idleMainLooper();
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .getAllNotifications();
        // Exactly one notification is required, so the test fails if the broadcast posts none or
        // several.
        assertEquals(1, all.size());
        return all.get(0);
    }
}
