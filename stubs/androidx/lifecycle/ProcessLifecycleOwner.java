// Stands in for androidx.lifecycle.ProcessLifecycleOwner: its counters, sent flags and registry.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public int resumedCounter, startedCounter;
    public boolean pauseSent, stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
