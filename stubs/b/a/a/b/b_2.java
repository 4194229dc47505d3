// Stand-in for the obfuscated AndroidAnnotations view-change listener (b.a.a.b.b_2): binds its views
// once the content exists.
package b.a.a.b;

public interface b_2 {

    /** Called when the content of hasViews has been set; looks the views up in it. */
    void a(a_2 hasViews);
}
