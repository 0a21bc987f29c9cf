package androidx.activity;

public final class u52a_2 implements u883.u37f_2 {
    public final ComponentActivity activity;

    public u52a_2(ComponentActivity componentActivity) {
        this.activity = componentActivity;
    }

    @Override // u883.u37f_2
    public final Object Ϳ() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
