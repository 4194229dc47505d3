// Stand-in for Fabric, which starts the crash-reporting kits when the app starts. A plain stand-in: there
// is no crash-report service here, so it starts nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    /** Starts Fabric for the app with the given kits; returns the one Fabric. */
    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
