/*
 * Resolves a message key by searching the holder's bundle list in order and taking the text from
 * the first bundle that has it, then optionally fills ${n} placeholders; a key found nowhere
 * yields null.
 */
package oui.j2ee.core.message;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class PropertyMessageManager {

	public static String formatText(String messageKey, Locale locale,
			Object... params) {
		// Resolves to the two-argument Locale overload, not to a recursive varargs call.
		final String defaultText = formatText(messageKey, locale);
		if (defaultText != null) {
			return MessageFormat.formatMessage(defaultText, params);
		}
		return null;
	}

	public static String formatText(String messageKey, Object... params) {
		return formatText(messageKey, Locale.getDefault(), params);
	}

	public static String formatText(String messageKey, Locale locale) {
		for (String bundleName : PropertyMessageHolder
				.getDefaultResourceBundleList()) {

			ResourceBundle bundle = PropertyMessageHolder.findResourceBundle(
					bundleName, locale);
			try {
				// A missing key, or a null key, is caught and the loop moves on to the next
				// bundle.
				return bundle.getString(messageKey);
			} catch (MissingResourceException e1) {
			} catch (NullPointerException e2) {
			}
		}
		return null;
	}

	public static String formatText(String messageKey) {
		return formatText(messageKey, Locale.getDefault());
	}

}
