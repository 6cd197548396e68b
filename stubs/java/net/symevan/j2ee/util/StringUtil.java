/* Stand-in for the framework's string helpers (not this project's code). */
package net.symevan.j2ee.util;

public class StringUtil {

	/** Replaces every occurrence of from in src with to (no regular expression). */
	public static String replace(String src, String from, String to) {
		if (src == null) {
			return null;
		}
		return src.replace(from, to);
	}
}
