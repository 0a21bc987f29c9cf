// Stands in for FragmentActivity's host callbacks (u781_2): Ԫ is the fragment manager.
package androidx.fragment.app;

public class u781_2 {
    public final u78a_2 Ԫ = new u78a_2();
}
