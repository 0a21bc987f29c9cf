/*
 * Declares a one-method interface; each implementer decides what cancel() does.
 */
package androidx.activity;

public interface Cancellable {
    void cancel();
}
