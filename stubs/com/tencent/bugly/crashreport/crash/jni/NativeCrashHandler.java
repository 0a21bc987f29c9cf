// Stand-in for Bugly's NativeCrashHandler: native crash capture, records kept in recordDir.
package com.tencent.bugly.crashreport.crash.jni;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

import java.io.File;

public class NativeCrashHandler {
    public static int flags;
    public static String recordDir;
    public final Worker worker = new Worker();
    public boolean enabled;
    public StrategyBean strategy;

    public NativeCrashHandler(Context context) {
        recordDir = new File(context.getFilesDir(), "native_records").getPath();
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    public void onStrategyChanged(StrategyBean strategyBean) {
        strategy = strategyBean;
    }

    // Runs tasks on the handler's own thread.
    public static final class Worker {
        public void post(Runnable task) {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            thread.start();
        }
    }
}
