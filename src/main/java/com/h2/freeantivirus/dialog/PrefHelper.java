/*
 * Reads and writes single typed values in the private "MyPreferences" file, opening it through the
 * given Context on every call. Each write is its own edit, applied on its own. A getter returns
 * its default when the key has never been written. The constants name the settings kept in this
 * file.
 */
package com.h2.freeantivirus.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes on the app's preferences ("MyPreferences", which the lock screens read
 * too: the settings' vibration box is their patternVibration), which also hold the remote config
 * values.
 */
public class PrefHelper {

    /** Settings: the vibration box. */
    public static final String patternVibrationKey = "pattern_vibration";
    /** Settings: the background service box (the persistent notification). */
    public static final String showAllNotificationKey = "show_all_notification";
    /** Settings: the scan notification box, read by the install scan as SHOW_SCAN_NOTIFICATION_KEY. */
    public static final String showScanNotificationKey = "show_scan_notification";
    /** The same setting as showScanNotificationKey, under the name antivirus.Handler uses. */
    public static final String SHOW_SCAN_NOTIFICATION_KEY = showScanNotificationKey;
    /** Settings: the colour that the colour dialog saves. */
    public static final String backgroundKey = "background_color";
    /** Set once the background service has been started on a first launch. */
    public static final String firstStartServiceKey = "first_start_service";

    private static SharedPreferences prefs(Context context) {
        // Within the app, the same name always yields the same shared preferences instance,
        // whichever Context asks.
        return context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply changes memory at once and writes to disk in the background, so a read right after
        // this returns the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Like the other getters, this throws ClassCastException when the key holds a value of a
        // different type, such as an int stored under a boolean key.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
