/*
 * Holds one static helper that percent-encodes the runs of non-ASCII characters in a string as
 * UTF-8.
 */
package net.symevan.userclient.usm.sso;

import java.nio.charset.StandardCharsets;

public class URLUtil {

	/**
	 * Percent-encodes the UTF-8 bytes of every non-ASCII character of a whole URL, e.g.
	 * "http://h/a?name=张" becomes "http://h/a?name=%E5%BC%A0". ASCII characters, and so the URL's
	 * own syntax (":/?&amp;=#%"), stay as they are.
	 */
	public static String Utf8URLencode(String text) {
		if (text == null)
			return null;
		StringBuffer result = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			int start = i;
			// A whole run of non-ASCII chars is encoded at once. This keeps the two halves of a
			// surrogate pair side by side for getBytes, so they yield one four-byte sequence.
			while (i < text.length() && text.charAt(i) > 0x7f) {
				i++;
			}
			if (i > start) {
				byte[] bytes = text.substring(start, i).getBytes(StandardCharsets.UTF_8);
				for (int k = 0; k < bytes.length; k++) {
					result.append('%');
					// The mask handles negative bytes: 0xE5 is -27 as a byte, >> 4 gives -2, and &
					// 0xF turns that into 14, written as E.
					result.append(Character.toUpperCase(Character.forDigit((bytes[k] >> 4) & 0xF, 16)));
					result.append(Character.toUpperCase(Character.forDigit(bytes[k] & 0xF, 16)));
				}
			} else {
				result.append(text.charAt(i));
				i++;
			}
		}
		return result.toString();
	}
}
