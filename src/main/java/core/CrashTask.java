/*
 * A background task that acts on one CrashContext by kind number. Only kind 1 does anything; any
 * other kind runs as a no-op.
 */
package core;

public final class CrashTask implements Runnable {
    final int kind;
    final CrashContext crashContext;

    public CrashTask(int kind, CrashContext crashContext) {
        this.kind = kind;
        this.crashContext = crashContext;
    }

    @Override
    public void run() {
        // 1: read the native dumps into the dump manager
        if (kind == 1) {
            crashContext.dumpManager.refresh();
        }
    }
}
