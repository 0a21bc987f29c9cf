/*
 * Writes the crash module's log lines under one tag, as formatted text or as a stack trace.
 */
package core;

import android.util.Log;

// Level 0 info, 1 warning, 2 error.
public final class Logger {
    public static void log(int level, String format, Object... args) {
        // Log.INFO is 4, so level 0 maps to 4 (INFO), 1 to 5 (WARN) and 2 to 6 (ERROR).
        Log.println(Log.INFO + level, "CrashModule", String.format(format, args));
    }

    public static void log(int level, Throwable throwable) {
        Log.println(Log.INFO + level, "CrashModule", Log.getStackTraceString(throwable));
    }
}
