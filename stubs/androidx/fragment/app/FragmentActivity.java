// Stands in for androidx.fragment.app.FragmentActivity: its fragment controller, fragment marking and its fragments' lifecycle registry.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends ComponentActivity implements LifecycleOwner {
    // The fragments marked when the activity stops.
    public static final List<Object> markedFragments = new ArrayList<>();
    public final FragmentController fragmentController = new FragmentController();
    public final LifecycleRegistry fragmentLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Only records the object; androidx walks the fragments and moves their lifecycle state.
     */
    public static void markState(Object fragment) {
        markedFragments.add(fragment);
    }

    @Override
    public Lifecycle getLifecycle() {
        return fragmentLifecycleRegistry;
    }

    public static class FragmentController {
        public final FragmentHostCallback host = new FragmentHostCallback();
    }
}
