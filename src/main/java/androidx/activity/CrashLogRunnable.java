/*
 * Runs one of two crash-logging jobs, chosen by kind, when the runnable is posted or run. Kind 7
 * lists the files in NativeCrashHandler.recordDir through Logger at level 1. Every other kind, 8
 * included, casts target to CrashInfoHolder and logs its process name together with
 * ProcessInfo.pid at level 0.
 */
package androidx.activity;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import core.CrashInfoHolder;
import core.Logger;
import core.ProcessInfo;

import java.io.File;

/**
 * run() is picked by kind: 7 (target a NativeCrashHandler) or 8 (target a CrashInfoHolder).
 */
public final class CrashLogRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CrashLogRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                // Reports the native crash records left by earlier runs.
                File[] files = new File(NativeCrashHandler.recordDir).listFiles();
                // listFiles returns null when the directory is missing or cannot be read, and in
                // that case nothing is logged.
                if (files != null) {
                    for (File file : files) {
                        Logger.log(1, "Native crash record %s", file.getName());
                    }
                }
                return;
            case 8:
            default:
                // Every kind other than 7 reaches this branch, so target must then be a
                // CrashInfoHolder or the cast throws ClassCastException.
                CrashInfoHolder holder = (CrashInfoHolder) this.target;
                Logger.log(0, "Crash info for process %s, pid %d", holder.processName, ProcessInfo.pid);
                return;
        }
    }
}
