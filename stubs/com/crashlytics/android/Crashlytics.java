// Stand-in for the Crashlytics kit that App passes to Fabric. A plain stand-in: there is no crash-report
// service here, so it reports nothing.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
