package androidx.activity;

public final class ReportFullyDrawnFunction implements u883.u37f_2 {
    public final ComponentActivity activity;

    public ReportFullyDrawnFunction(ComponentActivity componentActivity) {
        this.activity = componentActivity;
    }

    @Override // u883.u37f_2
    public final Object Ϳ() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
