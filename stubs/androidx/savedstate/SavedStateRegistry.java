// Stands in for androidx.savedstate.SavedStateRegistry: the interface that saved state is asked through.
package androidx.savedstate;

import android.os.Bundle;

/**
 * Has no registering, unlike androidx.
 */
public final class SavedStateRegistry {
    public interface SavedStateProvider {
        Bundle saveState();
    }
}
