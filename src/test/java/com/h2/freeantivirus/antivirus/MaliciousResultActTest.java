/*
 * Drives the threat list end to end: it seeds two stored threats, an installed app and a loose
 * file, both carrying the dex marker, opens the list from the main screen's card on tab 1, then
 * removes each entry by tapping it. The app entry goes through an uninstall intent whose result is
 * fed back by hand; the file entry is deleted in place, after which the screen reports a safe
 * status and finishes.
 */
package com.h2.freeantivirus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.h2.freeantivirus.MainActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MaliciousResultActTest {

    /** From the card header: uninstalling the app (RESULT_OK) and deleting the file empty the list, mark safe, close. */
    @Test
    public void removingEveryThreatMarksSafeAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = TestSupport.writeApk("bad", TestSupport.DEX_THREAT);
        TestSupport.installApp("com.bad.app", "Bad App", apk, false);
        File file = TestSupport.writeApk("download", TestSupport.DEX_THREAT);
        PrimaryColorResolver store = new PrimaryColorResolver(app);
        // The two entries differ in kind, 0 and 1: the first names the installed package, the
        // second the file by its name; both locations are real files.
        store.saveScanResult(new ThreatItem("Android.Trojan.Example", "com.bad.app", "1.0", 0, apk.getPath(), null, null));
        store.saveScanResult(new ThreatItem("Android.Trojan.Example", file.getName(), null, 1, file.getPath(), null, null));
        store.saveScanSummary(12, 2, 0, "0", "Jan 1, 2024");
        app.getSharedPreferences("AVFREE", Context.MODE_PRIVATE).edit().putBoolean("VS_FIRSTRUN", false).commit();

        MainActivity_ main = TestSupport.launchMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        main.findViewById(R.id.m_imageView1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MaliciousResultAct.class.getName(), open.getComponent().getClassName());

        ActivityController<MaliciousResultAct> controller = Robolectric.buildActivity(MaliciousResultAct.class, open).setup();
        MaliciousResultAct activity = controller.get();
        ListView list = activity.findViewById(R.id.st_threatslist);
        TextView status = activity.findViewById(R.id.st_textView1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.pl_threats_found_txt) + " 2", status.getText().toString());

        // Entry 0 is the installed app; tapping it asks for an uninstall by starting ACTION_DELETE
        // for a result rather than removing anything itself.
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.bad.app", uninstall.intent.getDataString());
        // Pausing before delivering the result and resuming after mirrors the return from the
        // system uninstaller; after RESULT_OK the entry is gone from both the list and the store.
        controller.pause();
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.pl_threats_found_txt) + " 1", status.getText().toString());
        assertEquals(1, store.loadThreats().size());
        assertFalse(activity.isFinishing());

        // Only the file entry remains, at position 0; it is removed without starting any activity,
        // and emptying the list sets status 0 and the STAT flag and finishes the screen.
        list.performItemClick(null, 0, 0);
        assertFalse(file.exists());
        assertEquals(0, store.getStatus());
        assertTrue(activity.isFinishing());
        assertTrue(app.getSharedPreferences("AVFREE", Context.MODE_PRIVATE).getBoolean("STAT", false));
        controller.destroy();
        store.close();
    }
}
