/*
 * Stand-in for the application server's command-line deployer, which cannot be had here:
 *   java -cp <home>/server/lib/weblogic.jar weblogic.Deployer -adminurl t3://host:port -user U
 *     -password P -name N [-source S] [-targets T,...] -deploy|-redeploy|-distribute|-undeploy
 *     [-library] [-upload] [-stage] [-securityModel M] [-plan F] [-verbose]
 * It does the work on the stand-in admin server through its deployer bean, prints
 * "<operation> completed" on success, and the error with a non-zero exit on failure. A library's
 * versions come from the Specification-Version and Implementation-Version of its manifest, an
 * application's from its Weblogic-Application-Version.
 */
package weblogic;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import weblogic.stub.AdminServer;

public class Deployer {

	private static final String[] OPERATIONS = { "deploy", "redeploy", "distribute", "undeploy" };

	public static void main(String[] args) {
		Map<String, String> options = new HashMap<String, String>();
		String operation = null;
		for (int i = 0; i < args.length; i++) {
			String option = args[i].substring(1);
			if (java.util.Arrays.asList(OPERATIONS).contains(option)) {
				operation = option;
			} else if (option.equals("library") || option.equals("upload") || option.equals("stage")
					|| option.equals("verbose")) {
				options.put(option, "true");
			} else if (i + 1 < args.length) {
				options.put(option, args[++i]);
			}
		}
		if (operation == null) {
			System.out.println("weblogic.Deployer: no operation given");
			System.exit(2);
		}
		try {
			run(operation, options);
			System.out.println(operation + " completed on " + options.get("name"));
		} catch (Exception e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			System.out.println("weblogic.Deployer failed: " + cause.getMessage());
			System.exit(1);
		}
	}

	private static void run(String operation, Map<String, String> options) throws Exception {
		URI url = new URI(options.get("adminurl"));
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put("java.naming.security.principal", options.get("user"));
		env.put("java.naming.security.credentials", options.get("password"));
		env.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
		String spec = null;
		String impl = null;
		String source = options.get("source");
		if (source != null && new File(source).isFile()) {
			try (JarFile jar = new JarFile(source)) {
				Manifest manifest = jar.getManifest();
				if (manifest != null && options.containsKey("library")) {
					spec = manifest.getMainAttributes().getValue("Specification-Version");
					impl = manifest.getMainAttributes().getValue("Implementation-Version");
				} else if (manifest != null) {
					impl = manifest.getMainAttributes().getValue("Weblogic-Application-Version");
				}
			}
		}
		String targets = options.getOrDefault("targets", "");
		try (JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(url.getScheme(), url.getHost(),
				url.getPort(), "/jndi/weblogic.management.mbeanservers.domainruntime"), env)) {
			MBeanServerConnection connection = connector.getMBeanServerConnection();
			connection.invoke(new ObjectName(AdminServer.DEPLOYER_NAME), operation,
					new Object[] { options.get("name"), source, targets.isEmpty() ? new String[0] : targets.split(","),
							Boolean.valueOf(options.containsKey("library")), spec, impl,
							options.containsKey("stage") ? "stage" : null, options.get("securityModel"),
							Boolean.valueOf(options.containsKey("upload")) },
					AdminServer.DEPLOY_SIGNATURE);
		}
	}
}
