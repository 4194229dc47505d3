/*
 * Checks the cache tab of the main screen against faked storage stats. setUp reports no network, a
 * 1000 MB disk with 400 MB free, and three apps holding 40, 60 and 0 MB of cache. The test selects
 * tab 2, finds the page held by the host fragment, and checks the rows, the header sizes and the
 * three-part memory bar. It then clears the stats to check refresh, and checks that clean starts
 * the clean screen.
 */
package com.h2.freeantivirus.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h2.freeantivirus.CleanActivity_;
import com.h2.freeantivirus.MainActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.TestSupport;
import com.h2.freeantivirus.cleaner.ui.CacheCleanable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStorageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

    /**
     * Decimal megabyte used for every fake size here.
     */
    private static final long MB = 1000L * 1000L;

    private Application app;
    private ShadowStorageStatsManager stats;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // No active network is reported for the whole test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        stats = shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE));
        stats.setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, 400 * MB, 1000 * MB);
        addApp("com.example.small", "Small", 40 * MB);
        addApp("com.example.big", "Big", 60 * MB);
        // An app with zero cache must not appear in the list.
        addApp("com.example.none", "None", 0);
    }

    /** The cache tab lists apps with cache, largest first, under the memory bar; refresh and clean from the menu. */
    @Test
    public void cacheTabListsAppsRefreshesAndCleans() throws Exception {
        MainActivity_ activity = TestSupport.launchMain();
        // The refresh action is absent before the cache tab is selected, since the menu changes
        // with the tab.
        assertNull(activity.findViewById(R.id.action_refesh_cache));
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        // On the cache tab, the gift card action is gone.
        assertNull(activity.findViewById(R.id.action_card_giftcard));
        Fragment cache = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof AppCacheScreenHostFragment) {
                // The host fragment keeps the shown page in currentFragment.
                cache = ((BaseNavigationFragment) page).currentFragment;
            }
        }
        assertTrue(cache instanceof CacheCleanable);
        final RecyclerView list = (RecyclerView) ((ViewGroup) cache.getView()).getChildAt(0);
        // Waits for the header plus two apps (None is left out) and for the last row to be laid
        // out.
        TestSupport.waitFor(5000, () -> list.getAdapter().getItemCount() == 3
            && list.findViewHolderForAdapterPosition(2) != null);

        // Largest first: Big at 60 MB before Small at 40 MB.
        assertRow(list, 1, "Big", 60 * MB);
        assertRow(list, 2, "Small", 40 * MB);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // System is total minus free minus cache: 1000 − 400 − 100 = 500 MB; cache is 40 + 60.
        assertSize(header, R.id.systemSize, 500 * MB);
        assertSize(header, R.id.cacheSize, 100 * MB);
        assertSize(header, R.id.freeSize, 400 * MB);
        View bar = header.findViewById(R.id.color_bar);
        // Draws the bar on a bitmap canvas so the shadow records each rectangle and its paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(3, drawn.getRectPaintHistoryCount());
        // Each segment is its share of the total, within 1 px: system 500/1000 ends at half the
        // width, cache adds 100/1000 to reach 0.6, and free fills the rest.
        assertSegment(drawn.getDrawnRect(0), 0f, 0.5f * bar.getWidth(), R.color.apps_list_system_memory);
        assertSegment(drawn.getDrawnRect(1), 0.5f * bar.getWidth(), 0.6f * bar.getWidth(), R.color.apps_list_cache_memory);
        assertSegment(drawn.getDrawnRect(2), 0.6f * bar.getWidth(), bar.getWidth(), R.color.apps_list_free_memory);

        // Only Small is given stats again, so a refresh that reads them anew must drop Big.
        stats.clearStorageStats();
        addApp("com.example.small", "Small", 40 * MB);
        activity.findViewById(R.id.action_refesh_cache).performClick();
        TestSupport.waitFor(5000, () -> list.getAdapter().getItemCount() == 2
            && list.findViewHolderForAdapterPosition(1) != null);
        // After refresh, the list is the header plus Small.
        assertRow(list, 1, "Small", 40 * MB);

        // Cleaning from the menu starts CleanActivity.
        activity.findViewById(R.id.action_delete_cache).performClick();
        assertEquals(CleanActivity_.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void addApp(String pkg, String label, long cacheBytes) throws Exception {
        // Installs a written APK for the package as a user app, then gives it the cache size in
        // the storage stats.
        TestSupport.installApp(pkg, label, TestSupport.writeApk(pkg, null), false);
        StorageStats appStats = new StorageStats();
        appStats.cacheBytes = cacheBytes;
        stats.addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), appStats);
    }

    private void assertRow(RecyclerView list, int position, String name, long bytes) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertSize(row, R.id.app_size, bytes);
    }

    private void assertSegment(ShadowCanvas.RectPaintHistoryEvent rect, float left, float right, int color) {
        assertEquals(left, rect.left, 1f);
        assertEquals(right, rect.right, 1f);
        assertEquals(app.getColor(color), rect.paint.getColor());
    }

    private void assertSize(View parent, int id, long bytes) {
        String text = ((TextView) parent.findViewById(id)).getText().toString();
        // The label may carry text around the size, so only containment is checked; the text is
        // the failure message.
        assertTrue(text, text.contains(Formatter.formatShortFileSize(app, bytes)));
    }
}
