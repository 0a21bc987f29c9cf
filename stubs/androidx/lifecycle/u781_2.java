// Stands in for androidx.lifecycle.Lifecycle.Event (u781_2): the events the merged code sends.
package androidx.lifecycle;

public enum u781_2 {
    ON_PAUSE, ON_STOP
}
