/*
 * Holds one detection as an immutable record, which PrimaryColorResolver stores and reloads column
 * for column. The kind decides how packageName and location are read. PrimaryColorResolver
 * replaces rows that match on package, kind and location. ThreatListAdapter shows the location for
 * a file and the app name or package for an app. Values are kept exactly as given, nulls included.
 */
package com.h2.freeantivirus.antivirus;

/**
 * A detected threat. Kind 0 is an installed app (packageName is its package, location its APK
 * path); kind 1 is a file (packageName is the file name, location its path).
 */
public class ThreatItem {
    /**
     * Kinds are stored in the INTEGER kind column; ThreatListAdapter shows any value other than
     * KIND_FILE as an app.
     */
    public static final int KIND_APP = 0;
    public static final int KIND_FILE = 1;

    private final String malwareType;
    private final String packageName;
    private final String version;
    private final int kind;
    private final String location;
    /** Display name of the app, when known; may be null. */
    private final String appName;
    /** When the threat was detected, when known; may be null. */
    private final String detectedDate;

    public ThreatItem(String malwareType, String packageName, String version, int kind, String location,
                      String appName, String detectedDate) {
        this.malwareType = malwareType;
        this.packageName = packageName;
        this.version = version;
        this.kind = kind;
        this.location = location;
        this.appName = appName;
        this.detectedDate = detectedDate;
    }

    public String getMalwareType() {
        return malwareType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public int getKind() {
        return kind;
    }

    public String getLocation() {
        return location;
    }

    public String getAppName() {
        return appName;
    }

    public String getDetectedDate() {
        return detectedDate;
    }
}
