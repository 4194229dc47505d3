/*
 * A mutable row bean filled through setters after construction. Until setType is called, type
 * reads 0, the user-app value; title and applicationInfo stay null until they are set. Which
 * fields are set tells a header row from an app row.
 */
package com.h2.freeantivirus.model;

import android.content.pm.ApplicationInfo;

/**
 * A row of the app manager: a section header (title, no ApplicationInfo) or an app with its type,
 * 0 for a user app and 1 for a system app.
 */
public class AppManager {

    private String title;
    private ApplicationInfo applicationInfo;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
