// Stands in for androidx.fragment.app.FragmentActivity: its fragment controller and its fragments' lifecycle registry.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.EventRegistry;

public class FragmentActivity extends ComponentActivity {
    public final Controller ޅ = new Controller();
    public final EventRegistry ކ = new EventRegistry();

    // The fragment controller: Ϳ is its host.
    public static class Controller {
        public final Object Ϳ = new u781_2();
    }
}
