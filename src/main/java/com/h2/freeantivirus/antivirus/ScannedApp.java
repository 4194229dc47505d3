/*
 * Holds one installed app queued for a scan. All four values are set once in the constructor and
 * only read after that, and none of them is checked for null.
 */
package com.h2.freeantivirus.antivirus;

/**
 * An installed app queued for a scan: its label, package, version name and APK path.
 */
public class ScannedApp {
    private final String appName;
    private final String packageName;
    private final String version;
    private final String path;

    public ScannedApp(String appName, String packageName, String version, String path) {
        this.appName = appName;
        this.packageName = packageName;
        this.version = version;
        this.path = path;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }
}
