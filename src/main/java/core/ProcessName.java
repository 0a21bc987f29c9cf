/*
 * Finds this process's name by scanning the running app processes for the entry whose pid matches
 * our own.
 */
package core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class ProcessName {
    // The running process's name; null when it is not listed.
    public static String getName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
