/*
 * Stores blocked phone numbers as the text of one JSON array in the default shared preferences.
 * Every change goes through the same cycle: loadList reads and parses the whole array, the list is
 * edited in memory, and save writes the whole array back. Duplicates are kept, so adding a number
 * twice stores it twice, and removing it takes out only the first copy.
 */
package com.h2.freeantivirus.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The call filter's blocked numbers, kept in the app's preferences as one JSON array, in the order
 * they were added.
 */
public class LockedCallStore {

    /**
     * This single key holds the whole list, for example ["123","456"].
     */
    private static final String KEY_NUMBERS = "blocked_numbers";

    /**
     * Appends the number to the list.
     */
    public void addNumber(Context context, String number) {
        // The whole list is reloaded first, so a number that is already present is appended again
        // rather than skipped.
        List<String> numbers = loadList(context);
        numbers.add(number);
        save(context, numbers);
    }

    /**
     * Removes the first entry equal to the number, if there is one.
     */
    public void removeNumber(Context context, String number) {
        List<String> numbers = loadList(context);
        // List.remove(Object) matches with equals and returns false when nothing matched; nothing
        // is written in that case.
        if (numbers.remove(number)) {
            save(context, numbers);
        }
    }

    /**
     * The stored numbers, oldest first; an empty list when there are none.
     */
    public List<String> loadList(Context context) {
        List<String> numbers = new ArrayList<>();
        // A missing key gives null, and the list stays empty.
        String stored = prefs(context).getString(KEY_NUMBERS, null);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    numbers.add(array.getString(i));
                }
            } catch (JSONException e) {
                // An unreadable value counts as an empty list; the next save replaces it.
            }
        }
        return numbers;
    }

    private void save(Context context, List<String> numbers) {
        JSONArray array = new JSONArray();
        for (String number : numbers) {
            array.put(number);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadList right after this already sees the new list.
        prefs(context).edit().putString(KEY_NUMBERS, array.toString()).apply();
    }

    private SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
