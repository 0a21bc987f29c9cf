// Stands in for androidx.lifecycle.LifecycleRegistry as R8 renamed it: keeps the events handed to it, in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class EventRegistry {
    public final List<u781_2> events = new ArrayList<>();

    public void Ԭ(u781_2 event) {
        events.add(event);
    }
}
