/*
 * Prepares crash folders in two calls. prepare adds the native record folder to CrashDirs. start,
 * which must come after it, creates every listed folder and logs the current process name.
 */
package core;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.io.File;

public final class CrashSetup {
    static final CrashSetup instance = new CrashSetup();

    public static CrashSetup getInstance() {
        return instance;
    }

    // Lists the native record folder among the crash folders.
    public void prepare() {
        // Each call adds the path again; the repeated mkdirs in start is harmless.
        CrashDirs.dirs.add(NativeCrashHandler.recordDir);
    }

    // Makes the crash folders and logs the start.
    public void start(Context context) {
        for (String dir : CrashDirs.dirs) {
            new File(dir).mkdirs();
        }
        // ProcessName.getName can return null, which String.format prints as null.
        Logger.log(0, "Crash module started in %s", ProcessName.getName(context));
    }
}
