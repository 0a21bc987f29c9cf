// Stands in for androidx.fragment.app.FragmentManager (u78a_2): its fragment store and saved state.
package androidx.fragment.app;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class u78a_2 {
    public final Store ԩ = new Store();
    public final Bundle saved = new Bundle();

    // The saved-state provider's body.
    public static Bundle Ϳ(u78a_2 manager) {
        return manager.saved;
    }

    // The fragment store: ԩ() gives the fragments.
    public static class Store {
        public final List<Object> fragments = new ArrayList<>();

        public List<Object> ԩ() {
            return fragments;
        }
    }
}
