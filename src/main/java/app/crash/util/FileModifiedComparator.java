/*
 * Sorts files newest first by comparing last-modified times in reverse.
 */
package app.crash.util;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator<File> {
    @Override
    public final int compare(File file1, File file2) {
        return Long.compare(file2.lastModified(), file1.lastModified());
    }
}
