/*
 * Keeps a process-wide ordered list of resource bundle base names and a cache of loaded bundles
 * keyed by name and locale, which PropertyMessageManager walks to resolve message keys. The list
 * is filled when the class initializes, using the current Bundles object, and is filled again when
 * that object is swapped. Names added later go to the front, so newer bundles shadow older ones
 * for the same key. A bundle that cannot be found is cached as an empty marker, so later lookups
 * skip it without trying to load it again.
 */
package oui.j2ee.core.message;

import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * 
 * This class holds all the bundles list and Bundles object (if replaced).
 * 
 */
class PropertyMessageHolder {

	private static final List<String> DEFAULT_RESOURCE_BUNDLES = new CopyOnWriteArrayList<String>();
	private static final ResourceBundle EMPTY_BUNDLE = new EmptyResourceBundle();
	private static boolean reloadBundles = false;
	private static final ConcurrentMap<String, ResourceBundle> bundlesMap = new ConcurrentHashMap<String, ResourceBundle>();
	private static Logger LOG = Logger.getLogger(PropertyMessageHolder.class
			.getName());

	private static Bundles bundles = new Bundles();

	static {
		// Static initializers run in textual order, so this block runs after the list, map and
		// bundles fields above are set; placed earlier, it would see them as null.
		loadDefaultResourceBundles();
	}

	public static synchronized void loadDefaultResourceBundles() {
		DEFAULT_RESOURCE_BUNDLES.clear();
		bundles.overrideDefaultBundles();
		reloadBundles(Locale.getDefault());
	}

	public static void setReloadBundles(boolean reloadBundles) {
		PropertyMessageHolder.reloadBundles = reloadBundles;
	}

	public static List<String> getDefaultResourceBundleList() {
		return DEFAULT_RESOURCE_BUNDLES;
	}

	public static void addDefaultResourceBundle(String resourceBundlePath) {
		synchronized (DEFAULT_RESOURCE_BUNDLES) {
			// Removing first keeps each name once and moves it to the front: adding B to [A, B]
			// gives [B, A].
			DEFAULT_RESOURCE_BUNDLES.remove(resourceBundlePath);
			DEFAULT_RESOURCE_BUNDLES.add(0, resourceBundlePath);
		}
	}

	/**
	 * The list is cleared before it is refilled from the new object, so names added earlier one at
	 * a time are dropped.
	 */
	public static synchronized void addDefaultResourceBundle(Bundles bundleObj) {
		bundles = bundleObj;
		loadDefaultResourceBundles();
	}

	private static String createResourceBundleKey(String bundleName,
			Locale locale) {
		// For example, J2EECoreResources with locale de_CH gives the key J2EECoreResources_de_CH.
		return bundleName + "_" + locale.toString();
	}

	public static ResourceBundle findResourceBundle(final String bundleName,
			final Locale locale) {
		final String key = createResourceBundleKey(bundleName, locale);

		ResourceBundle bundle = null;
		try {
			if (!bundlesMap.containsKey(key)) {
				bundle = ResourceBundle.getBundle(bundleName, locale);
				bundlesMap.put(key, bundle);
			}
		} catch (MissingResourceException ex) {
			bundle = EMPTY_BUNDLE;
			bundlesMap.put(key, bundle);
		}

		bundle = bundlesMap.get(key);
		return bundle;
	}

	public static synchronized void reloadBundles(Locale locale) {
		for (String bundleName : getDefaultResourceBundleList()) {
			bundlesMap.clear();
			// The JDK cache is cleared only when reloading is enabled, so changed bundle files
			// are read again.
			if (reloadBundles) {
				ResourceBundle.clearCache();
			}
			findResourceBundle(bundleName, locale);
		}
	}

	/**
	 * A ResourceBundle without contents, used to mark nonexisting resources.
	 */
	private static class EmptyResourceBundle extends ResourceBundle {

		@Override
		public Enumeration<String> getKeys() {
			return null;
		}

		@Override
		protected Object handleGetObject(String key) {
			return null;
		}
	}
}
