/*
 * An uncaught-exception handler that can be switched in and out. enable installs it and remembers
 * the handler it displaced, and disable puts that handler back. Each crash it receives is logged
 * at error level, then handed on to the displaced handler.
 */
package core;

// Java crash handling: while enabled it is the default uncaught-exception handler.
public final class CrashSwitch implements Thread.UncaughtExceptionHandler {
    public boolean enabled;
    Thread.UncaughtExceptionHandler previous;

    public synchronized void enable() {
        // Without this guard, a second enable would record this object as previous, and
        // uncaughtException would then call itself without end.
        if (!enabled) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            enabled = true;
        }
    }

    public synchronized void disable() {
        if (enabled) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            enabled = false;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.log(2, throwable);
        // When there is no displaced handler, the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
