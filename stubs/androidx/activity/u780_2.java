// Stands in for androidx.activity's fully-drawn executor (u780_2): the task it runs on the next frame.
package androidx.activity;

public class u780_2 {
    public Runnable ԩ;
}
