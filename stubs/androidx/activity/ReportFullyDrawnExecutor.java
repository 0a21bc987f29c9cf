// Stands in for androidx.activity's fully-drawn executor: the task it runs on the next frame.
package androidx.activity;

public class ReportFullyDrawnExecutor {
    public Runnable currentRunnable;
}
