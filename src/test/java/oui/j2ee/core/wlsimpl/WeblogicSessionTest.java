package oui.j2ee.core.wlsimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oui.j2ee.core.StandIn;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.opss.OPSSJmxFactory;
import oui.j2ee.core.rbo.Domain;

class WeblogicSessionTest {

	/**
	 * Held as a string because the session methods take the port as text; checkT3Connection parses
	 * it.
	 */
	static String port;

	@BeforeAll
	static void startStandIn() throws Exception {
		StandIn.start();
		port = StandIn.port();
	}

	@Test
	void editSessionOnClusterAndServer() throws Exception {
		WeblogicFactory factory = new WeblogicFactory();
		// Opens on cluster1 with rollback set to "true"; the session then reports a cluster target
		// and lists its members ms1 and ms2.
		factory.openEditSession("localhost", port, StandIn.USER, StandIn.PASSWORD, "cluster1", "true", null);
		assertTrue(WeblogicFactory.isSessionTargetCluster());
		assertTrue(WeblogicFactory.isSessionRollBackEnabled());
		assertArrayEquals(new String[] { "ms1", "ms2" }, WeblogicFactory.getSessionMemeberServerList());
		assertEquals(2, WeblogicFactory.getSessionMemberServerCount());
		// After save, close and cleanup, no edit connection remains, so asking for one throws.
		factory.saveEditSession();
		factory.closeEditSession();
		factory.cleanupEditSession();
		assertThrows(JOUINotInEditSessionException.class, WeblogicFactory::getEditConnection);

		factory.openEditSession("localhost", port, StandIn.USER, StandIn.PASSWORD, "ms3", "false", null);
		assertFalse(WeblogicFactory.isSessionTargetCluster());
		// Changing the JTA timeout leaves a pending change and a lock held by the current user,
		// which the two queries below confirm.
		new Domain().updateJtaTimeout("3600");
		assertTrue(new WeblogicSessionManager().currentUserPendingChangesInDomain("localhost", port,
				StandIn.USER, StandIn.PASSWORD, null));
		assertTrue(new WeblogicSessionManager().currentUserConfigurationLock("localhost", port,
				StandIn.USER, StandIn.PASSWORD, null));
		// Reopening with a null target and then calling saveCloseEditSession saves the change and
		// releases the lock, so both queries turn false.
		factory.openEditSession("localhost", port, StandIn.USER, StandIn.PASSWORD, null, null);
		factory.saveCloseEditSession();
		assertFalse(new WeblogicSessionManager().currentUserPendingChangesInDomain("localhost", port,
				StandIn.USER, StandIn.PASSWORD, null));
		assertFalse(new WeblogicSessionManager().currentUserConfigurationLock("localhost", port,
				StandIn.USER, StandIn.PASSWORD, null));
	}

	@Test
	void rejectedLoginsAndRefusedPort() throws Exception {
		WeblogicFactory factory = new WeblogicFactory();
		// All four entry points report a wrong password with this same message.
		String invalid = "Unable to connect to WebLogic, username/password invalid";
		assertEquals(invalid, assertThrows(JOUIUnabletoConnectException.class, () -> factory.openEditSession(
				"localhost", port, StandIn.USER, "wrong", "AdminServer", null)).getMessage());
		assertEquals(invalid, assertThrows(JOUIUnabletoConnectException.class, () -> factory.openReadSession(
				"localhost", port, StandIn.USER, "wrong", null)).getMessage());
		assertEquals(invalid, assertThrows(JOUIUnabletoConnectException.class, () -> factory.openTargetRuntimeConnection(
				"localhost", port, StandIn.USER, "wrong", "ms3", null, null)).getMessage());
		assertEquals(invalid, assertThrows(JOUIUnabletoConnectException.class, () -> OPSSJmxFactory.initializeEMConnection(
				"localhost", port, StandIn.USER, "wrong", null)).getMessage());
		int closed;
		// Binds a free port and closes it at once, so nothing listens there and the check reports
		// an incorrect port.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		assertEquals("Unable to connect to WebLogic, incorrect port", assertThrows(JOUIUnabletoConnectException.class,
				() -> factory.checkT3Connection("localhost", closed, StandIn.USER, StandIn.PASSWORD)).getMessage());
	}

	@Test
	void editSessionRefusals() throws Exception {
		WeblogicFactory factory = new WeblogicFactory();
		// The rollback flag "maybe" is refused, as is the unknown target on the next call; neither
		// failure leaves an edit connection or a lock.
		assertThrows(JOUIInvalidInputException.class, () -> factory.openEditSession("localhost", port,
				StandIn.USER, StandIn.PASSWORD, "ms1", "maybe", null));
		assertThrows(JOUIInvalidInputException.class, () -> factory.openEditSession("localhost", port,
				StandIn.USER, StandIn.PASSWORD, "nowhere", "false", null));
		assertThrows(JOUINotInEditSessionException.class, WeblogicFactory::getEditConnection);
		assertFalse(new WeblogicSessionManager().currentUserConfigurationLock("localhost", port,
				StandIn.USER, StandIn.PASSWORD, null));
		// The non-numeric port "x7001" fails as a connection error, not as invalid input.
		assertThrows(JOUIUnabletoConnectException.class, () -> factory.openReadSession("localhost", "x7001",
				StandIn.USER, StandIn.PASSWORD, null));
	}

	@Test
	void readAndTargetRuntimeSessionsAndT3Check() throws Exception {
		WeblogicFactory factory = new WeblogicFactory();
		// A trust store already set must survive a read session opened with a blank last argument;
		// the finally block clears the property so that later tests are unaffected.
		System.setProperty("javax.net.ssl.trustStore", "keep.jks");
		try {
			factory.openReadSession("localhost", port, StandIn.USER, StandIn.PASSWORD, " ");
			assertEquals("keep.jks", System.getProperty("javax.net.ssl.trustStore"));
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
		}
		assertEquals("test_domain", new Domain().getDomainName());
		factory.closeReadSession();
		// Once the read session is closed, the domain connection is gone and asking for it throws.
		assertThrows(JOUINotInEditSessionException.class, WeblogicFactory::getDomainConnection);

		// Opens a runtime connection to member ms1 of cluster1.
		factory.openTargetRuntimeConnection("localhost", port, StandIn.USER, StandIn.PASSWORD, "cluster1", null, "ms1");
		assertEquals("test_domain", WeblogicFactory.getTargetRuntimeConnection().getDefaultDomain());
		factory.closeTargetRuntimeConnection();

		assertTrue(factory.checkT3Connection("localhost", Integer.parseInt(port), StandIn.USER, StandIn.PASSWORD));
		assertThrows(JOUIUnabletoConnectException.class,
				() -> factory.checkT3Connection("localhost", Integer.parseInt(port), StandIn.USER, "wrong"));
	}
}
