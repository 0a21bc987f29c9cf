// Stands in for ActivityRecreator's lifecycle check callbacks (u782.u37f_2): the token being recreated.
package u782;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class u37f_2 implements Application.ActivityLifecycleCallbacks {
    public Object token;

    public u37f_2(Activity activity) {}

    public void onActivityCreated(Activity a, Bundle b) {}
    public void onActivityStarted(Activity a) {}
    public void onActivityResumed(Activity a) {}
    public void onActivityPaused(Activity a) {}
    public void onActivityStopped(Activity a) {}
    public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    public void onActivityDestroyed(Activity a) {}
}
