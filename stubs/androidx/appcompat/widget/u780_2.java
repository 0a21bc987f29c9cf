// Stands in for ActivityRecreator's posted steps (u780_2): kind 1 sets the token being recreated, 2 unregisters the callbacks.
package androidx.appcompat.widget;

import android.app.Application;

public final class u780_2 implements Runnable {
    final Object a, b;
    final int kind;

    public u780_2(Object a, Object b, int kind) {
        this.a = a;
        this.b = b;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((u782.u37f_2) a).token = b;
        } else {
            ((Application) a).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) b);
        }
    }
}
