/*
 * Queries and changes domain and target configuration through Domain, Target, MigratableTarget,
 * ConfigObjectHelper and CustomRuntimeMBean on the StandIn domain. Before each test an edit
 * session is opened with no target, and EditSessionTest saves it after each test, so writes from
 * one test are visible to the next. Some results are read back directly over WeblogicFactory's
 * edit connection. Runtime checks open a separate target runtime connection, which must be closed.
 * Expected values follow the StandIn layout: ms2 shut down, cluster1 made of ms1 and ms2, ms3
 * standalone.
 */
package oui.j2ee.core.rbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oui.j2ee.core.EditSessionTest;
import oui.j2ee.core.StandIn;
import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

class DomainTargetTest extends EditSessionTest {

	@BeforeEach
	void openEdit() throws Exception {
		// A null target leaves the edit session tied to no single server.
		open(null);
	}

	@Test
	void domainQueries() throws Exception {
		Domain domain = new Domain();
		assertEquals(StandIn.domainHome().getAbsolutePath(), domain.getDomainHome());
		assertEquals("test_domain", domain.getDomainName());
		assertEquals("12.2.1.4.0", domain.getDomainVersion());
		assertEquals("AdminServer", domain.getAdminServerName());
		assertFalse(domain.isClusterConstraintsEnabled());
		// This mode lists only standalone running servers: ms1 is running but belongs to cluster1,
		// and cluster1 itself is only partly running. Every entry ends with a comma.
		assertEquals("AdminServer  (Server is running),ms3  (Server is running),",
				domain.getTargets("SASRVR_CLUSTER_RUNNING"));
		// SHOW_ALL lists every server, running or not, followed by the clusters.
		assertEquals("AdminServer  (Server is running),ms1  (Server is running),ms2  (Server is not running),"
				+ "ms3  (Server is running),cluster1  (Cluster is partially running),", domain.getTargets("SHOW_ALL"));
		assertEquals("cluster1  (Cluster is partially running),", domain.getTargets("ONLY_CLUSTER"));
		// ONLY_SERVERS_RUNNING includes the clustered ms1 and leaves out the shut-down ms2.
		assertEquals("AdminServer  (Server is running),ms1  (Server is running),ms3  (Server is running),",
				domain.getTargets("ONLY_SERVERS_RUNNING"));

		// The timeout is passed as text and read back from the JTA MBean as the integer 120.
		domain.updateJtaTimeout("120");
		ObjectName jta = (ObjectName) WeblogicFactory.getDomainConnection().getAttribute(
				WeblogicFactory.getDomainConfiguration(), "JTA");
		assertEquals(120, WeblogicFactory.getDomainConnection().getAttribute(jta, "TimeoutSeconds"));

		assertTrue(domain.isUserAdmin(StandIn.USER));
		assertTrue(domain.checkUsersGroup(StandIn.USER, "Administrators"));
		// For an unknown user, checkUsersGroup throws rather than returning false.
		assertThrows(JOUIUnabletoGetMbeanObjectException.class, () -> domain.checkUsersGroup("nobody", "Administrators"));

		// A Domain built with its own connection arguments works while the edit session is still
		// open.
		Domain dynamic = new Domain("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null);
		assertEquals("AdminServer", dynamic.getAdminServerName());
	}

	@Test
	void targetQueries() throws Exception {
		Target cluster = new Target("cluster1");
		assertTrue(cluster.isCluster());
		// Members are comma-terminated; ms2 is counted as a member but not listed as running.
		assertEquals("ms1,ms2,", cluster.getClusterMembers());
		assertEquals(2, cluster.getClusterMembersCount());
		assertEquals("cluster", cluster.getTargetType());
		assertEquals("ms1,", cluster.getClusterMembersRunning());
		Target ms3 = new Target("ms3");
		assertTrue(ms3.isServer());
		// The listen port is the free port StandIn gave ms3, and the SSL port is 9000 plus 3.
		assertEquals(StandIn.port("ms3"), ms3.getListenPort());
		assertEquals("localhost", ms3.getListenAddress());
		assertEquals("9003", ms3.getSSLListenPort());
		assertFalse(ms3.isSSLEnabled());
		assertTrue(ms3.getServerRuntime().containsKey("ms3"));
		// The runtime Java values equal this test JVM's system properties.
		assertEquals(System.getProperty("java.vendor"), ms3.getJavaVendor().get("ms3"));
		assertEquals(System.getProperty("java.version"), ms3.getJavaVersion().get("ms3"));
		assertTrue(ms3.getJavaVmMaxHeapMB().get("ms3") > 0);
		assertEquals(System.getProperty("java.vm.vendor"), ms3.getJavaVmVendor().get("ms3"));
		Target dynamic = new Target("ms3", "localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null);
		assertEquals(StandIn.port("ms3"), dynamic.getListenPort());
	}

	@Test
	void targetWritesAndLifeCycle() throws Exception {
		Target ms3 = new Target("ms3");
		ms3.setSSLListenPort("9443");
		assertEquals("9443", ms3.getSSLListenPort());
		// changeSSL turns SSL on for the given port, and manageServerPort with "false" turns it
		// off again.
		ms3.changeSSL("9443", "true");
		assertTrue(ms3.isSSLEnabled());
		ms3.manageServerPort("false", true);
		assertFalse(ms3.isSSLEnabled());
		ms3.setStuckThreadMaxTime(900, true);
		assertTrue(ms3.isTargetRunning());
		// Shutdown and start each return true, and the state checks confirm each step.
		assertTrue(ms3.shutdownTarget());
		assertTrue(ms3.isTargetShutdown());
		assertTrue(ms3.startTarget());
		assertTrue(ms3.isTargetRunning());

		Target cluster = new Target("cluster1");
		cluster.updateClusterAddress();
		// The cluster address joins host:port of each member with commas and no trailing comma,
		// ms1 first and then ms2.
		assertEquals("localhost:" + StandIn.port("ms1") + ",localhost:" + StandIn.port("ms2"), cluster.getClusterAddress());
		// The unique port offered is not among the listen ports already used in the domain.
		assertFalse(ms3.getAllListenPorts().contains(ms3.getUniquePortInDomain()));
		assertTrue(ms3.getApplicationUrls("app", false).contains("http://localhost:" + StandIn.port("ms3")));

		MBeanServerConnection edit = WeblogicFactory.getEditConnection();
		ObjectName server = new ConfigObjectHelper().getServer("ms3");
		assertEquals(900, edit.getAttribute(server, "StuckThreadMaxTime"));
		ObjectName webServer = (ObjectName) edit.getAttribute(server, "WebServer");
		// The frontend host and port are written straight to the WebServer MBean, and getProxyUrl
		// builds its address from them.
		edit.setAttribute(webServer, new Attribute("FrontendHost", "proxy.example"));
		edit.setAttribute(webServer, new Attribute("FrontendHTTPPort", 8080));
		assertEquals("proxy.example", ms3.getFrontendHost());
		assertEquals(8080, ms3.getFrontendHTTPPort());
		assertTrue(ms3.getProxyUrl("app", false).contains("proxy.example:8080"));
		ObjectName start = (ObjectName) edit.getAttribute(server, "ServerStart");
		edit.setAttribute(start, new Attribute("ClassPath", "/opt/lib/a.jar"));
		assertEquals("/opt/lib/a.jar", ms3.getClasspath());
		// This not-found message names the target with the word Target, unlike the one from
		// getListenPort below.
		assertEquals("Target nowhere not found", assertThrows(JOUITargetNotFoundException.class,
				() -> new Target("nowhere").getClasspath()).getMessage());
	}

	@Test
	void serverStartStopAndNotFoundMessages() throws Exception {
		assertEquals("nowhere not found", assertThrows(JOUITargetNotFoundException.class,
				() -> new Target("nowhere").getListenPort()).getMessage());
		assertEquals("Server 'nosuch' not found", assertThrows(JOUITargetNotFoundException.class,
				() -> new Target("cluster1").updateClusterAddressWebLogicBug("nosuch")).getMessage());
		Target ms2 = new Target("ms2");
		// ms2 starts out shut down, so startTarget here runs with a startup timeout of "3".
		ms2.setStartupTimeout("3");
		WeblogicFactory runtime = new WeblogicFactory();
		assertTrue(ms2.startTarget());
		// The runtime connection to ms2 opens only while ms2 runs; after shutdown, opening it
		// again throws JOUIUnabletoConnectException.
		runtime.openTargetRuntimeConnection("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, "ms2", null, null);
		assertTrue(ms2.shutdownTarget());
		runtime.closeTargetRuntimeConnection();
		assertThrows(JOUIUnabletoConnectException.class, () -> runtime.openTargetRuntimeConnection("localhost",
				StandIn.port(), StandIn.USER, StandIn.PASSWORD, "ms2", null, null));
	}

	@Test
	void migratableTargetCustomMBeanAndHelper() throws Exception {
		MBeanServerConnection edit = WeblogicFactory.getEditConnection();
		// The migratable target is created through the domain MBean's createMigratableTarget
		// operation. The helper later finds it from the server name ms1 alone.
		ObjectName mt = (ObjectName) edit.invoke(WeblogicFactory.getDomainConfiguration(), "createMigratableTarget",
				new Object[] { "ms1 (migratable)" }, new String[] { "java.lang.String" });
		edit.setAttribute(mt, new Attribute("MigrationPolicy", "exactly-once"));
		MigratableTarget target = new MigratableTarget();
		target.setName("ms1 (migratable)");
		assertTrue(target.exist());
		assertEquals("exactly-once", target.retrieveServiceMigrationPolicy());
		ConfigObjectHelper helper = new ConfigObjectHelper();
		assertEquals(mt, helper.getMigratableTarget("ms1"));
		assertNotNull(helper.getServer("ms1"));
		assertNotNull(helper.getTarget("cluster1"));
		target.setName("none");
		// exist is decided by name, so renaming the object to "none" makes it report false.
		assertFalse(target.exist());
	}

	@Test
	void customRuntimeMBeanOnTargetConnection() throws Exception {
		WeblogicFactory runtime = new WeblogicFactory();
		runtime.openTargetRuntimeConnection("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, "ms3", null, null);
		try {
			CustomRuntimeMBean custom = new CustomRuntimeMBean();
			custom.setMbeanObjectName("com.example:Name=Counter,Type=Custom");
			// Entries are split on "-," and each name from its value on "-:". "BtrueB" reads back
			// as Boolean.TRUE, while "/opt/true/lib" stays a string.
			custom.setCustomAttributes("Label-:first-,Enabled-:BtrueB-,Path-:/opt/true/lib");
			// The no-argument call applies the attribute string set just above.
			custom.setCustomAttributes();
			custom.setoperationName("reset");
			// Signature types and parameter values are both split on "-,", and the values are
			// converted to the matching types. Empty strings call the operation with no arguments,
			// as "clear[]" shows.
			custom.setoperationSignature("java.lang.String-,java.lang.String");
			custom.setoperationParameters("a-,b");
			custom.callCustomOperation();
			custom.setoperationName("add");
			custom.setoperationSignature("int-,boolean");
			custom.setoperationParameters("5-,true");
			custom.callCustomOperation();
			custom.setoperationName("clear");
			custom.setoperationSignature("");
			custom.setoperationParameters("");
			custom.callCustomOperation();
			MBeanServerConnection connection = WeblogicFactory.getTargetRuntimeConnection();
			ObjectName counter = new ObjectName("com.example:Name=Counter,Type=Custom");
			assertEquals("first", connection.getAttribute(counter, "Label"));
			assertEquals(Boolean.TRUE, connection.getAttribute(counter, "Enabled"));
			assertEquals("/opt/true/lib", connection.getAttribute(counter, "Path"));
			// The MBean records each invoked operation with its arguments, in call order.
			assertEquals(List.of("reset[a, b]", "add[5, true]", "clear[]"),
					List.of((String[]) connection.getAttribute(counter, "InvokedOperations")));
		} finally {
			// The runtime connection is closed in finally, so it does not stay open after a failed
			// assertion.
			runtime.closeTargetRuntimeConnection();
		}
	}
}
