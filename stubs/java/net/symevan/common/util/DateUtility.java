/* Stand-in for the framework's date helpers (not this project's code). */
package net.symevan.common.util;

import java.sql.Timestamp;
import java.util.Date;

public class DateUtility {

	public static Date getCurrentTime() {
		return new Date();
	}

	public static Timestamp constructTimestamp(Date date) {
		return new Timestamp(date.getTime());
	}
}
