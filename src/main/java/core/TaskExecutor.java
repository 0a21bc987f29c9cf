/*
 * A process-wide single-thread scheduled executor that runs the crash module's work off the main
 * thread. post queues a task right away, postDelayed queues it after a delay.
 */
package core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// One background thread; tasks run in order.
public final class TaskExecutor {
    static final TaskExecutor instance = new TaskExecutor();
    final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread t = new Thread(task, "crash-tasks");
        // A daemon thread doesn't keep the JVM from exiting, even with tasks still queued.
        t.setDaemon(true);
        return t;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void post(Runnable task) {
        // A task that throws has its exception kept in the executor's internal future, so it
        // reaches no uncaught-exception handler and later tasks still run. A task posted here runs
        // after every task queued before it, which the crash module test relies on to wait for
        // earlier work.
        thread.execute(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        // Delayed tasks share the single thread, so a long-running task pushes them back past
        // their delay.
        thread.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
