/*
 * Checks MessageFormat lookups against a static list of resource bundles. Adding a bundle by name
 * extends the list, while passing a Bundles object replaces the list with that object's default
 * names; new Bundles() restores the core bundle. A missing key gives null. The bundle list is
 * static and shared, so each test that changes it puts the default back.
 */
package oui.j2ee.core.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MessageFormatTest {

	@Test
	void formatKeyReadsTheCoreBundle() {
		assertEquals("The password must have at least 8 characters.",
				MessageFormat.formatKey("pv.min.pass.chars", 8));
		assertNull(MessageFormat.formatKey("no.such.key"));
	}

	@Test
	void addedBundlesAreSearchedAndReplaced() {
		MessageFormat.addResourceBundle("TestExtraResources");
		// With only one argument given, the second placeholder is left empty.
		assertEquals("Extra a and ", MessageFormat.formatKey("extra.key", "a"));
		MessageFormat.addResourceBundle(new Bundles() {
			@Override
			public String[] getDefaultBundleList() {
				return new String[] { "TestExtraResources" };
			}
		});
		// Once the list holds only TestExtraResources, core keys such as pv.min.pass.chars give
		// null.
		assertNull(MessageFormat.formatKey("pv.min.pass.chars", 8));
		MessageFormat.addResourceBundle(new Bundles());
		assertNull(MessageFormat.formatKey("extra.key"));
		assertEquals("The password must have at least 8 characters.", MessageFormat.formatKey("pv.min.pass.chars", 8));
	}

	@Test
	void reloadReadsChangedBundleFiles() throws Exception {
		// The file is written beside TestExtraResources.properties, which puts it on the classpath
		// as bundle ReloadResources.
		Path file = Path.of(getClass().getResource("/TestExtraResources.properties").toURI())
				.resolveSibling("ReloadResources.properties");
		Bundles reloadOnly = new Bundles() {
			@Override
			public String[] getDefaultBundleList() {
				return new String[] { "ReloadResources" };
			}
		};
		try {
			Files.writeString(file, "reload.key=one\n");
			MessageFormat.addResourceBundle(reloadOnly);
			assertEquals("one", MessageFormat.formatKey("reload.key"));
			Files.writeString(file, "reload.key=two\n");
			// The reload flag is set before the bundle is added again, and the rewritten value two
			// is then returned.
			PropertyMessageHolder.setReloadBundles(true);
			MessageFormat.addResourceBundle(reloadOnly);
			assertEquals("two", MessageFormat.formatKey("reload.key"));
		} finally {
			// The finally block resets the flag, restores the default bundles and deletes the
			// file, so later tests see the core bundle only.
			PropertyMessageHolder.setReloadBundles(false);
			MessageFormat.addResourceBundle(new Bundles());
			Files.delete(file);
		}
	}

	@Test
	void formatMessageFillsAndEmptiesPlaceholders() {
		// ${1} is filled and ${2} becomes empty, while a null message yields an empty string.
		assertEquals("Copy a to ", MessageFormat.formatMessage("Copy ${1} to ${2}", "a"));
		assertEquals("", MessageFormat.formatMessage(null));
	}
}
