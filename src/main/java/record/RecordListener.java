/*
 * Callback for checking limits, saving dump files and reporting recorded crashes.
 */
package record;

public interface RecordListener {

	boolean isOverLimit(long dumpTime);

	boolean save(String dumpFilePath, long fileSize, long dumpTime);

	void report(int category, String dumpFilePath, String recordInfo, String recordInfo2);
}
