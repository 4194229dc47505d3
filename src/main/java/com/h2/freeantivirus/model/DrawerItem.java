/*
 * An immutable drawer entry whose icon, title and intent are set once in the constructor. The
 * intent may be null, so code that starts it must check first and take the feedback path instead.
 */
package com.h2.freeantivirus.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * A drawer entry: icon, title and the intent it starts (null for the feedback mail).
 */
public class DrawerItem {

    private final Drawable icon;
    private final String title;
    private final Intent intent;

    public DrawerItem(Drawable icon, String title, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }
}
