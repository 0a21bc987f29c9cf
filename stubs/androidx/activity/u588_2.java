// Stands in for androidx's fragment marking (u588_2.֏): keeps each fragment marked when the activity stops.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;

public class u588_2 {
    public static final List<Object> marked = new ArrayList<>();

    public static void ֏(Object fragment) {
        marked.add(fragment);
    }
}
