// Stands in for FragmentActivity's host callbacks: they hold the fragment manager.
package androidx.fragment.app;

public class FragmentHostCallback {
    public final FragmentManager fragmentManager = new FragmentManager();
}
