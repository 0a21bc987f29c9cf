/*
 * Caches this process's id in a static field, which is 0 until init runs.
 */
package core;

import android.os.Process;

public final class ProcessInfo {
    public static int pid;

    public static void init() {
        pid = Process.myPid();
    }
}
