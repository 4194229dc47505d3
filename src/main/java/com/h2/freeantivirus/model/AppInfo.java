/*
 * An immutable holder: the label, icon and package are set once in the constructor and only read
 * back through getters. None of them is checked for null.
 */
package com.h2.freeantivirus.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the lock list shows it: its label, icon and package.
 */
public class AppInfo {

    private final String name;
    private final Drawable icon;
    private final String packageName;

    public AppInfo(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
