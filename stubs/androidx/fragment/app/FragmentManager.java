// Stands in for androidx.fragment.app.FragmentManager: its fragment store and saved state.
package androidx.fragment.app;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final FragmentStore fragmentStore = new FragmentStore();
    public final Bundle saved = new Bundle();

    // The saved-state provider's body.
    public static Bundle saveAllState(FragmentManager manager) {
        // Gives the same bundle, saving no fragment state, unlike androidx.
        return manager.saved;
    }

    public static class FragmentStore {
        public final List<Object> fragments = new ArrayList<>();

        public List<Object> getFragments() {
            return fragments;
        }
    }
}
