/*
 * The two constructors keep the row kinds apart. An app row always has a null header and a header
 * row a null AppInfo, and neither can change later, so callers tell the kind by testing getAppInfo
 * for null.
 */
package com.h2.freeantivirus.model;

/**
 * A row of the lock list: either an app (getAppInfo() not null) or a section header
 * (getAppInfo() null, getHeader() its title).
 */
public class AppLock {

    private final AppInfo appInfo;
    private final String header;

    /** An app row. */
    public AppLock(AppInfo appInfo) {
        this.appInfo = appInfo;
        this.header = null;
    }

    /** A header row. */
    public AppLock(String header) {
        this.appInfo = null;
        this.header = header;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getHeader() {
        return header;
    }
}
