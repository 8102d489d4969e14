package oui.j2ee.core.util;

/**
 * This class contains some of the utility methods used in the Core module.
 * All methods in this class like the utility methods are static.
 *
 */
public class CoreUtils {

	/**
	 * Default Constructor
	 */
	public CoreUtils() {
		super();
	}

	/**
	 * @param text
	 * @return int
	 */
	public static int convertToInt(String text) {
		int value = 0;
		try {
			// Null, non-numeric, padded or out-of-range text all give 0, e.g. "42" gives 42 and "
			// 42" gives 0.
			value = new Integer(text);
		} catch (NumberFormatException exc) {
			// not a number, fall back to 0
		}
		return value;
	}

	/**
	 * @param text
	 * @return boolean true or false
	 */
	public static boolean convertToBoolean(String text) {
		// True only for "true" ignoring case. Null gives false.
		return Boolean.parseBoolean(text);
	}

	/**
	 * @param text
	 * @return String
	 */
	public static String convertToEmptyIfNull(String text) {
		return ((text != null) ? text : "");
	}

	/**
	 * @param object
	 * @return String
	 */
	public static String convertToString(Object object) {
		// Null stays null, unlike convertToEmptyIfNull.
		return (object != null ? String.valueOf(object) : null);
	}

	/**
	 * @param text
	 * @return boolean true/false
	 */
	public static boolean isEmpty(String text) {
		// Null and whitespace-only text count as empty.
		return (text != null ? text.trim().equals("") : true);
	}
	
	/**
	 * Only tests for null. A String argument of static type String uses the overload above.
	 */
	public static boolean isEmpty(Object obj) {
		return (obj == null);		
	}
}
