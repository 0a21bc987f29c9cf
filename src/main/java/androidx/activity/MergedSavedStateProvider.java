package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.u78a_2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * kind picks the branch: 0 saves the result registry, 1 dispatches ON_STOP, and any other value is
 * handled by u78a_2.
 */
public final class MergedSavedStateProvider implements u797.u52a_2 {
    public final int kind;
    public final Object data;

    public MergedSavedStateProvider(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override // u797.u52a_2
    public final Bundle Ϳ() {
        switch (this.kind) {
            case 0:
                ComponentActivity componentActivity = (ComponentActivity) this.data;
                Bundle bundle = new Bundle();
                u58f_2 registry = componentActivity.ֈ;
                // Values and keys come from the same map, so index i of the codes list pairs with
                // index i of the keys list.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(registry.ԩ.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(registry.ԩ.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.ԫ));
                // The clone keeps later pending-result changes out of the saved bundle.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) registry.Ԯ.clone());
                bundle.putSerializable("KEY_COMPONENT_ACTIVITY_RANDOM_OBJECT", registry.Ϳ);
                return bundle;
            case 1:
                FragmentActivity fragmentActivity = (FragmentActivity) this.data;
                Iterator it = ((androidx.fragment.app.u781_2) fragmentActivity.ޅ.Ϳ).Ԫ.ԩ.ԩ().iterator();
                while (it.hasNext()) {
                    u588_2.֏(it.next());
                }
                // The stop is dispatched after every item has gone through u588_2.֏, and nothing
                // is saved.
                fragmentActivity.ކ.Ԭ(androidx.lifecycle.u781_2.ON_STOP);
                return new Bundle();
            default:
                return u78a_2.Ϳ((u78a_2) this.data);
        }
    }
}
