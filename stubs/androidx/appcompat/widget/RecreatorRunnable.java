// Stands in for ActivityRecreator's posted steps: kind 1 sets the token being recreated, 2 unregisters the callbacks.
package androidx.appcompat.widget;

import android.app.Application;

import androidx.core.app.LifecycleCheckCallbacks;

public final class RecreatorRunnable implements Runnable {
    final Object first, second;
    final int kind;

    public RecreatorRunnable(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((LifecycleCheckCallbacks) first).currentlyRecreatingToken = second;
        } else {
            ((Application) first).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) second);
        }
    }
}
