/*
 * Reads the display width and height in pixels from the context's resource metrics, so the two
 * values swap when the device rotates.
 */
package com.h2.freeantivirus.dialog;

import android.content.Context;

/**
 * Screen size in pixels, for the current orientation.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
