/*
 * Checks the local threat store under Robolectric: scan threats, the latest install threat, the
 * last scan summary and the removal counts kept in an info table. Each test gets a fresh store in
 * setUp and closes it in tearDown. Results are read back through the store's own load and get
 * methods, or, for info rows, by a raw query on its readable database. The tests fix three things:
 * duplicates are dropped and the status follows the threat list, deletion by package reaches both
 * threat tables, and removal counts add up while the summary is replaced.
 */
package com.h2.freeantivirus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreatStoreTest {
    private PrimaryColorResolver store;

    @Before
    public void setUp() {
        // The store opens on the Robolectric application, whose database starts empty for every
        // test.
        store = new PrimaryColorResolver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Closes the store's database after each test.
        store.close();
    }

    /** A threat found again (same package, kind and location) is listed once; status follows the list. */
    @Test
    public void sameThreatIsListedOnce() {
        assertEquals(0, store.getStatus());
        store.saveScanResult(threat("com.bad", 0, "/data/app/bad.apk"));
        store.saveScanResult(threat("com.bad", 0, "/data/app/bad.apk"));
        store.saveScanResult(threat("com.bad", 0, "/data/app/bad-2.apk"));
        store.saveScanResult(threat("com.bad", 1, "/data/app/bad.apk"));
        // An item with null package, kind 1 and null location is saved twice; the count below
        // shows the two nulls match as a duplicate.
        store.saveScanResult(new ThreatItem("T", null, null, 1, null, null, null));
        store.saveScanResult(new ThreatItem("T", null, null, 1, null, null, null));
        List<ThreatItem> threats = store.loadThreats();
        // Three com.bad entries plus one null entry give 4.
        assertEquals(4, threats.size());
        // The list keeps save order, so the first location saved comes first.
        assertEquals("/data/app/bad.apk", threats.get(0).getLocation());
        assertEquals("/data/app/bad-2.apk", threats.get(1).getLocation());
        assertEquals(1, store.getStatus());
    }

    /** deleteThreat clears the package from the threat list and the latest install threat, and nothing else. */
    @Test
    public void deleteThreatClearsBothTables() {
        store.saveScanResult(threat("com.bad", 0, "/a.apk"));
        store.saveScanResult(threat("bad.so", 1, "/sdcard/bad.so"));
        // saveThreat fills the latest install threat, which is kept apart from the scan results
        // above.
        store.saveThreat(threat("com.bad", 0, "/a.apk"));
        // Deleting by package name empties the latest threat and drops the com.bad scan entry,
        // leaving only bad.so.
        store.deleteThreat("com.bad");
        assertNull(store.loadLatestThreat());
        assertEquals(1, store.loadThreats().size());
        assertEquals("bad.so", store.loadThreats().get(0).getPackageName());
        store.deleteThreat("bad.so");
        // Once the last listed threat is deleted, the status falls back to 0.
        assertEquals(0, store.getStatus());
    }

    /** The summary holds only the last scan; removed counts add up across visits. */
    @Test
    public void summaryIsReplacedAndRemovedTotalAccumulates() {
        // Before any summary is saved, the getter returns null rather than an empty result.
        assertNull(store.getLastScanResult());
        store.saveScanSummary(10, 1, 0, "0", "Jan 1, 2024");
        // The second summary replaces the first, so the count 25 and the second date string are
        // read back.
        store.saveScanSummary(25, 0, 0, "0", "Jan 2, 2024");
        assertEquals(25, store.getLastScanResult().getScannedCount());
        assertEquals("Jan 2, 2024", store.getLastScanResult().getScanDate());

        // logRemovedCount adds to removed_total (2 + 0 + 3 = 5), while saveRemovedCount overwrites
        // removed_last with 3.
        store.logRemovedCount(2);
        store.logRemovedCount(0);
        store.logRemovedCount(3);
        store.saveRemovedCount(3);
        assertEquals("5", info("removed_total"));
        assertEquals("3", info("removed_last"));
    }

    private static ThreatItem threat(String packageName, int kind, String location) {
        return new ThreatItem("Android.Trojan.Example", packageName, "1.0", kind, location, null, null);
    }

    /**
     * Reads one value from the info table by name, or null if there is no such row;
     * try-with-resources closes the cursor.
     */
    private String info(String name) {
        try (Cursor cursor = store.getReadableDatabase().rawQuery("SELECT value FROM info WHERE name = ?",
            new String[]{name})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
