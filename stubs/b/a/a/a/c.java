// Stand-in for the obfuscated AndroidAnnotations fragment builder (b.a.a.a.c): holds the arguments
// Bundle that the subclass fills, and builds the fragment with them.
package b.a.a.a;

import android.os.Bundle;

public abstract class c<I extends c<I, F>, F> {

    /** The fragment's arguments. */
    protected Bundle a = new Bundle();

    /** Builds the fragment with the arguments in a. */
    public abstract F a();
}
