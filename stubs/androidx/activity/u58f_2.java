// Stands in for androidx.activity.result.ActivityResultRegistry (u58f_2): the state its saved-state provider saves.
package androidx.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class u58f_2 {
    // Request codes by key, launched keys, pending results.
    public final Map<String, Integer> ԩ = new HashMap<>();
    public final ArrayList<String> ԫ = new ArrayList<>();
    public final Bundle Ԯ = new Bundle();
    public final Random Ϳ = new Random();
}
