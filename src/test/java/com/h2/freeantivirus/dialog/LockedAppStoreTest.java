/*
 * Checks that LockedAppStore keeps package<--->flag entries without duplicates, in the order
 * added, and persists them so a new instance reads the same list.
 */
package com.h2.freeantivirus.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockedAppStoreTest {

    /** An entry added twice is stored once, so one removal unlocks it; removing an absent entry changes nothing. */
    @Test
    public void eachEntryIsStoredOnce() {
        Context app = RuntimeEnvironment.getApplication();
        LockedAppStore store = new LockedAppStore();
        store.addLockedEntry(app, "com.example.mail", "0");
        // The repeated add is ignored.
        store.addLockedEntry(app, "com.example.mail", "0");
        store.addLockedEntry(app, "com.example.chat", "0");
        // Flag 1 does not match the stored flag 0, so nothing is removed.
        store.removeLockedEntry(app, "com.example.chat", "1");
        assertEquals(Arrays.asList("com.example.mail<--->0", "com.example.chat<--->0"), store.getLockedApps(app));
        store.removeLockedEntry(app, "com.example.mail", "0");
        // A fresh instance reads the change, so the list lives in app storage, not in the object.
        assertEquals(Arrays.asList("com.example.chat<--->0"), new LockedAppStore().getLockedApps(app));
    }
}
