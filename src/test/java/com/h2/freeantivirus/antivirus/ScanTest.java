/*
 * Runs whole scans through the UI and the scan service under Robolectric. Two fake apps, one
 * carrying the dex marker, are installed before each test. openCard launches the main screen and
 * picks a tab's card; runScan presses its scan button, creates the started service by hand, waits
 * for it to stop itself and then runs the notification service it started. One test also renders
 * the scanning screen and checks its pixels; another drives the service alone over a bound
 * Messenger with nothing to scan.
 */
package com.h2.freeantivirus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.h2.freeantivirus.MainActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.TestSupport;
import com.h2.freeantivirus.fragment.ScanBaseFragment;
import com.h2.freeantivirus.screens.BaseNavigationFragment;
import com.h2.freeantivirus.screens.HomeScreenHostFragment;
import com.h2.freeantivirus.screens.SettingsScreenHostFragment;
import com.h2.freeantivirus.view.DonutProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private Application app;
    private ServiceController<BackgroundScanServices> scan;
    private MainActivity_ activity;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Static scan state outlives a test, so it is cleared here; emptyScanEndsAtFullProgress is
        // the only test that sets the two lists.
        ScanEngine.signatures = null;
        ScanEngine.extraSignatures = null;
        BackgroundScanServices.scannedApps = null;
        BackgroundScanServices.scannedFiles = null;
        ScanBaseFragment.includeFiles = false;
        TestSupport.installApp("com.bad.app", "Bad App", TestSupport.writeApk("bad", TestSupport.DEX_THREAT), false);
        TestSupport.installApp("com.good.app", "Good App", TestSupport.writeApk("good", null), false);
    }

    @After
    public void tearDown() {
        if (scan != null && BackgroundScanServices.isRunning()) {
            scan.destroy();
        }
    }

    /** Quick scan from tab 1: the infected app alone is listed, the summary saved, card and bars turn red, notification. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickScanFindsInfectedApp() throws Exception {
        int apps = app.getPackageManager().getInstalledPackages(0).size();
        Fragment card = openCard(1, SettingsScreenHostFragment.class);
        View progress = runScan(card, 1);

        List<ThreatItem> threats = new PrimaryColorResolver(app).loadThreats();
        assertEquals(1, threats.size());
        assertEquals("com.bad.app", threats.get(0).getPackageName());
        assertEquals("Android.Trojan.Example", threats.get(0).getMalwareType());
        // The stored count and the shown "n / n" both equal the package count; with 3 packages,
        // for example, the screen reads "3 / 3".
        assertEquals(apps, new PrimaryColorResolver(app).getLastScanResult().getScannedCount());
        assertEquals(apps + " / " + apps, ((TextView) progress.findViewById(R.id.p_scan_filecount)).getText().toString());
        assertEquals(Color.parseColor("#F44336"),
            ((CardView) card.getView().findViewById(R.id.cardViewScan)).getCardBackgroundColor().getDefaultColor());
        assertTrue(((TextView) card.getView().findViewById(R.id.m_protectionStatTxt)).getText().toString()
            .contains(app.getString(R.string.dash_Scanned) + " " + apps));
        assertEquals(ContextCompat.getColor(app, R.color.red_500),
            ((ColorDrawable) activity.findViewById(R.id.tabLayout).getBackground()).getColor());
        assertRingAndRadarShow(progress);
    }

    /** At 66 %, the scanning screen's ring fill and track, the percentage and the radar sweep show on its background. */
    private void assertRingAndRadarShow(View screen) {
        ((DonutProgress) screen.findViewById(R.id.donut_progress)).setProgress(66);
        // Draws the scanning screen at its laid-out size into a bitmap; real pixels come only from
        // the NATIVE graphics mode set on the calling test.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        View circle = screen.findViewById(R.id.scanCircle);
        int size = circle.getWidth();
        int cx = circle.getLeft() + size / 2;
        int cy = circle.getTop() + size / 2;
        // Every probe is a fraction of the circle's width. For a 240-pixel circle, ring is 110, so
        // the fill probe sits 110 px right of centre and the track probe sits 77 px left and 77 px
        // up, about 109 px from centre on the diagonal.
        int ring = size * 11 / 24;
        int background = ContextCompat.getColor(app, R.color.colorPrimary);
        int fill = shot.getPixel(cx + ring, cy);
        int track = shot.getPixel(cx - ring * 7 / 10, cy - ring * 7 / 10);
        // The ring's two probes must show three distinct colours: a white fill, and a track that
        // is neither that fill nor the background.
        assertEquals(Color.WHITE, fill);
        assertTrue(track != background && track != fill);
        int text = 0;
        int inside = 0;
        int changed = 0;
        int inner = ring - size / 12;
        for (int y = cy - inner; y <= cy + inner; y++) {
            for (int x = cx - inner; x <= cx + inner; x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= inner * inner) {
                    inside++;
                    changed += shot.getPixel(x, y) != background ? 1 : 0;
                    // A pixel inside the disc counts as the percentage's text when it lies within
                    // size/16 of the centre line (15 px for a 240-pixel circle) and its red
                    // channel exceeds 230.
                    text += Math.abs(y - cy) < size / 16 && Color.red(shot.getPixel(x, y)) > 230 ? 1 : 0;
                }
            }
        }
        assertTrue("percentage", text > 0);
        assertTrue("radar sweep", changed > inside / 2);
    }

    /** Full scan from tab 3 also scans the files on external storage and lists the infected one by name. */
    @Test
    public void fullScanFindsInfectedFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The .so starts with the ELF magic, so its marker counts. The .mp3 carries the same
        // marker after an ID3 header and is scanned but not matched, which is why two files are
        // counted yet only one is listed.
        File bad = write(new File(Environment.getExternalStorageDirectory(), "Download/tool.so"),
            "\u007fELF\2\1\1\0" + TestSupport.ELF_THREAT);
        write(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), "ID3 " + TestSupport.ELF_THREAT);
        int apps = app.getPackageManager().getInstalledPackages(0).size();
        // Tab 3's card runs the scan that includes files and finds two threats: the app and
        // tool.so.
        runScan(openCard(3, HomeScreenHostFragment.class), 2);

        PrimaryColorResolver store = new PrimaryColorResolver(app);
        assertEquals(apps + 2, store.getLastScanResult().getScannedCount());
        List<ThreatItem> threats = store.loadThreats();
        assertEquals(2, threats.size());
        // The app threat comes first, so the file is at index 1; its name is the file name and its
        // location the full path.
        ThreatItem file = threats.get(1);
        assertEquals(ThreatItem.KIND_FILE, file.getKind());
        assertEquals("tool.so", file.getPackageName());
        assertEquals(bad.getPath(), file.getLocation());
        assertEquals("Linux.Backdoor.Example", file.getMalwareType());
    }

    /** A scan with nothing to scan ends at 100 % for a bound client, with nothing found. */
    @Test
    public void emptyScanEndsAtFullProgress() throws Exception {
        BackgroundScanServices.scannedApps = new ArrayList<>();
        BackgroundScanServices.scannedFiles = new ArrayList<>();
        Intent intent = new Intent(app, BackgroundScanServices.class);
        scan = Robolectric.buildService(BackgroundScanServices.class, intent);
        // A one-element array lets the anonymous handler store the reply; the bundle is copied
        // because a Message is recycled after handleMessage returns.
        final Bundle[] last = new Bundle[1];
        Message register = Message.obtain(null, 1);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                last[0] = new Bundle(message.getData());
            }
        });
        // The client registers through onBind's binder before create() runs; the reply Messenger
        // runs on the main looper, so waitFor's idling delivers the service's updates.
        new Messenger(scan.get().onBind(intent)).send(register);
        scan.create();
        TestSupport.waitFor(5000, () -> last[0] != null && last[0].getBoolean("finished"));
        assertEquals(100, last[0].getInt("i"));
        assertEquals("0 / 0", last[0].getString("cnt"));
        assertEquals(0, new PrimaryColorResolver(app).getLastScanResult().getScannedCount());
    }

    private Fragment openCard(int tab, Class<? extends BaseNavigationFragment> page) {
        activity = TestSupport.launchMain();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Returns the card that the page currently shows, not the page itself; fails with
                // an AssertionError when no fragment of that type is attached.
                return ((BaseNavigationFragment) fragment).currentFragment;
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** Clicks the card's scan button, runs the started scan service to its end; returns the scanning screen's view. */
    private View runScan(Fragment card, int threats) throws Exception {
        Intent intent = new Intent(app, BackgroundScanServices.class);
        scan = Robolectric.buildService(BackgroundScanServices.class, intent);
        // Binding to BackgroundScanServices from the app returns this controller's service binder,
        // so the UI talks to the same instance the test later creates and destroys.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, BackgroundScanServices.class), scan.get().onBind(intent));
        card.getView().findViewById(R.id.rlQuickScan).performClick();
        View progress = ((BaseNavigationFragment) card.getParentFragment()).currentFragment.getView();
        // Robolectric only records startService, so create() is called by hand once the start
        // request is seen.
        TestSupport.waitFor(5000, () -> nextStarted(BackgroundScanServices.class) != null);
        scan.create();
        // The scan is over when the service has called stopSelf and the page has switched back to
        // the card, which is then resumed.
        TestSupport.waitFor(10000, () -> shadowOf(scan.get()).isStoppedBySelf() && card.isResumed());
        scan.destroy();

        // The finished scan starts NotificationManagerServices; that start is also only recorded,
        // so the service is built and given a start command here to post its notification.
        Intent shown = nextStarted(NotificationManagerServices.class);
        Robolectric.buildService(NotificationManagerServices.class, shown).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .getNotification(2);
        assertEquals(app.getString(R.string.pl_threats_found_txt) + " " + threats,
            shadowOf(notification).getContentText().toString());
        assertEquals(MaliciousResultAct.class.getName(),
            shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        return progress;
    }

    private Intent nextStarted(Class<?> service) {
        Intent intent;
        // Drains the recorded service starts in order; non-matching intents are consumed and
        // cannot be found by a later call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO-8859-1 writes each char as one byte, so the 0x7f and NUL bytes in the headers
            // land in the file unchanged.
            out.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }
}
