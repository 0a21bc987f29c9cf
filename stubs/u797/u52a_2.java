// Stands in for androidx.savedstate.SavedStateRegistry.SavedStateProvider (u797.u52a_2).
package u797;

import android.os.Bundle;

public interface u52a_2 {
    Bundle Ϳ();
}
