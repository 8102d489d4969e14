/*
 * Checks how ServerArgumentHandler merges an existing argument string with new input. The result
 * lists arguments in sorted order, each followed by a space. With override set, a new value
 * replaces an old one of the same argument; without it, the old value stays and only new arguments
 * are added. Input that does not start with a dash is refused.
 */
package oui.j2ee.core.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import oui.j2ee.core.exception.JOUIInvalidInputException;

class ServerArgumentHandlerTest {

	private static String merge(String existing, String input, boolean override) throws Exception {
		return new ServerArgumentHandler(existing, input, override).getResultedString();
	}

	@Test
	void mergesOverridingOrKeeping() throws Exception {
		assertEquals("-Dfoo=bar -Xms256m -Xmx1g ", merge("-Xms256m -Xmx512m", "-Xmx1g -Dfoo=bar", true));
		// Without override, -Xmx512m is kept, while the new -Dfoo=bar is still added.
		assertEquals("-Dfoo=bar -Xms256m -Xmx512m ", merge("-Xms256m -Xmx512m", "-Xmx1g -Dfoo=bar", false));
		assertEquals("-Xmx2g ", merge("-Xmx2g", "-Xmx1024m", false));
	}

	@Test
	void onlyWholeSizesAreSplit() throws Exception {
		// Values such as oracle12g and app1m.log are not taken for memory sizes, so these
		// arguments pass through whole.
		assertEquals("-Dlog.file=/tmp/app1m.log -Doracle.home=/u01/oracle12g -Dsize=512m ",
				merge("-Dsize=256m", "-Doracle.home=/u01/oracle12g -Dlog.file=/tmp/app1m.log -Dsize=512m", true));
	}

	@Test
	void dottedVersionsAndMissingValuesReplace() throws Exception {
		assertEquals("-Dver=1.2.4 ", merge("-Dver=1.2.3", "-Dver=1.2.4", true));
		// A bare -Xmx with no value still replaces -Xmx512m.
		assertEquals("-Xmx ", merge("-Xmx512m", "-Xmx", true));
	}

	@Test
	void invalidArgumentIsRefused() {
		assertThrows(JOUIInvalidInputException.class, () -> merge("-Xmx512m", "Xmx1g", true));
	}
}
