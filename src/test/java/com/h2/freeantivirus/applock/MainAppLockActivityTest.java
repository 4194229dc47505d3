/*
 * Checks the app lock list built from launcher apps registered in Robolectric's package manager.
 * It covers user and system headers, order by label, the lock switch with its count, the fake
 * cover reached by swiping a row, and the search filter. Results are checked both in the views and
 * in LockedAppStore, whose entries are package<--->flag strings, 0 for the lock and 1 for the fake
 * cover.
 */
package com.h2.freeantivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.TestSupport;
import com.h2.freeantivirus.dialog.LockedAppStore;
import com.h2.freeantivirus.service.AppServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MainAppLockActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Apps under their headers, the lock switch and the fake cover per app (kept apart), the count, the search. */
    @Test
    public void listLocksAndCoversApps() throws Exception {
        addLauncherApp("com.example.beta", "Beta", false);
        addLauncherApp("com.example.alpha", "Alpha", false);
        addLauncherApp("com.example.clock", "Big Clock", true);
        Activity activity = Robolectric.buildActivity(MainAppLockActivity_.class).setup().get();
        // Apps load off the main thread; the test waits until the progress bar is gone.
        TestSupport.waitFor(10000, () -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.recyclerViewMain);
        ShadowLooper.idleMainLooper();
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            // Positions 0 and 3 are headers whose whole item view is the text; app rows hold the
            // name in applicationName.
            rows[i] = ((TextView) (i == 0 || i == 3 ? row : row.findViewById(R.id.applicationName))).getText().toString();
        }
        // Alpha comes before Beta though added after it, so the list is sorted by label; Big Clock
        // was installed as a system app.
        assertEquals(Arrays.asList("User apps", "Alpha", "Beta", "System apps", "Big Clock"), Arrays.asList(rows));
        TextView count = activity.findViewById(R.id.tvIndexAppsLock);
        // Locked count over the 3 apps; headers are not counted.
        assertEquals("0/3", count.getText().toString());
        // Opening the list also starts AppServices.
        assertEquals(AppServices.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        View beta = row(list, 2);
        // Tapping the row locks the app: the switch turns on and the count becomes 1/3.
        beta.findViewById(R.id.llMain).performClick();
        assertTrue(((SwitchCompat) beta.findViewById(R.id.switchView)).isChecked());
        assertEquals("1/3", count.getText().toString());

        swipeOpen(beta.findViewById(R.id.swipeLayout));
        // After the swipe the row content sits left of its parent, exposing the fake cover button.
        assertTrue(beta.findViewById(R.id.llMain).getLeft() < 0);
        beta.findViewById(R.id.rlFakeCover).performClick();
        assertEquals(View.VISIBLE, beta.findViewById(R.id.imgFake).getVisibility());
        // The cover adds its own entry with flag 1, and the lock entry stays.
        assertEquals(Arrays.asList("com.example.beta<--->0", "com.example.beta<--->1"),
                new LockedAppStore().getLockedApps(app));

        // Tapping again removes only the lock entry; the count returns to 0/3 even though the
        // cover entry remains.
        beta.findViewById(R.id.llMain).performClick();
        assertEquals("0/3", count.getText().toString());
        assertEquals(Arrays.asList("com.example.beta<--->1"), new LockedAppStore().getLockedApps(app));

        ((Filterable) list.getAdapter()).getFilter().filter("Big C");
        // Filtering runs off the main thread; only Big Clock matches and no header remains.
        TestSupport.waitFor(5000, () -> list.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Big Clock", ((TextView) row(list, 0).findViewById(R.id.applicationName)).getText().toString());
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void addLauncherApp(String pkg, String label, boolean system) {
        // Installs the package through TestSupport, as a system app when asked.
        PackageInfo info = TestSupport.installApp(pkg, label, new File("pom.xml"), system);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        // Lists the package under the MAIN and LAUNCHER query, so it shows up as a launcher app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    /** Drags the row towards the start, as a finger does, and lets it settle. */
    private static void swipeOpen(View swipeLayout) {
        long t = SystemClock.uptimeMillis();
        // Starts 20 px inside the right edge, halfway down.
        float x = swipeLayout.getWidth() - 20;
        float y = swipeLayout.getHeight() / 2f;
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 60 px, 10 ms apart, drag the row 300 px towards the start.
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
        }
        // Lifting 60 ms after the down makes a fast swipe.
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Nothing draws the view here, so each 16 ms step calls computeScroll to move the settle
        // animation on, about 960 ms in all.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            swipeLayout.computeScroll();
        }
    }
}
