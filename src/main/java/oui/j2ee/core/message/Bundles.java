/*
 * Registers four default message bundle names in order; each add goes to the front, so the last
 * name listed is searched first.
 */
package oui.j2ee.core.message;

public class Bundles {


	public void overrideDefaultBundles() {
		for (String bndl : getDefaultBundleList()) {
			PropertyMessageHolder.addDefaultResourceBundle(bndl);
		}

	}

	public String[] getDefaultBundleList() {
		return new String[] { "platform-install-resources",
				"J2EEQueriesResources", "J2EEActionsResources",
				"J2EECoreResources" };
	}
}
