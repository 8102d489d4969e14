/*
 * Checks that the endpoint lookup, given the admin port, returns the port of server ms3 for that
 * server's name and of member ms1 for cluster1, and that a delimited string becomes properties.
 */
package oui.j2ee.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import oui.j2ee.core.StandIn;

class CMWSUtilTest {

	@Test
	void endPointOfServerAndOfClusterFirstMember() throws Exception {
		StandIn.start();
		CMWSUtil util = new CMWSUtil();
		assertEquals("http://localhost:" + StandIn.port("ms3") + "/cartridge/wsapi",
				util.getCMWSEndPoint("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, "ms3", null));
		assertEquals("http://localhost:" + StandIn.port("ms1") + "/cartridge/wsapi",
				util.getCMWSEndPoint("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, "cluster1", null));
	}

	@Test
	void propertiesTakeTheirValues() {
		// Each item splits at its first "=" only, so B keeps "x=y", and an item with no "=" maps
		// to its own name, as C does.
		assertEquals(Map.of("A", "1", "B", "x=y", "C", "C"),
				new CMWSUtil().populateProperties(new Properties(), "A=1,B=x=y,C", ",", "="));
	}
}
