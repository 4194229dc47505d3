package com.h2.freeantivirus.dialog;

/**
 * Keys of the lock options in the "MyPreferences" preferences.
 */
public class PrefKeys {

    /** boolean, default true: the drawn pattern is shown (false: stealth mode). */
    public static final String patternVisible = "pattern_visible";
    /** boolean, default true: each dot and each PIN key vibrates. */
    public static final String patternVibration = "pattern_vibration";
    /** boolean, default false: while true the lock type cannot be changed. */
    public static final String lockTime = "lock_time";
}
