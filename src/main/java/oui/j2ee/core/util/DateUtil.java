/*
 * Formats the current time with a SimpleDateFormat pattern; a bad pattern throws
 * IllegalArgumentException.
 */
package oui.j2ee.core.util;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static String getCurrentDate(String format) {
		String currentDate = null;
		Date date = new Date();
		Format formatter = new SimpleDateFormat(format);
		currentDate = formatter.format(date);
		return currentDate;
	}
}
