/*
 * A process-wide singleton holding the main process name, which CrashContext fills in when it is
 * built.
 */
package core;

import android.content.Context;

public final class CrashEnvironment {
    static final CrashEnvironment instance = new CrashEnvironment();
    // Name of the app's main process
    public String processName;

    public static CrashEnvironment getInstance() {
        return instance;
    }

    /**
     * Gives the process name the manifest assigns to the app, not the name of the calling process,
     * which ProcessName.getName finds.
     */
    public static String getProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }
}
