/*
 * Opens a JMX connection to a WebLogic domain runtime MBean server and keeps it in static fields,
 * together with the ObjectNames of five JPS MBeans. Other classes read the connection and the
 * names through the getters, which return null until initializeEMConnection has succeeded. There
 * is one shared connection per class loader, and closeAndCleanConnection resets it. A failure to
 * parse the port, build the URL, connect or authenticate is reported as a
 * JOUIUnabletoConnectException with a short message.
 */
package oui.j2ee.core.opss;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import oui.j2ee.core.exception.JOUIUnabletoConnectException;

public class OPSSJmxFactory {

	private static final Logger logger = Logger.getLogger(OPSSJmxFactory.class
			.getName());

	/**
	 * Set only by a successful connect; if a later connect attempt throws, the previous values of
	 * the connector and the connection stay in place.
	 */
	private static JMXConnector connector;
	private static MBeanServerConnection emMBeanConn;

	private static ObjectName jpsConfigBean;
	private static ObjectName jpsCredentialStoreBean;
	private static ObjectName jpsApplicationPolicyStoreBean;
	private static ObjectName jpsGlobalPolicyStoreBean;
	private static ObjectName jpsAdminPolicyStoreBean;

	public static ObjectName getJpsConfigBean() {
		return jpsConfigBean;
	}

	public static ObjectName getJpsCredentialStoreBean() {
		return jpsCredentialStoreBean;
	}

	public static ObjectName getJpsApplicationPolicyStoreBean() {
		return jpsApplicationPolicyStoreBean;
	}

	public static ObjectName getJpsGlobalPolicyStoreBean() {
		return jpsGlobalPolicyStoreBean;
	}

	public static ObjectName getJpsAdminPolicyStoreBean() {
		return jpsAdminPolicyStoreBean;
	}

	public static MBeanServerConnection getEmMBeanConn() {
		return emMBeanConn;
	}

	public static void initializeEMConnection(String host, String portNum,
			String userName, String userPassword, String keyStore)
			throws JOUIUnabletoConnectException {

		int port = 0;
		try {
			// A non-numeric value such as "abc", or null, raises NumberFormatException, which is
			// reported here before any network work starts.
			port = Integer.parseInt(portNum);
		} catch (NumberFormatException e) {
			throw new JOUIUnabletoConnectException("Port number '" + portNum
					+ "' is not an integer");
		}

		try {

			Hashtable<String, String> connectProps = new Hashtable<String, String>();
			connectProps.put(Context.SECURITY_PRINCIPAL, userName);
			connectProps.put(Context.SECURITY_CREDENTIALS, userPassword);
			connectProps
					.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,
							"weblogic.management.remote");

			String urlPath = "/jndi/weblogic.management.mbeanservers.domainruntime";

			String protocolToUse = "t3";

			// A keystore path that is not blank switches to t3s and sets JVM-wide trust
			// properties; a null, empty or whitespace-only path keeps plain t3.
			if (keyStore != null && keyStore.trim().length() > 0) {
				System.setProperty("javax.net.ssl.trustStore", keyStore);
				System.setProperty(
						"weblogic.security.SSL.trustedCAKeyStore", keyStore);
				protocolToUse = "t3s";
			}

			logger.log(Level.FINE,
					"Using [" + protocolToUse
							+ "] for weblogic domain runtime connection.");

			try {
				logger.log(Level.FINE,
						"Using [" + protocolToUse
								+ "] for weblogic domain runtime connection.");
				JMXServiceURL serviceURL = new JMXServiceURL(protocolToUse,
						host, port, urlPath);
				connector = JMXConnectorFactory.connect(serviceURL,
						connectProps);
				emMBeanConn = connector.getMBeanServerConnection();
				logger.log(Level.FINE,
						"Weblogic connection successfully established.");
			} finally {
				// Runs whether or not the connect succeeds, so the trust settings do not stay set
				// for other SSL work in the JVM.
				System.clearProperty("javax.net.ssl.trustStore");
				System.clearProperty("weblogic.security.SSL.trustedCAKeyStore");
			}

			// JpsConfig Managed Bean
			jpsConfigBean = new ObjectName("com.oracle.jps:type=JpsConfig");

			// JpsApplicationPolicyStore Managed Bean
			jpsApplicationPolicyStoreBean = new ObjectName(
					"com.oracle.jps:type=JpsApplicationPolicyStore");

			jpsGlobalPolicyStoreBean = new ObjectName(
					"com.oracle.jps:type=JpsGlobalPolicyStore");

			jpsAdminPolicyStoreBean = new ObjectName(
					"com.oracle.jps:type=JpsAdminPolicyStore");

			jpsCredentialStoreBean = new ObjectName(
					"com.oracle.jps:type=JpsCredentialStore");

		} catch (MalformedURLException e) {
			throw new JOUIUnabletoConnectException("Malformed URL exception ");
		} catch (IOException e) {
			// An IOException whose message contains "Unhandled exception" is reported as bad
			// credentials; any other I/O failure gets the generic message.
			if (e.getMessage() != null
					&& e.getMessage().contains("Unhandled exception")) {
				throw new JOUIUnabletoConnectException(
						"Unable to connect to WebLogic, username/password invalid");
			} else {
				throw new JOUIUnabletoConnectException(
						"Unable to connect to WebLogic, IOException occured");

			}
		} catch (MalformedObjectNameException e) {
			throw new JOUIUnabletoConnectException("Malformed URL exception ");
		}
	}

	/**
	 * The connector is closed first, so if close throws, the connection and the bean names are
	 * left as they were.
	 */
	public static void closeAndCleanConnection() throws IOException {
		if (connector != null) {
			connector.close();
		}
		emMBeanConn = null;
		jpsConfigBean = null;
		jpsCredentialStoreBean = null;
		jpsApplicationPolicyStoreBean = null;
		jpsGlobalPolicyStoreBean = null;
		jpsAdminPolicyStoreBean = null;
	}

}
