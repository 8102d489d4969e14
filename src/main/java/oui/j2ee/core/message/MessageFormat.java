package oui.j2ee.core.message;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oui.j2ee.core.util.CoreUtils;

/**
 * Replaces 1-based placeholders of the form ${n} with the matching argument. For example, "Copy
 * ${1} to ${2}" with the single argument "a" gives "Copy a to ", because a placeholder with no
 * argument becomes empty.
 */
public class MessageFormat {
	private static final String MESSAGE_FORMAT_PATTERN = "(\\$\\{\\d+\\})";
	private static final String DIGIT_FORMAT_PATTERN = "(\\d+)";

	private static Pattern FORMAT_PATTERN = Pattern
			.compile(MESSAGE_FORMAT_PATTERN);
	private static Pattern DIGIT_PATTERN = Pattern
			.compile(DIGIT_FORMAT_PATTERN);

	private MessageFormat() {

	}

	private static boolean isFormatingRequired(String message) {
		return (message != null) ? FORMAT_PATTERN.matcher(message).find()
				: false;
	}

	/**
	 * Maps each placeholder number to its text. A repeated placeholder keeps one entry, which is
	 * enough because replace() substitutes every occurrence.
	 */
	private static Map<Integer, String> extractFormatPattern(String message) {
		Map<Integer, String> group = new LinkedHashMap<Integer, String>();
		Matcher matcher = FORMAT_PATTERN.matcher(message);
		while (matcher.find()) {
			String grpStr = matcher.group();
			Matcher digitMatcher = DIGIT_PATTERN.matcher(grpStr);
			if (digitMatcher.find()) {
				group.put(CoreUtils.convertToInt(digitMatcher.group()), grpStr);
			}
		}
		return group;
	}

	private static String finalizeMessage(String message) {
		String messageCopy = new String(message);
		if (isFormatingRequired(message)) {
			Matcher matcher = FORMAT_PATTERN.matcher(message);
			while (matcher.find()) {
				String grpStr = matcher.group();
				messageCopy = messageCopy.replace(grpStr, "");
			}
		}
		return messageCopy;
	}

	/**
	 * A null message yields an empty string rather than null, and text without any ${n} comes back
	 * unchanged.
	 */
	public static String formatMessage(String message, Object... params) {
		if (message == null)
			return "";

		String messageCopy = new String(message);
		if (message.length() > 0 && isFormatingRequired(message)) {
			final Map<Integer, String> group = extractFormatPattern(message);
			for (Map.Entry<Integer, String> e : group.entrySet()) {
				// Each replace works on the running copy, so an argument that itself contains ${n}
				// can be substituted again by a later entry.
				messageCopy = messageCopy.replace(e.getValue(),
						(e.getKey() > 0 && params.length >= e.getKey()) ? String
								.valueOf(params[e.getKey() - 1]) : "");
			}
		}

		return finalizeMessage(messageCopy);
	}

	/**
	 * API to add resource bundle. The resource bundles will be looked up based
	 * on locale. for example if 'MessageBundle' is the resource bundle path
	 * [MessageBundle_de_CH, MessageBundle_de, MessageBundle]
	 * 
	 * Note: the last added resource bundle will be looked up first for the key
	 * 
	 * @param resourceBundle
	 *            - path to the bundle.
	 */
	public static void addResourceBundle(String resourceBundle) {
		PropertyMessageHolder.addDefaultResourceBundle(resourceBundle);
	}

	/**
	 * API to replace the current bundles with the passed ones.
	 */
	public static void addResourceBundle(Bundles bundle) {
		PropertyMessageHolder.addDefaultResourceBundle(bundle);
	}

	/**
	 * API takes message key and format arguments and returns the formatted
	 * message.
	 * 
	 * @param messageKey
	 * @param params
	 * @return the formatted message, or null if the key is not found
	 */
	public static String formatKey(String messageKey, Object... params) {
		return PropertyMessageManager.formatText(messageKey, params);

	}

}
