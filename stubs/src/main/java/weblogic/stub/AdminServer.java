/*
 * Stand-in for the application server's admin server, a host program that cannot be had here.
 * It serves one MBeanServer, whose default domain is the domain name, over the JDK's RMI JMX
 * connector under the paths weblogic.management.mbeanservers.{edit,domainruntime,runtime} on the
 * admin port, and under the runtime path on each running server's listen port (opened and closed
 * as the server starts and stops); the t3/t3s client providers in weblogic.management.remote map
 * to it. Everything it serves comes from the domain file (properties, see stubs/domain.properties)
 * and from what callers write.
 *
 * Start: java -cp stubs/target/server/lib/weblogic.jar:stubs/target/lib/* weblogic.stub.AdminServer <domain file>
 */
package weblogic.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import weblogic.security.internal.SerializedSystemIni;

public class AdminServer {

	public static final String DEPLOYER_NAME = "com.bea:Name=StubDeployer,Type=StubDeployer";

	public static final String[] DEPLOY_SIGNATURE = { String.class.getName(), String.class.getName(),
			String[].class.getName(), Boolean.class.getName(), String.class.getName(),
			String.class.getName(), String.class.getName(), String.class.getName(),
			Boolean.class.getName() };

	static final String[] PATHS = { "weblogic.management.mbeanservers.edit",
			"weblogic.management.mbeanservers.domainruntime", "weblogic.management.mbeanservers.runtime" };

	final Properties domainFile;

	final MBeanServer mbeanServer;

	final ConfigBean domain;

	final List<String> changes = new ArrayList<String>();

	boolean editing;

	private int nextId;

	final Map<String, ConfigBean> lifeCycles = new HashMap<String, ConfigBean>();

	final Map<String, ConfigBean> serverRuntimes = new LinkedHashMap<String, ConfigBean>();

	private final Map<String, AutoCloseable> runtimePaths = new HashMap<String, AutoCloseable>();

	public static void main(String[] args) throws Exception {
		AdminServer server = start(new File(args[0]));
		System.out.println("Stand-in admin server of domain " + server.domain.getName() + " listening on "
				+ server.adminPort());
	}

