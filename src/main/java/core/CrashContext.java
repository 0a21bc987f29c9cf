/*
 * Holds the crash module's process-wide state. There is one CrashContext, built from the
 * application context, and it owns the Java crash switch, a NativeCrashHandler and a DumpManager
 * for native dump files. getInstance must run before getCurrent returns anything, and building the
 * context also records the main process name in CrashEnvironment. DumpManager.refresh rebuilds its
 * list from NativeCrashHandler.recordDir, and CrashTask kind 1 calls it on the background
 * executor.
 */
package core;

import android.content.Context;

import app.crash.util.FileModifiedComparator;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class CrashContext {
    public static CrashContext current;
    public final Context context;
    public final CrashSwitch crashSwitch = new CrashSwitch();
    public final NativeCrashHandler nativeHandler;
    public final DumpManager dumpManager = new DumpManager();

    CrashContext(Context context) {
        this.context = context;
        nativeHandler = new NativeCrashHandler(context);
        // The main process is the one the manifest names.
        CrashEnvironment.getInstance().processName = CrashEnvironment.getProcessName(context);
    }

    /**
     * Creation is lazy and synchronized. The first caller's context wins and later arguments are
     * ignored; storing the application context keeps any activity from being held for the life of
     * the process.
     */
    public static synchronized CrashContext getInstance(Context context) {
        if (current == null) {
            current = new CrashContext(context.getApplicationContext());
        }
        return current;
    }

    /**
     * Returns null until getInstance has run; the tests also reset current to null directly.
     */
    public static CrashContext getCurrent() {
        return current;
    }

    // The native crash dumps (files of NativeCrashHandler.recordDir), newest first.
    public static final class DumpManager {
        public boolean enabled;
        public ArrayList<File> dumps = new ArrayList<>();

        public void setEnabled(boolean on) {
            enabled = on;
        }

        // While off the list stays empty.
        public void refresh() {
            ArrayList<File> list = new ArrayList<>();
            // listFiles returns null when the folder is missing or unreadable, which leaves the
            // list empty, as in the disabled case.
            File[] files = new File(NativeCrashHandler.recordDir).listFiles();
            if (enabled && files != null) {
                Collections.addAll(list, files);
            }
            list.sort(new FileModifiedComparator());
            // A new list replaces the field instead of the old one being refilled, so a caller
            // holding the previous list never sees it change.
            dumps = list;
        }
    }
}
