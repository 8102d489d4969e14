/*
 * Builds an http URL ending in "/cartridge/wsapi" from the listen address and port of a chosen
 * server, and fills a Properties object from a delimited string. getCMWSEndPoint reads the target
 * through Target using the admin host, port and credentials; for a cluster it switches to the
 * first listed member. When the listen address is blank, the admin host name is used instead.
 */
package oui.j2ee.core.util;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ReflectionException;
import javax.naming.NamingException;

import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.rbo.Target;

/**
 * This program is used to get the CMWS Endpoint URL for the cartridge.
 *
 */
public class CMWSUtil
{
    private static final Logger logger = Logger.getLogger(CMWSUtil.class.getName());    

	/**
	 * Gets the CMWS endpoint URL for which this instance will connect for weblogic data.
	 */
	public String getCMWSEndPoint(String hostName, String portNumber, String userName, String userPassword,
			String targetSelection, String keyStore)
			throws InstanceNotFoundException, MalformedObjectNameException, AttributeNotFoundException,
			MBeanException, ReflectionException, NullPointerException, IOException,
			JOUIUnabletoGetMbeanObjectException, JOUIUnabletoConnectException, NamingException,
			JOUITargetNotFoundException, JOUINotInEditSessionException {

		String endPoint = "";
		String port = "";
		String targetListenAddr = "";
		// The selection may name a server or a cluster; the admin connection details are reused
		// for every lookup.
		Target target = new Target(targetSelection, hostName, portNumber, userName, userPassword, keyStore);
		if (target.isCluster()) {
			logger.log(Level.INFO, "Target is a cluster");
			String memebers = target.getClusterMembers();
			// Members are comma-separated and only the first is used, e.g. "ms1,ms2" gives ms1.
			String[] membersList = memebers.split(",");
			target = new Target(membersList[0], hostName, portNumber, userName, userPassword, keyStore);

			port = target.getListenPort();
			targetListenAddr = target.getListenAddress();
			// A null or blank address falls back to the admin hostName.
			if (targetListenAddr == null || targetListenAddr.trim().length() == 0) {
				logger.log(Level.SEVERE, "Listen address attribute for server: " + membersList[0]
						+ " is not configured properly. Using the AdminServer host name/ip address: " + hostName);
				targetListenAddr = hostName;
			}

			endPoint = "http://" + targetListenAddr + ":" + port + "/cartridge/wsapi";
			logger.log(Level.INFO, "HTTPS is not available, using the URL: " + endPoint);
		} else {
			logger.log(Level.INFO, "Target is a server");
			port = target.getListenPort();
			targetListenAddr = target.getListenAddress();
			if (targetListenAddr == null || targetListenAddr.trim().length() == 0) {
				logger.log(Level.SEVERE, "Listen address attribute for server: " + targetSelection
						+ " is not configured properly. Using the AdminServer host name/ip address: " + hostName);
				targetListenAddr = hostName;
			}

			endPoint = "http://" + targetListenAddr + ":" + port + "/cartridge/wsapi";
			logger.log(Level.INFO, "HTTPS is not available, using the URL: " + endPoint);
		}
		return endPoint;
	}
	
// Sets each non-empty property in the list from its key and value. Example: "A=1,B" with "," and "="
// gives A=1, and B=B for an entry without a value.
	
	public Properties populateProperties(Properties props, String propertyList,
			String propertySeparator, String propertyKeyValueSeparator) {
		// Both separators are regular expressions, so characters such as "|" or "." must be
		// escaped.
		String[] propsArray = propertyList.split(propertySeparator);
		
		for (String prop : propsArray) {
			if (prop == null || prop.trim().length() == 0) {
				continue;
			} else {
				// Entries are used untrimmed, e.g. "A, B" with "," gives A=A and " B"=" B".
				String[] propertyPair = prop.split(propertyKeyValueSeparator, 2);
				// With no separator the pair has one element, so index length-1 makes the key its
				// own value.
				props.setProperty(propertyPair[0], propertyPair[propertyPair.length - 1]);
			}
		}

		// The same Properties object is changed in place and returned; an existing key is
		// overwritten.
		return props;
	}
}
