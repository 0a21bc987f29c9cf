/*
 * A shared list of crash-record folder paths. CrashSetup.prepare fills it and CrashSetup.start
 * creates each folder.
 */
package core;

import java.util.ArrayList;

public final class CrashDirs {
    // Paths of the folders that hold crash records.
    public static final ArrayList<String> dirs = new ArrayList<>();
}
