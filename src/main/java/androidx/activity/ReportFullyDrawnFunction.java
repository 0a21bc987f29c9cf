/*
 * Wraps ComponentActivity.reportFullyDrawn as a Kotlin Function0, so it can be passed where a
 * no-argument callback is expected; invoke always returns null.
 */
package androidx.activity;

import kotlin.jvm.functions.Function0;

public final class ReportFullyDrawnFunction implements Function0<Object> {
    public final ComponentActivity activity;

    public ReportFullyDrawnFunction(ComponentActivity componentActivity) {
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
