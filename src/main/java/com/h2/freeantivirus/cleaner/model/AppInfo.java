/*
 * Holds one row of the cache list, fixed at creation. The cache tab's loader creates these only
 * for apps whose cache it measured as above zero bytes. It also adds each row's cacheSize into the
 * header's cache total, so rows and total agree.
 */
package com.h2.freeantivirus.cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the cache list, with the size of its cache in bytes.
 */
public class AppInfo {
    private final Drawable icon;
    private final String name;
    private final String packageName;
    private final long cacheSize;

    public AppInfo(Drawable icon, String name, String packageName, long cacheSize) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.cacheSize = cacheSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getCacheSize() {
        return cacheSize;
    }
}
