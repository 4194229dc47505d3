// Stand-in for Fabric (obfuscated a.a.a.a.c), which starts the crash-reporting kits when the app
// starts. A plain stand-in: there is no crash-report service here, so it starts nothing and sends nothing.
package a.a.a.a;

import android.content.Context;

public final class c {

    private static final c INSTANCE = new c();

    private c() {
    }

    /** Starts Fabric for the app with the given kits; returns the one Fabric. */
    public static c a(Context context, Object... kits) {
        return INSTANCE;
    }
}
