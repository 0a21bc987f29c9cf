// Stands in for androidx.activity.FullyDrawnReporter: reporting calls its report function.
package androidx.activity;

import kotlin.jvm.functions.Function0;

public class FullyDrawnReporter {
    final Function0<?> reportFullyDrawn;

    public FullyDrawnReporter(Function0<?> reportFullyDrawn) {
        this.reportFullyDrawn = reportFullyDrawn;
    }

    /**
     * Runs the function on every call; androidx runs it once.
     */
    public static void report(FullyDrawnReporter reporter) {
        reporter.reportFullyDrawn.invoke();
    }
}
