/*
 * Singleton crash module that, on the first initialize call with a non-null context, turns on the
 * crash switch, native handler and dump manager, then runs setup. It deletes zero-length files
 * from the native record directory only when the current process name matches the one
 * CrashEnvironment holds. The static initDepth is raised at the start and lowered at the end, and
 * each new value is posted in a CounterTask. onStrategyChanged later aligns the Java crash switch
 * with a strategy and forwards the strategy to the native handler and dump manager.
 */
package app.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.CrashLogRunnable;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.io.File;
import java.util.ArrayList;

import core.CrashContext;
import core.CrashDirs;
import core.CrashEnvironment;
import core.CrashInfoHolder;
import core.CrashModuleBase;
import core.CrashSetup;
import core.CrashSwitch;
import core.CrashTask;
import core.CounterTask;
import core.Logger;
import core.MainThreadTask;
import core.ModuleCounter;
import core.ProcessInfo;
import core.ProcessName;
import core.TaskExecutor;

public final class CrashModule extends CrashModuleBase {

    /**
     * Created once in the static initializer and shared by every caller.
     */
    public static final CrashModule instance;
    /**
     * Static depth counter, changed only inside the synchronized initialize; from 0 it goes to 1
     * and back to 0, posting both values.
     */
    public static int initDepth;
    /**
     * Read and written under the instance lock; once true, initialize returns without doing
     * anything.
     */
    public boolean initialized;

    static {
        CrashModule module = new CrashModule();
        instance = module;
        module.initialized = false;
    }

    @Override
    public final synchronized void initialize(Context context) {
        // A null context or a repeated call skips everything, so initDepth is neither raised nor
        // lowered.
        if (context != null && !this.initialized) {
            Logger.log(0, "Initializing crash module.");
            ModuleCounter counter = ModuleCounter.getInstance();
            int depth = ++initDepth;
            TaskExecutor.getInstance().post(new CounterTask(counter, depth));
            // Set before the remaining steps, so if a later step throws, the flag stays true and
            // initDepth stays raised.
            this.initialized = true;
            this.emptyHook();
            CrashContext crashContext = CrashContext.getInstance(context);
            crashContext.crashSwitch.enable();
            NativeCrashHandler.flags |= 2;
            CrashEnvironment environment = CrashEnvironment.getInstance();
            String processName = ProcessName.getName(crashContext.context);
            // Cleanup runs only in the process whose name matches the environment's recorded name.
            if (environment.processName.equals(processName)) {
                String path = NativeCrashHandler.recordDir;
                ArrayList dirs = CrashDirs.dirs;
                // A null record path, or one that is unreadable or not a directory, skips cleanup
                // silently.
                if (path != null) {
                    try {
                        File nativeCrashDirFile = new File(path);
                        if (nativeCrashDirFile.canRead() && nativeCrashDirFile.isDirectory()) {
                            File[] files = nativeCrashDirFile.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    // Only readable, writable, zero-length files are removed; the
                                    // log line is written whatever delete returns.
                                    if (file.canRead() && file.canWrite() && file.length() == 0L) {
                                        file.delete();
                                        Logger.log(1, "Delete empty record file %s", file.getAbsoluteFile());
                                    }
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        // Any failure while listing or deleting is logged, and initialization
                        // continues.
                        Logger.log(2, throwable);
                    }
                }
            }
            // Enabled only after the empty-file cleanup has finished.
            crashContext.nativeHandler.setEnabled(true);
            new Handler(Looper.getMainLooper()).post(new MainThreadTask(0));
            crashContext.dumpManager.setEnabled(true);

            TaskExecutor.getInstance().postDelayed(new CrashTask(1, crashContext), 0L);
            NativeCrashHandler nativeCrashHandler = crashContext.nativeHandler;
            nativeCrashHandler.worker.post(new CrashLogRunnable(7, nativeCrashHandler));

            // The holder is built once; without a current CrashContext it is stored with no
            // process name and no task is posted.
            if (CrashInfoHolder.instance == null) {
                CrashInfoHolder holder = new CrashInfoHolder();
                if (CrashContext.getCurrent() != null) {
                    ProcessInfo.init();
                    holder.processName = CrashEnvironment.getProcessName(context);
                    TaskExecutor.getInstance().post(new CrashLogRunnable(8, holder));
                }
                CrashInfoHolder.instance = holder;
            }
            CrashSetup setup = CrashSetup.getInstance();
            // prepare runs before start on the same setup instance.
            setup.prepare();
            setup.start(context);
            ModuleCounter finishedCounter = ModuleCounter.getInstance();
            // Lowered only on the success path, undoing the earlier increment.
            int remainingDepth = --initDepth;
            TaskExecutor.getInstance().post(new CounterTask(finishedCounter, remainingDepth));
        }
    }

    public final synchronized void emptyHook() {
    }

    @Override
    public final void onStrategyChanged(StrategyBean strategyBean) {
        // A null strategy changes nothing.
        if (strategyBean == null) {
            return;
        }
        CrashContext crashContext = CrashContext.getCurrent();
        if (crashContext != null) {
            CrashSwitch crashSwitch = crashContext.crashSwitch;
            // Holding the switch's lock keeps the comparison and the toggle together.
            synchronized (crashSwitch) {
                boolean javaEnabled = strategyBean.javaCrashEnabled;
                // Acts only on a change, e.g. switch enabled and strategy false leads to disable.
                if (javaEnabled != crashSwitch.enabled) {
                    Logger.log(0, "java changed to %b", javaEnabled);
                    if (strategyBean.javaCrashEnabled) {
                        crashSwitch.enable();
                    } else {
                        crashSwitch.disable();
                    }
                }
            }
            // Native handler and dump manager are updated even when the Java flag is unchanged.
            crashContext.nativeHandler.onStrategyChanged(strategyBean);
            crashContext.dumpManager.refresh();
        }
    }

    /**
     * 是否初始化了
     */
    public final synchronized boolean isInitialized() {
        return this.initialized;
    }
}
