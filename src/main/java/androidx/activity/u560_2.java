package androidx.activity;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import core.CrashInfoHolder;
import core.Logger;
import core.ProcessInfo;

import java.io.File;

/**
 * run() is picked by Ԩ: kind 7 (ԩ a NativeCrashHandler) or 8 (ԩ a CrashInfoHolder).
 */
public final class u560_2 implements Runnable {
    public final int Ԩ;
    public final Object ԩ;

    public u560_2(int kind, Object target) {
        this.Ԩ = kind;
        this.ԩ = target;
    }

    @Override
    public final void run() {
        switch (this.Ԩ) {
            case 7:
                // Reports the native crash records left by earlier runs.
                File[] files = new File(NativeCrashHandler.֏).listFiles();
                if (files != null) {
                    for (File file : files) {
                        Logger.log(1, "Native crash record %s", file.getName());
                    }
                }
                return;
            case 8:
            default:
                CrashInfoHolder holder = (CrashInfoHolder) this.ԩ;
                Logger.log(0, "Crash info for process %s, pid %d", holder.processName, ProcessInfo.pid);
                return;
        }
    }
}
