// Stands in for androidx.activity.FullyDrawnReporter (u782_2): reporting calls its report function.
package androidx.activity;

public class u782_2 {
    final u883.u37f_2 report;

    public u782_2(u883.u37f_2 report) {
        this.report = report;
    }

    public static void ԩ(u782_2 reporter) {
        reporter.report.Ϳ();
    }
}
