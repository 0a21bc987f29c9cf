/*
 * Holds one crash record's file size, name, creation time and attributes.
 */
package record;

import java.util.HashMap;

public final class CrashRecord {

	public long fileSize;
	public String fileName;
	public long createTime;
	public HashMap attributes;

	public CrashRecord() {
	}
}
