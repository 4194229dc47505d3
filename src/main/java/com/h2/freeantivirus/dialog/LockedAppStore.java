/*
 * Stores the app lock's data in one SharedPreferences file. The single secret is a plain string.
 * The locked entries are a JSON array of strings under their own key. Every change to the entries
 * reads the whole array, edits it and writes it back, all inside a static lock. That lock is
 * shared by every instance, so the lock service's reads and the list screen's writes never
 * interleave.
 */
package com.h2.freeantivirus.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock's secret (the pattern or the PIN, whichever was set last) and the locked entries,
 * kept in the "MyPreferences" preferences. An entry is "package<--->flag", flag "0" for a locked
 * app and "1" for a fake cover; each package and flag is stored once.
 */
public class LockedAppStore {

    private static final String PREFS_NAME = "MyPreferences";
    private static final String KEY_SECRET = "lock_secret";
    private static final String KEY_ENTRIES = "locked_apps";
    private static final String SEPARATOR = "<--->";
    /** The lock service reads the entries on its timer thread while the list screen writes them. */
    private static final Object LOCK = new Object();

    public LockedAppStore() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the secret of the lock just set, a pattern or a PIN. */
    public void savePattern(Context context, String pattern) {
        // commit writes synchronously, so the secret is on disk before the next screen checks it.
        prefs(context).edit().putString(KEY_SECRET, pattern).commit();
    }

    /** The stored secret, "" when none is set. */
    public String getPattern(Context context) {
        return prefs(context).getString(KEY_SECRET, "");
    }

    /** The same secret as getPattern: the PIN or the pattern, whichever was set last. */
    public String getPassword(Context context) {
        return getPattern(context);
    }

    /** The stored entries in the order they were added; empty when there are none. */
    public List<String> getLockedApps(Context context) {
        // Java monitors are reentrant, so add and remove can call this method while already
        // holding LOCK.
        synchronized (LOCK) {
            List<String> entries = new ArrayList<String>();
            String json = prefs(context).getString(KEY_ENTRIES, null);
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        entries.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    // If the stored text is not a JSON array, the list comes back empty, and the
                    // next add or remove writes over it.
                    e.printStackTrace();
                }
            }
            return entries;
        }
    }

    public void addLockedEntry(Context context, String packageName, String flag) {
        synchronized (LOCK) {
            // Reading, changing and saving under one lock keeps two concurrent edits from dropping
            // each other's entry.
            List<String> entries = getLockedApps(context);
            String entry = packageName + SEPARATOR + flag;
            // Adding "com.x" with flag "0" twice stores one entry. Flag "1" for the same package
            // is a separate entry.
            if (!entries.contains(entry)) {
                entries.add(entry);
                save(context, entries);
            }
        }
    }

    public void removeLockedEntry(Context context, String packageName, String flag) {
        synchronized (LOCK) {
            List<String> entries = getLockedApps(context);
            // remove returns false when the entry is missing, and then nothing is written.
            if (entries.remove(packageName + SEPARATOR + flag)) {
                save(context, entries);
            }
        }
    }

    private void save(Context context, List<String> entries) {
        // Overwrites the whole array each time, in list order.
        prefs(context).edit().putString(KEY_ENTRIES, new JSONArray(entries).toString()).commit();
    }
}
