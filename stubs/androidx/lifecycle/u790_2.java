// Stands in for androidx.lifecycle.ProcessLifecycleOwner (u790_2): its counters, sent flags and registry.
package androidx.lifecycle;

public class u790_2 {
    public static final u790_2 ՠ = new u790_2();
    // Resumed and started activities; pause and stop sent.
    public int ԩ, Ԩ;
    public boolean Ԫ, ԫ;
    public final EventRegistry ԭ = new EventRegistry();
}
