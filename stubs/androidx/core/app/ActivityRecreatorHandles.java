// Stands in for androidx.core.app.ActivityRecreator's reflected handles; none are looked up here, so recreate() is used.
package androidx.core.app;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityRecreatorHandles {
    public static Field mainThreadField, tokenField;
    public static Method performStopActivity3ParamsMethod, performStopActivity2ParamsMethod, requestRelaunchActivityMethod;
    public static Handler mainHandler;
}
