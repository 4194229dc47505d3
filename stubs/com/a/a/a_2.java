// Stand-in for the Crashlytics kit (obfuscated com.a.a.a_2) that App passes to Fabric. A plain
// stand-in: there is no crash-report service here, so it reports nothing.
package com.a.a;

public class a_2 {

    public a_2() {
    }
}
