// Stand-in for the obfuscated AndroidAnnotations view-change notifier (b.a.a.b.c): listeners register
// with the notifier that is current while they are created, and it tells them when the content is set.
package b.a.a.b;

import java.util.LinkedHashSet;
import java.util.Set;

public class c {

    private static c current;

    private final Set<b_2> listeners = new LinkedHashSet<b_2>();

    /** Makes notifier the current one and returns the one it replaces (null when none was). */
    public static c a(c notifier) {
        c previous = current;
        current = notifier;
        return previous;
    }

    /** Registers listener with the current notifier; without one there is nothing to register with. */
    public static void a(b_2 listener) {
        if (current != null) {
            current.listeners.add(listener);
        }
    }

    /** Tells every registered listener that the content of hasViews has changed. */
    public void a(a_2 hasViews) {
        for (b_2 listener : listeners) {
            listener.a(hasViews);
        }
    }
}
