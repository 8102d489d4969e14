/*
 * Stand-in for the application server's t3 JMX client, which cannot be had here: maps
 * service:jmx:t3://host:port/path to the stand-in admin server's JDK RMI connector at the same
 * host, port and path, passing user and password as jmx.remote.credentials. It connects at once
 * and reports failures as the server's client does: rejected credentials as an IOException
 * "Unhandled exception" caused by the SecurityException, a refused connection as an IOException
 * whose root cause is a java.rmi.ConnectException "Connection refused".
 */
package weblogic.management.remote.t3;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;

public class ClientProvider implements JMXConnectorProvider {

	public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> environment) throws IOException {
		JMXServiceURL rmi = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + url.getHost() + ":"
				+ url.getPort() + url.getURLPath().replaceFirst("^/jndi", ""));
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(JMXConnector.CREDENTIALS, new String[] {
				(String) environment.get("java.naming.security.principal"),
				(String) environment.get("java.naming.security.credentials") });
		JMXConnector connector = JMXConnectorFactory.newJMXConnector(rmi, env);
		try {
			connector.connect();
		} catch (SecurityException e) {
			throw new IOException("Unhandled exception in connect: " + e.getMessage(), e);
		} catch (IOException e) {
			Throwable root = e;
			while (root.getCause() != null) {
				root = root.getCause();
			}
			if (root instanceof java.net.ConnectException) {
				throw new IOException(e.getMessage(), new java.rmi.ConnectException("Connection refused to host: "
						+ url.getHost() + ":" + url.getPort()));
			}
			throw e;
		}
		return connector;
	}
}
