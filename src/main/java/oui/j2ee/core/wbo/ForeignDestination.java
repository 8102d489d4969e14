/*
 * Manages a foreign destination held by a foreign server inside a JMS system resource, using the
 * same chain of lookups as the foreign connection factory. ConfigObjectHelper.getJMSResource
 * resolves the resource, lookupForeignServer finds the server in it, and lookupForeignDestination
 * finds the destination by name. fetchForeignServer wraps the first two steps and throws when the
 * server is absent; fetch, delete and exist rely on it, so a missing server surfaces as an
 * exception. create resolves the server inline, reuses or creates the destination, then sets
 * LocalJNDIName and RemoteJNDIName only when given. The current jmsSystemResource,
 * foreignServerName and name decide every lookup.
 */
package oui.j2ee.core.wbo;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;

import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

public class ForeignDestination implements ConfigObject {

	private static final Logger logger = Logger
			.getLogger(ForeignDestination.class.getName());

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalJndiName() {
		return localJndiName;
	}

	public void setLocalJndiName(String localJndiName) {
		this.localJndiName = localJndiName;
	}

	public String getRemoteJndiName() {
		return remoteJndiName;
	}

	public void setRemoteJndiName(String remoteJndiName) {
		this.remoteJndiName = remoteJndiName;
	}

	private String name = null;
	private String localJndiName = null;
	private String remoteJndiName = null;

	private String jmsSystemResource = null;

	public String getJmsSystemResource() {
		return jmsSystemResource;
	}

	public void setJmsSystemResource(String jmsSystemResource) {
		this.jmsSystemResource = jmsSystemResource;
	}

	public String getForeignServerName() {
		return foreignServerName;
	}

	public void setForeignServerName(String foreignServerName) {
		this.foreignServerName = foreignServerName;
	}

	private String foreignServerName = null;

	/**
	 * Repeatable: an existing destination is kept and only the JNDI names that are set are written
	 * again.
	 */
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException,
			RuntimeMBeanException, JOUINotInEditSessionException {
		logger.log(Level.INFO, "Creating foreign destination '" + getName()
				+ "'");

		ConfigObjectHelper helper = new ConfigObjectHelper();
		// First find out the jms system resource
		ObjectName jmsResource = helper.getJMSResource(getJmsSystemResource());

		// Now find out the foreign server
		ObjectName jmsForeignServer = (ObjectName) WeblogicFactory
				.getEditConnection().invoke(jmsResource,
						"lookupForeignServer",
						new Object[] { getForeignServerName() },
						new String[] { "java.lang.String" });
		// Creation stops here when the foreign server is missing, before any destination lookup or
		// create call.
		if (jmsForeignServer == null) {
			logger.log(Level.SEVERE, "Unable to find Foreign Server "
					+ getForeignServerName());
			throw new JOUIDependantResourceNotFoundException(
					"Unable to find Foreign Server " + getForeignServerName());
		}

		// fetch resolves the resource and server a second time before looking the destination up
		// by its current name.
		ObjectName foreignDestination = fetch();

		if (foreignDestination == null) {
			// Not there yet, create one
			foreignDestination = (ObjectName) WeblogicFactory
					.getEditConnection().invoke(jmsForeignServer,
							"createForeignDestination",
							new Object[] { getName() },
							new String[] { "java.lang.String" });
		}

		// Reached only when createForeignDestination itself returns null.
		if (foreignDestination == null) {
			logger.log(Level.SEVERE, "Unable to create Foreign Destination "
					+ getName());
			throw new JOUICreateMethodFailedException(
					"Unable to create Foreign Destination " + getName());
		}

		// Each JNDI name is written only when non-null, so a name left unset keeps the
		// destination's current value.
		if (getLocalJndiName() != null) {
			logger.log(Level.INFO, "Setting attribute LocalJNDIName to '"
					+ getLocalJndiName() + "'");
			Attribute localJNDINameAttr = new Attribute("LocalJNDIName",
					getLocalJndiName());
			WeblogicFactory.getEditConnection().setAttribute(
					foreignDestination, localJNDINameAttr);
		}

		if (getRemoteJndiName() != null) {
			logger.log(Level.INFO, "Setting attribute RemoteJNDIName to '"
					+ getRemoteJndiName() + "'");
			Attribute remoteJNDINameAttr = new Attribute("RemoteJNDIName",
					getRemoteJndiName());
			WeblogicFactory.getEditConnection().setAttribute(
					foreignDestination, remoteJNDINameAttr);
		}

		logger.log(Level.INFO, "Foreign destination '" + getName() + "' created");
	}

	/**
	 * An absent destination is only logged, but a missing foreign server still throws from fetch
	 * before that check.
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUIInvalidInputException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException,
			RuntimeMBeanException, JOUINotInEditSessionException {
		if (fetch() == null) {
			logger.log(Level.WARNING, "Foreign destination '"
					+ getName() + "' does not exist");
		} else {
			// The destroy call goes to the owning foreign server with the destination's
			// ObjectName, mirroring createForeignDestination on the same server.
			WeblogicFactory.getEditConnection().invoke(fetchForeignServer(),
					"destroyForeignDestination", new Object[] { fetch() },
					new String[] { "javax.management.ObjectName" });
			logger.log(Level.WARNING, "Foreign destination '"
					+ getName() + "' removed");
		}

	}

	/**
	 * True only when the destination exists under the foreign server; when the server is missing
	 * the exception from fetch propagates instead.
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException,
			JOUIDependantResourceNotFoundException, RuntimeMBeanException,
			JOUINotInEditSessionException,
			JOUIInvalidInputException {
		if (fetch() == null) {
			return false;
		}

		logger.log(Level.INFO, "Foreign destination '" + getName()
				+ "' exist.");
		return true;
	}

	/**
	 * Gives null when the foreign server holds no destination with the current name, and throws
	 * when the server cannot be resolved.
	 */
	public ObjectName fetch() throws InstanceNotFoundException,
			AttributeNotFoundException, MBeanException, ReflectionException,
			IOException, JOUINotInEditSessionException,
			JOUIDependantResourceNotFoundException {
		ObjectName configObject = null;
		configObject = (ObjectName) WeblogicFactory.getEditConnection()
				.invoke(fetchForeignServer(), "lookupForeignDestination",
						new Object[] { getName() },
						new String[] { "java.lang.String" });
		return configObject;
	}

	/**
	 * Never returns null; when lookupForeignServer finds nothing, the miss is logged at SEVERE and
	 * thrown as JOUIDependantResourceNotFoundException.
	 */
	public ObjectName fetchForeignServer()
			throws JOUINotInEditSessionException, InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException {
		ObjectName foreignServer = null;
		ConfigObjectHelper helper = new ConfigObjectHelper();
		// First find out the jms system resource
		ObjectName jmsResource = helper.getJMSResource(getJmsSystemResource());

		foreignServer = (ObjectName) WeblogicFactory.getEditConnection()
				.invoke(jmsResource, "lookupForeignServer",
						new Object[] { getForeignServerName() },
						new String[] { "java.lang.String" });
		if (foreignServer == null) {
			logger.log(Level.SEVERE, "Unable to find foreign Server '"
					+ getForeignServerName() + "'");
			throw new JOUIDependantResourceNotFoundException(
					"Unable to find foreign server '" + getForeignServerName()
							+ "'");
		}

		return foreignServer;
	}

}
