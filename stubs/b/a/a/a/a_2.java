// Stand-in for the obfuscated AndroidAnnotations activity intent builder (b.a.a.a.a_2): holds the
// Intent for an activity and its start options, puts extras and flags, and starts it.
package b.a.a.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class a_2<I extends a_2<I>> {

    /** The options passed when the activity is started (null: none). */
    protected Bundle a;
    /** The context that starts the activity. */
    protected final Context b;
    /** The intent for the activity. */
    protected final Intent c;

    public a_2(Context context, Class<?> activityClass) {
        this.b = context;
        this.c = new Intent(context, activityClass);
    }

    /** Starts the activity, without waiting for a result. */
    public void a() {
        a(-1);
    }

    /** Starts the activity for a result with requestCode, where the context can receive one. */
    public abstract void a(int requestCode);

    /** The intent built so far. */
    public Intent b() {
        return c;
    }

    /** Adds the flags to the intent. */
    @SuppressWarnings("unchecked")
    public I b(int flags) {
        c.addFlags(flags);
        return (I) this;
    }

    /** Puts a boolean extra into the intent. */
    @SuppressWarnings("unchecked")
    public I a(String name, boolean value) {
        c.putExtra(name, value);
        return (I) this;
    }
}
