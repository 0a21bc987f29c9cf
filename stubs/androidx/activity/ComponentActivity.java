// Stands in for androidx.activity.ComponentActivity: a plain Activity with the result registry and view-model store.
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.HashMap;
import java.util.Map;

public class ComponentActivity extends Activity implements ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
    public final ActivityResultRegistry activityResultRegistry = new ActivityResultRegistry();
    private final Map<String, Object> store = new HashMap<>();

    @Override
    public Map<String, Object> getViewModelStore() {
        return store;
    }

    // The saved-state provider of the result registry writes its bundle under its key.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("android:support:activity-result", new MergedSavedStateProvider(0, this).saveState());
    }
}
