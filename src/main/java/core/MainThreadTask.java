/*
 * A main-thread check. For kind 0, it logs a warning when the Java crash switch is on but another
 * object is now the default uncaught-exception handler.
 */
package core;

public final class MainThreadTask implements Runnable {
    final int kind;

    public MainThreadTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // 0: once the app's start is over, warn if another handler took the crash handler's place
        Object handler = Thread.getDefaultUncaughtExceptionHandler();
        // This read happens for every kind, so a CrashContext must already exist or this throws
        // NullPointerException.
        CrashSwitch crashSwitch = CrashContext.getCurrent().crashSwitch;
        // The comparison is by identity: any handler other than the switch object itself counts as
        // a replacement.
        if (kind == 0 && crashSwitch.enabled && handler != crashSwitch) {
            Logger.log(1, "Java crash handler replaced by %s", handler);
        }
    }
}
