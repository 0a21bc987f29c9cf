package androidx.activity;

public final class u52a_2 implements u883.u37f_2 {
    public final ComponentActivity Ԩ;

    public u52a_2(ComponentActivity componentActivity) {
        this.Ԩ = componentActivity;
    }

    @Override // u883.u37f_2
    public final Object Ϳ() {
        int i = ComponentActivity.ބ;
        this.Ԩ.reportFullyDrawn();
        return null;
    }
}
