/*
 * A task that writes a given depth into the module counter and logs it at info level.
 */
package core;

public final class CounterTask implements Runnable {
    final ModuleCounter counter;
    final int depth;

    public CounterTask(ModuleCounter counter, int depth) {
        this.counter = counter;
        this.depth = depth;
    }

    @Override
    public void run() {
        counter.depth = depth;
        Logger.log(0, "Crash module init depth %d", depth);
    }
}