	public static AdminServer start(File file) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		AdminServer server = new AdminServer(properties);
		server.listen();
		return server;
	}

	AdminServer(Properties domainFile) throws Exception {
		this.domainFile = domainFile;
		String domainName = value("domain.name");
		mbeanServer = MBeanServerFactory.newMBeanServer(domainName);
		File home = new File(value("domain.home"));
		home.mkdirs();
		SerializedSystemIni.createKeyFile(home);

		domain = register(new ConfigBean(this, null, "Domain", domainName,
				new ObjectName("com.bea:Name=" + domainName + ",Type=Domain")) {
			@Override
			protected Object invokeExtra(String operation, Object[] params) {
				if (operation.equals("lookupTarget")) {
					ConfigBean target = lookup("Server", (String) params[0]);
					target = target != null ? target : lookup("Cluster", (String) params[0]);
					return target == null ? null : target.getObjectName();
				}
				return NOT_HANDLED;
			}
		});
		domain.attributes.put("RootDirectory", home.getAbsolutePath());
		domain.attributes.put("DomainVersion", domainFile.getProperty("domain.version", "12.2.1.4.0"));
		domain.attributes.put("AdminServerName", value("admin.server"));
		domain.attributes.put("ClusterConstraintsEnabled", Boolean.FALSE);
		domain.single("JTA").attributes.put("TimeoutSeconds", Integer.valueOf(30));
		for (String cluster : list("clusters")) {
			domain.create("Cluster", cluster);
		}
		for (String name : list("servers")) {
			ConfigBean server = domain.create("Server", name);
			new File(home, "servers/" + name).mkdirs();
			server.attributes.put("ListenAddress", domainFile.getProperty("server." + name + ".listenAddress", ""));
			server.attributes.put("ListenPort", Integer.valueOf(value("server." + name + ".listenPort")));
			String cluster = domainFile.getProperty("server." + name + ".cluster");
			if (cluster != null) {
				server.attributes.put("Cluster", domain.lookup("Cluster", cluster).getObjectName());
			}
			ConfigBean ssl = server.single("SSL");
			ssl.attributes.put("ListenPort", Integer.valueOf(domainFile.getProperty("server." + name + ".sslPort", "7002")));
			ssl.attributes.put("Enabled", Boolean.FALSE);
			lifeCycles.put(name, register(new Services.ServerLifeCycle(this, name)));
			if ("RUNNING".equals(domainFile.getProperty("server." + name + ".state", "SHUTDOWN"))) {
				lifeCycles.get(name).attributes.put("State", "RUNNING");
			}
		}
		new Services(this).registerAll();
		register(new PolicyStore(this));
		register(new Deployments(this));
		for (String store : new String[] { "JpsConfig", "JpsGlobalPolicyStore", "JpsAdminPolicyStore", "JpsCredentialStore" }) {
			register(new ConfigBean(this, null, store, store, new ObjectName("com.oracle.jps:type=" + store)));
		}
		for (String custom : domainFile.getProperty("customMBeans", "").split(";")) {
			if (custom.trim().isEmpty()) {
				continue;
			}
			ObjectName name = new ObjectName(custom.trim());
			register(new Services.CustomBean(this, name));
		}
		changes.clear();
	}

	String value(String key) {
		String value = domainFile.getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("The domain file has no " + key);
		}
		return value.trim();
	}

	List<String> list(String key) {
		List<String> values = new ArrayList<String>();
		for (String value : domainFile.getProperty(key, "").split(",")) {
			if (!value.trim().isEmpty()) {
				values.add(value.trim());
			}
		}
		return values;
	}

	public int adminPort() {
		return Integer.parseInt(value("server." + value("admin.server") + ".listenPort"));
	}

	void listen() throws Exception {
		export(adminPort(), PATHS);
		for (String name : list("servers")) {
			if (isRunning(name)) {
				runtimePath(name, true);
			}
		}
	}

	/** Opens or closes the runtime path on a managed server's listen port as it starts or stops. */
	void runtimePath(String name, boolean open) throws Exception {
		if (name.equals(value("admin.server")) || open == runtimePaths.containsKey(name)) {
			return;
		}
		if (open) {
			int port = (Integer) domain.lookup("Server", name).attributes.get("ListenPort");
			runtimePaths.put(name, export(port, new String[] { PATHS[2] }));
		} else {
			runtimePaths.remove(name).close();
		}
	}

	private AutoCloseable export(int port, String[] paths) throws Exception {
		Registry registry = LocateRegistry.createRegistry(port);
		Map<String, Object> env = new HashMap<String, Object>();
		final String user = value("admin.user");
		final String password = value("admin.password");
		// Only the single admin.user and admin.password pair from the domain file is accepted,
		// unlike WebLogic, which checks logins against the security realm's authentication
		// providers.
		env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
			String[] pair = credentials instanceof String[] ? (String[]) credentials : new String[0];
			if (pair.length != 2 || !user.equals(pair[0]) || !password.equals(pair[1])) {
				throw new SecurityException("Authentication failed for user " + (pair.length > 0 ? pair[0] : null));
			}
			Subject subject = new Subject();
			subject.getPrincipals().add(new JMXPrincipal(pair[0]));
			return subject;
		});
		List<JMXConnectorServer> connectors = new ArrayList<JMXConnectorServer>();
		for (String path : paths) {
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/" + path);
			JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbeanServer);
			connector.start();
			connectors.add(connector);
		}
		return () -> {
			for (JMXConnectorServer connector : connectors) {
				connector.stop();
			}
			UnicastRemoteObject.unexportObject(registry, true);
		};
	}

	boolean isRunning(String server) {
		ConfigBean lifeCycle = lifeCycles.get(server);
		return lifeCycle != null && "RUNNING".equals(lifeCycle.attributes.get("State"));
	}

	<T extends ConfigBean> T register(T bean) throws Exception {
		mbeanServer.registerMBean(bean, bean.getObjectName());
		return bean;
	}

	void unregister(ConfigBean bean) {
		try {
			mbeanServer.unregisterMBean(bean.getObjectName());
		} catch (Exception e) {
			// already gone
		}
	}

	/** A new child bean of that kind, registered under a unique name. */
	ConfigBean newBean(ConfigBean parent, String kind, String name) {
		try {
			String quoted = name.matches("[\\w.#@ -]*") ? name : ObjectName.quote(name);
			ObjectName objectName = new ObjectName("com.bea:Name=" + quoted + ",Type=" + kind + ",Id=" + (++nextId));
			ConfigBean bean;
			if (kind.equals("Cluster")) {
				bean = new ConfigBean(this, parent, kind, name, objectName) {
					@Override
					protected Object getExtra(String attribute) {
						if (!attribute.equals("Servers")) {
							return null;
						}
						List<ConfigBean> members = new ArrayList<ConfigBean>();
						for (ConfigBean server : domain.children("Server")) {
							if (objectName.equals(server.attributes.get("Cluster"))) {
								members.add(server);
							}
						}
						return names(members);
					}
				};
			} else if (name.equals("DefaultAuthenticator")) {
				bean = new Security.Authenticator(this, parent, kind, name, objectName);
			} else if (name.equals("XACMLRoleMapper")) {
				bean = new Security.RoleMapper(this, parent, kind, name, objectName);
			} else {
				bean = new ConfigBean(this, parent, kind, name, objectName);
			}
			register(bean);
			if (kind.equals("Server")) {
				bean.attributes.put("StuckThreadMaxTime", Integer.valueOf(600));
			}
			if (kind.equals("ServerFailureTrigger")) {
				bean.attributes.put("MaxStuckThreadTime", Integer.valueOf(600));
			}
			if (kind.equals("PasswordValidator")) {
				bean.attributes.put("RejectEqualOrContainUsername", Boolean.FALSE);
				bean.attributes.put("RejectEqualOrContainReverseUsername", Boolean.FALSE);
				for (String rule : new String[] { "MinPasswordLength", "MaxPasswordLength", "MaxInstancesOfAnyCharacter",
						"MaxConsecutiveCharacters", "MinAlphabeticCharacters", "MinNumericCharacters", "MinLowercaseCharacters",
						"MinUppercaseCharacters", "MinNonAlphanumericCharacters", "MinNumericOrSpecialCharacters" }) {
					bean.attributes.put(rule, Integer.valueOf(0));
				}
			}
			if (kind.equals("DefaultRealm")) {
				bean.children("AuthenticationProvider").add(newBean(bean, "AuthenticationProvider", "DefaultAuthenticator"));
				bean.children("RoleMapper").add(newBean(bean, "RoleMapper", "XACMLRoleMapper"));
			}
			return bean;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void recordChange(String change) {
		if (editing) {
			changes.add(change);
		}
	}

	CompositeData[] unactivatedChanges() throws MBeanException {
		if (!editing) {
			throw new MBeanException(new IllegalStateException("Not edit locked"), "Not edit locked");
		}
		try {
			CompositeType type = new CompositeType("Change", "unactivated change", new String[] { "Change" },
					new String[] { "Change" }, new OpenType<?>[] { SimpleType.STRING });
			CompositeData[] data = new CompositeData[changes.size()];
			for (int i = 0; i < data.length; i++) {
				data[i] = new CompositeDataSupport(type, new String[] { "Change" }, new Object[] { changes.get(i) });
			}
			return data;
		} catch (Exception e) {
			throw new MBeanException(e);
		}
	}

	/** The runtime bean of a running server, built from the configuration and this JVM. */
	ConfigBean serverRuntime(String name) {
		ConfigBean runtime = serverRuntimes.get(name);
		if (runtime == null) {
			ConfigBean config = domain.lookup("Server", name);
			runtime = new Services.ServerRuntime(this, config);
			try {
				register(runtime);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			serverRuntimes.put(name, runtime);
		}
		return runtime;
	}

	private final Map<ObjectName, ConfigBean> deploymentRuntimes = new HashMap<ObjectName, ConfigBean>();

	/** Runtimes of the deployments of that kind targeted to the server or to its cluster. */
	List<ConfigBean> deployments(ConfigBean serverConfig, String kind) {
		List<ConfigBean> runtimes = new ArrayList<ConfigBean>();
		for (ConfigBean deployment : domain.children(kind)) {
			for (Object target : (Object[]) deployment.get("Targets")) {
				if (target.equals(serverConfig.getObjectName()) || target.equals(serverConfig.attributes.get("Cluster"))) {
					String name = deployment.getName();
					String application = name.contains("#") ? name.substring(0, name.indexOf('#')) : name;
					ConfigBean runtime = deploymentRuntimes.computeIfAbsent(deployment.getObjectName(),
							n -> newBean(null, kind + "Runtime", application));
					runtime.attributes.put("ApplicationName", application);
					runtime.attributes.put("ApplicationVersion", deployment.get("VersionIdentifier"));
					runtime.attributes.put("ImplementationVersion", deployment.get("ImplementationVersion"));
					runtimes.add(runtime);
					break;
				}
			}
		}
		return runtimes;
	}

	static long maxHeap() {
		return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
	}
}
