package oui.j2ee.core.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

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
		assertEquals("Extra a and ", MessageFormat.formatKey("extra.key", "a"));
		MessageFormat.addResourceBundle(new Bundles() {
			@Override
			public String[] getDefaultBundleList() {
				return new String[] { "TestExtraResources" };
			}
		});
		assertNull(MessageFormat.formatKey("pv.min.pass.chars", 8));
		MessageFormat.addResourceBundle(new Bundles());
		assertNull(MessageFormat.formatKey("extra.key"));
		assertEquals("The password must have at least 8 characters.", MessageFormat.formatKey("pv.min.pass.chars", 8));
	}

	@Test
	void formatMessageFillsAndEmptiesPlaceholders() {
		assertEquals("Copy a to ", MessageFormat.formatMessage("Copy ${1} to ${2}", "a"));
		assertEquals("", MessageFormat.formatMessage(null));
	}
}
