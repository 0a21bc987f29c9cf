/*
 * Supplies the Bundle that a SavedStateRegistry asks for when state is saved, with kind choosing
 * which of three providers this instance acts as. Kind 0 writes an ActivityResultRegistry's
 * request codes, keys, launched keys, pending results and random object under fixed keys. Kind 1
 * passes each fragment to FragmentActivity.markState, dispatches ON_STOP and returns an empty
 * bundle. Other kinds hand the work to FragmentManager.saveAllState.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * kind picks the branch: 0 saves the result registry, 1 dispatches ON_STOP, and any other value is
 * handled by FragmentManager.
 */
public final class MergedSavedStateProvider implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    /**
     * This is cast per branch: to a ComponentActivity for kind 0, a FragmentActivity for kind 1
     * and a FragmentManager otherwise. A mismatch throws ClassCastException.
     */
    public final Object data;

    public MergedSavedStateProvider(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                ComponentActivity componentActivity = (ComponentActivity) this.data;
                Bundle bundle = new Bundle();
                ActivityResultRegistry registry = componentActivity.activityResultRegistry;
                // Values and keys come from the same map, so index i of the codes list pairs with
                // index i of the keys list.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(registry.keyToRc.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(registry.keyToRc.keySet()));
                // The ArrayList constructor copies the set, so the bundle does not share the
                // registry's own collection.
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.launchedKeys));
                // The clone keeps later pending-result changes out of the saved bundle.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) registry.pendingResults.clone());
                bundle.putSerializable("KEY_COMPONENT_ACTIVITY_RANDOM_OBJECT", registry.random);
                return bundle;
            case 1:
                FragmentActivity fragmentActivity = (FragmentActivity) this.data;
                // The fragments are taken from the fragment store behind the activity's
                // controller, host and manager.
                Iterator it = fragmentActivity.fragmentController.host.fragmentManager.fragmentStore.getFragments().iterator();
                while (it.hasNext()) {
                    FragmentActivity.markState(it.next());
                }
                // The stop is dispatched after every item has gone through FragmentActivity.markState,
                // and nothing is saved.
                fragmentActivity.fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                return new Bundle();
            default:
                // Every kind other than 0 and 1 ends here, so data must then be a FragmentManager.
                return FragmentManager.saveAllState((FragmentManager) this.data);
        }
    }
}
