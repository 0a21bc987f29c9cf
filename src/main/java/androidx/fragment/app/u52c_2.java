package androidx.fragment.app;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The channel bar's views: Ϳ the name, Ԩ the URL, ԩ the number, Ԫ the progress.
 */
public final class u52c_2 {
    public final LinearLayout root;
    public final TextView Ϳ;
    public final TextView Ԩ;
    public final TextView ԩ;
    public final TextView Ԫ;

    public u52c_2(LinearLayout root, TextView name, TextView url, TextView number, TextView progress) {
        this.root = root;
        this.Ϳ = name;
        this.Ԩ = url;
        this.ԩ = number;
        this.Ԫ = progress;
    }
}
