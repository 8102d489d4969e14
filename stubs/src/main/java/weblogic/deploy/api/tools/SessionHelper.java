/*
 * Stand-in for the application server's deployment session helper, which cannot be had here:
 * connects to the stand-in admin server over the t3/t3s JMX client and hands the connection to
 * a WebLogicDeploymentManager.
 */
package weblogic.deploy.api.tools;

import java.util.Hashtable;

import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import weblogic.deploy.api.spi.WebLogicDeploymentManager;

public class SessionHelper {

	public static WebLogicDeploymentManager getDeploymentManager(String protocol, String host,
			String port, String user, String password) throws DeploymentManagerCreationException {
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put("java.naming.security.principal", user);
		env.put("java.naming.security.credentials", password);
		env.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
		try {
			JMXServiceURL url = new JMXServiceURL(protocol, host, Integer.parseInt(port),
					"/jndi/weblogic.management.mbeanservers.domainruntime");
			return new WebLogicDeploymentManager(JMXConnectorFactory.connect(url, env)
					.getMBeanServerConnection());
		} catch (Exception e) {
			throw new DeploymentManagerCreationException(e.getMessage());
		}
	}
}
