/* Stand-in for the framework's GUID generator (not this project's code): 32 upper-case hex digits. */
package net.symevan.common.util;

public class GUID {

	private final String value;

	public GUID() {
		value = java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	public String toString() {
		return value;
	}
}
