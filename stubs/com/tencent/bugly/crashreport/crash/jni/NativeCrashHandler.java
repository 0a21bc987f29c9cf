// Stand-in for Bugly's NativeCrashHandler: native crash capture, records kept in ֏.
package com.tencent.bugly.crashreport.crash.jni;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

import java.io.File;

public class NativeCrashHandler {
    public static int ֈ;
    public static String ֏;
    public final Worker ԩ = new Worker();
    public boolean enabled;
    public StrategyBean strategy;

    public NativeCrashHandler(Context context) {
        ֏ = new File(context.getFilesDir(), "native_records").getPath();
    }

    public void ֈ(boolean on) {
        enabled = on;
    }

    public void ՠ(StrategyBean strategyBean) {
        strategy = strategyBean;
    }

    // Runs tasks on the handler's own thread.
    public static final class Worker {
        public void ԩ(Runnable task) {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            thread.start();
        }
    }
}
