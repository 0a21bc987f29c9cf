// Stands in for androidx.core.app.ActivityRecreator (u782.u528_2): its reflected handles; none are looked up here, so recreate() is used.
package u782;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class u528_2 {
    public static Class<?> Ϳ;
    public static Field Ԩ, ԩ;
    public static Method Ԫ, ԫ, Ԭ;
    public static Handler ԭ;
}
