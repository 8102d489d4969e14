/*
 * Deploys small archives, built on the fly, into the StandIn domain by two routes:
 * WeblogicDeployerBuilder with its Deployer, and the command-line WebLogicDeployable. Results are
 * checked through Domain and Target queries, and by reading deployment MBeans over a JMX
 * connection of their own. Deployments stay in the domain for the rest of the JVM, so each test
 * uses its own module names. The archives share one class-wide temporary directory.
 */
package oui.j2ee.core.deployer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import java.util.Hashtable;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oui.j2ee.core.StandIn;
import oui.j2ee.core.common.Global;
import oui.j2ee.core.exception.DeployerException;
import oui.j2ee.core.exception.JOUIDeploymentException;
import oui.j2ee.core.message.MessageFormat;
import oui.j2ee.core.rbo.Domain;
import oui.j2ee.core.rbo.Target;
import oui.j2ee.core.wbo.WebLogicDeployable;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

class DeploymentTest {

	/**
	 * Static, so one directory serves every test and archives from earlier tests stay on disk.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void startStandIn() throws Exception {
		StandIn.start();
	}

	/**
	 * The manifest entries are read as name and value pairs; for example ("Specification-Version",
	 * "2.0") sets that attribute. Each archive holds a single index.html entry.
	 */
	static File archive(String name, String... manifestEntries) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for (int i = 0; i < manifestEntries.length; i += 2) {
			manifest.getMainAttributes().putValue(manifestEntries[i], manifestEntries[i + 1]);
		}
		File file = dir.resolve(name).toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest)) {
			out.putNextEntry(new JarEntry("index.html"));
			out.write("<html/>".getBytes());
		}
		return file;
	}

	/**
	 * The builder points at the admin port with the StandIn user and password, and its targets are
	 * taken in the order given.
	 */
	static WeblogicDeployerBuilder builder(String module, File source, String... targets) {
		WeblogicDeployerBuilder builder = new WeblogicDeployerBuilder();
		builder.setHost("localhost");
		builder.setPort(Integer.parseInt(StandIn.port()));
		builder.setUser(StandIn.USER);
		builder.setPassword(StandIn.PASSWORD);
		builder.setModuleName(module);
		builder.setSource(source);
		builder.setTargets(List.of(targets));
		return builder;
	}

	/**
	 * Returns null when no application or library name starts with the given name.
	 */
	static Object state(String name) throws Exception {
		return read(name, "State");
	}

	static Object read(String name, String attribute) throws Exception {
		return access(name, attribute, null);
	}

	/**
	 * An attribute of the deployment, read (or first written, when a value is given) over a
	 * connection of its own so that no session is touched.
	 */
	static Object access(String name, String attribute, Object value) throws Exception {
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put("java.naming.security.principal", StandIn.USER);
		env.put("java.naming.security.credentials", StandIn.PASSWORD);
		env.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
		try (JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL("t3", "localhost",
				Integer.parseInt(StandIn.port()), "/jndi/weblogic.management.mbeanservers.domainruntime"), env)) {
			MBeanServerConnection connection = connector.getMBeanServerConnection();
			ObjectName domain = new ObjectName("com.bea:Name=test_domain,Type=Domain");
			// Applications are searched before libraries. A name matches by prefix, so "catalog"
			// would also find "catalog#2.0" and "shop" would find "shop2".
			for (String kind : new String[] { "AppDeployments", "Libraries" }) {
				for (ObjectName deployment : (ObjectName[]) connection.getAttribute(domain, kind)) {
					if (((String) connection.getAttribute(deployment, "Name")).startsWith(name)) {
						// The value is written before the read, so the return shows the value just
						// set.
						if (value != null) {
							connection.setAttribute(deployment, new javax.management.Attribute(attribute, value));
						}
						return connection.getAttribute(deployment, attribute);
					}
				}
			}
			return null;
		}
	}

	@Test
	void builderRunsEveryOperation() throws Exception {
		File war = archive("shop.war");
		WeblogicDeployerBuilder bad = builder("shop", war, "ms3");
		// A blank password fails validation. The expected message uses the same key, with "Empty"
		// as the fourth argument.
		bad.setPassword(" ");
		IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, bad::validateInput);
		assertEquals(MessageFormat.formatKey("deploy.api.empty.arg", "localhost", StandIn.port(), StandIn.USER,
				"Empty", "shop"), refused.getMessage());

		Deployer deployer = builder("shop", war, "ms3").buildDeployer();
		// The lifecycle runs as follows: deploy leaves the application active, stop leaves it
		// prepared, and start, redeploy and update bring it back to active.
		assertTrue(deployer.deploy());
		assertEquals("STATE_ACTIVE", state("shop"));
		assertTrue(deployer.stop());
		assertEquals("STATE_PREPARED", state("shop"));
		assertTrue(deployer.start());
		assertTrue(deployer.redeploy());
		assertTrue(deployer.update());
		assertEquals("STATE_ACTIVE", state("shop"));
		Domain domain = new Domain("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null);
		assertTrue(domain.isApplicationExist("shop"));
		// Commas are stripped before comparing, so a separator after the target name does not
		// matter.
		assertEquals("ms3", domain.getDeploymentTarget("shop").replace(",", ""));
		// The result has the form version:target; an unversioned application gives ":ms3", and the
		// library below gives "2.0.1:ms3".
		assertEquals(":ms3", domain.getLatestModuleVersion("shop"));
		assertEquals(war.getAbsolutePath(), domain.getDeploymentSource("shop"));
		assertEquals(List.of("ms3"), domain.getAppsTargetServer("shop"));
		assertTrue(new Target("ms3", "localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null)
				.isApplicationExist("shop"));
		assertTrue(deployer.undeploy());
		// This null check depends on shop2 not existing yet; the prefix match in access would
		// otherwise find it.
		assertEquals(null, state("shop"));
		assertFalse(domain.isApplicationExist("shop"));

		// distribute alone stops at the prepared state.
		assertTrue(builder("shop2", war, "ms3").buildDeployer().distribute());
		assertEquals("STATE_PREPARED", state("shop2"));
		// An unknown target fails with IllegalArgumentException at deploy, and starting a module
		// that was never deployed raises DeployerException.
		assertThrows(IllegalArgumentException.class, () -> builder("shop3", war, "nowhere").buildDeployer().deploy());
		assertThrows(DeployerException.class, () -> builder("never", war, "ms3").buildDeployer().start());
	}

	@Test
	void builderDeploysVersionedLibrary() throws Exception {
		// The manifest versions match the spec and implementation versions set on the builder.
		File jar = archive("shared-lib.jar", "Specification-Version", "2.0", "Implementation-Version", "2.0.1");
		WeblogicDeployerBuilder builder = builder("sharedlib", jar, "ms3");
		builder.setLibrary(true);
		builder.setSpecVersion("2.0");
		builder.setImplVersion("2.0.1");
		assertTrue(builder.buildDeployer().deploy());
		Domain domain = new Domain("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null);
		assertTrue(domain.isLibExist("sharedlib"));
		assertEquals("2.0.1", domain.getLibraryVersion("sharedlib"));
		assertEquals("2.0.1:ms3", domain.getLatestModuleVersion("sharedlib"));
		assertTrue(builder.buildDeployer().undeploy());
		assertFalse(domain.isLibExist("sharedlib"));
	}

	@Test
	void libraryVersionsAndUntargetedDeployments() throws Exception {
		// Two versions of verlib are deployed under one name. Asked with no version,
		// getDeploymentSource returns the 10.0 archive, which is the later of the two deployed.
		for (String version : new String[] { "9.0", "10.0" }) {
			WeblogicDeployerBuilder builder = builder("verlib", archive("verlib" + version + ".jar"), "ms3");
			builder.setLibrary(true);
			builder.setSpecVersion(version);
			builder.setImplVersion(version);
			assertTrue(builder.buildDeployer().deploy());
		}
		Domain domain = new Domain("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null);
		assertEquals(dir.resolve("verlib10.0.jar").toString(), domain.getDeploymentSource("verlib", null, null));

		// Only an implementation version is set, and getLibraryVersion reports it.
		WeblogicDeployerBuilder implOnly = builder("impllib", archive("impllib.jar"), "ms3");
		implOnly.setLibrary(true);
		implOnly.setImplVersion("3.1");
		assertTrue(implOnly.buildDeployer().deploy());
		assertEquals("3.1", domain.getLibraryVersion("impllib"));

		assertTrue(builder("bare", archive("bare.war"), "ms3").buildDeployer().deploy());
		// Writing an empty target array through JMX leaves the deployment untargeted, and
		// getDeploymentTarget then returns an empty string.
		access("bare", "Targets", new ObjectName[0]);
		assertEquals("", domain.getDeploymentTarget("bare"));
	}

	/**
	 * The command-line route runs with stubs/target as the WebLogic home and the bin directory of
	 * the running JVM as the Java home.
	 */
	static WebLogicDeployable deployable(String name, File war) {
		WebLogicDeployable deployable = new WebLogicDeployable();
		deployable.setHostName("localhost");
		deployable.setPortNumber(StandIn.port());
		deployable.setUserName(StandIn.USER);
		deployable.setUserPassword(StandIn.PASSWORD);
		deployable.setName(name);
		deployable.setArchiveLocation(war.getPath());
		deployable.setTarget("ms3");
		deployable.setApp(true);
		deployable.setWeblogicHome(new File("stubs/target").getAbsolutePath());
		deployable.setJavaHome(System.getProperty("java.home") + File.separator + "bin");
		return deployable;
	}

	@Test
	void commandLineDeployableAndApplicationStartStop() throws Exception {
		WebLogicDeployable deployable = deployable("portal", archive("portal.war", "Weblogic-Application-Version", "1.0"));
		deployable.create();
		assertTrue(deployable.exist());
		// getApplicationVersion reports the Weblogic-Application-Version from the archive's
		// manifest.
		assertEquals("1.0", new Domain("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null)
				.getApplicationVersion("portal"));
		// Creating the same version a second time still ends with the application active.
		deployable.create();
		assertEquals("STATE_ACTIVE", state("portal"));

		WeblogicFactory factory = new WeblogicFactory();
		factory.closeReadSession();
		new Domain("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null)
				.startStopApplication(Global.APPLICATION_ACTION.stop, "portal", "1.0");
		assertEquals("STATE_PREPARED", state("portal"));
		// The start and the parameter update happen inside an edit session. The finally block
		// saves it, so the deployment order is committed even if an assertion fails.
		factory.openEditSession("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, "ms3", null);
		try {
			// The no-argument Domain works over the edit session opened just above.
			new Domain().startStopApplication(Global.APPLICATION_ACTION.start, "portal", "1.0");
			assertEquals("STATE_ACTIVE", state("portal"));
			deployable.setDeploymentOrder(50);
			deployable.updateApplicationDeploymentParams();
		} finally {
			factory.saveCloseEditSession();
		}
		// DeploymentOrder is read only after the save, and it shows 50.
		assertEquals(50, read("portal", "DeploymentOrder"));
		deployable.delete();
		assertFalse(deployable.exist());
	}

	@Test
	void commandLineListsVersionsAndFailures() throws Exception {
		// a library already there in its version is skipped, and the next one in the list deployed
		File libA = archive("cmdlibA.jar", "Specification-Version", "1.0", "Implementation-Version", "1.0");
		WebLogicDeployable first = deployable("cmdlibA", libA);
		first.setApp(false);
		first.create();
		WebLogicDeployable both = deployable("cmdlibA,cmdlibB", libA);
		both.setArchiveLocation(libA.getPath() + "," + archive("cmdlibB.jar", "Specification-Version", "1.0",
				"Implementation-Version", "1.0").getPath());
		both.setApp(false);
		both.create();
		assertTrue(new Domain("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null).isLibExist("cmdlibB"));

		// with no version given, the highest deployed one and an unversioned one are updated
		deployable("ledger", archive("ledger19.war", "Weblogic-Application-Version", "1.9")).create();
		// Versions 1.9 and 1.10 of ledger both exist, and the update below changes ledger#1.10,
		// not ledger#1.9.
		deployable("ledger", archive("ledger110.war", "Weblogic-Application-Version", "1.10")).create();
		deployable("plainapp", archive("plainapp.war")).create();
		WeblogicFactory factory = new WeblogicFactory();
		factory.openEditSession("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, "ms3", null);
		try {
			for (String name : new String[] { "ledger", "plainapp" }) {
				WebLogicDeployable update = deployable(name, libA);
				update.setDeploymentOrder(70);
				// Each update sets deployment order 70. It runs inside the open edit session,
				// which the finally block saves.
				update.updateApplicationDeploymentParams();
			}
		} finally {
			factory.saveCloseEditSession();
		}
		assertEquals(70, read("ledger#1.10", "DeploymentOrder"));
		assertEquals(70, read("plainapp", "DeploymentOrder"));

		// distributeOnly is set together with a Java home that does not exist, so create fails
		// with JOUIDeploymentException.
		WebLogicDeployable unstartable = deployable("never", archive("never.war"));
		unstartable.setDistributeOnly(true);
		unstartable.setJavaHome(dir.resolve("nojava").toString());
		assertThrows(JOUIDeploymentException.class, unstartable::create);
	}

	@Test
	void newVersionOfDeployedApplication() throws Exception {
		WebLogicDeployable deployable = deployable("catalog", archive("catalog.war", "Weblogic-Application-Version", "1.0"));
		deployable.create();
		deployable.setArchiveLocation(archive("catalog2.war", "Weblogic-Application-Version", "2.0").getPath());
		// The second create deploys version 2.0 of the same name, which shows up as catalog#2.0.
		deployable.create();
		assertEquals("STATE_ACTIVE", state("catalog#2.0"));
		// Targets is an ObjectName array; the Name key of its first element gives the server.
		assertEquals("ms3", ((ObjectName[]) read("catalog#2.0", "Targets"))[0].getKeyProperty("Name"));
	}
}
