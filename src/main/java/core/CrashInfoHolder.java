/*
 * A static slot for a holder of a process name; the crash module test reads it after initialize.
 */
package core;

public final class CrashInfoHolder {
    public static CrashInfoHolder instance;
    public String processName;
}
