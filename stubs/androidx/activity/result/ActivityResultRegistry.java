// Stands in for androidx.activity.result.ActivityResultRegistry: the state its saved-state provider saves.
package androidx.activity.result;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Has no register or launch, unlike androidx's abstract registry.
 */
public class ActivityResultRegistry {
    public final Map<String, Integer> keyToRc = new HashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    public final Bundle pendingResults = new Bundle();
    public final Random random = new Random();
}
