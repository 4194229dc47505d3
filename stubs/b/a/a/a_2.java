// Stand-in for the obfuscated AndroidAnnotations SDK helper (b.a.a.a_2): gives the running SDK level.
package b.a.a;

import android.os.Build;

public final class a_2 {

    private a_2() {
    }

    /** The SDK level of the device the app runs on. */
    public static int a() {
        return Build.VERSION.SDK_INT;
    }
}
