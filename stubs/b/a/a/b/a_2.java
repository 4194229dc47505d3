// Stand-in for the obfuscated AndroidAnnotations has-views interface (b.a.a.b.a_2): what a bound view
// listener looks its views up in (an activity, or a fragment through its root view).
package b.a.a.b;

import android.view.View;

public interface a_2 {

    /**
     * Looks a view up by id. Generic like Activity.findViewById on API 26+, so the activities inherit
     * it as it is; the fragments' plain {@code View findViewById(int)} implements it too.
     */
    <T extends View> T findViewById(int id);
}
