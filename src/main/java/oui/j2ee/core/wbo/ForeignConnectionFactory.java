/*
 * Manages a foreign connection factory that sits two levels below the domain: inside a foreign
 * server, which is inside a JMS system resource. The resource is resolved by
 * ConfigObjectHelper.getJMSResource, the server by lookupForeignServer on it, and the factory by
 * lookupForeignConnectionFactory on the server. fetchForeignServer does the first two steps and
 * throws when the server is missing; fetch, delete and exist all go through it, so a missing
 * server raises an exception rather than giving false. create repeats the server lookup inline,
 * reuses or creates the factory, then sets each JNDI name only when given. jmsSystemResource,
 * foreignServerName and name must be set before any call.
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

public class ForeignConnectionFactory implements ConfigObject {

	private static final Logger logger = Logger
			.getLogger(ForeignConnectionFactory.class.getName());

	ObjectName configObject = null;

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
	 * Fails before touching the factory if the foreign server cannot be found; otherwise the call
	 * can be repeated, and each run reapplies whichever JNDI names are set.
	 */
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException,
			RuntimeMBeanException,
			JOUINotInEditSessionException {
		logger.log(Level.INFO, "Creating foreign connection factory '"
				+ getName() + "'");

		ConfigObjectHelper helper = new ConfigObjectHelper();

		// First find out the jms system resource
		ObjectName jmsResource = helper.getJMSResource(getJmsSystemResource());

		// Now find out the foreign server
		ObjectName jmsForeignServer = (ObjectName) WeblogicFactory
				.getEditConnection().invoke(jmsResource,
						"lookupForeignServer",
						new Object[] { getForeignServerName() },
						new String[] { "java.lang.String" });
		// A missing foreign server stops creation here, so no factory is created under an unknown
		// server.
		if (jmsForeignServer == null) {
			logger.log(Level.SEVERE, "Unable to find foreign server '"
					+ getForeignServerName() + "'");
			throw new JOUIDependantResourceNotFoundException(
					"Unable to find foreign server '" + getForeignServerName()
							+ "'");
		}

		// fetch resolves the resource and foreign server again before looking the factory up by
		// name; a factory that already exists is reused.
		ObjectName foreignConnectionFactory = fetch();

		if (foreignConnectionFactory == null) {
			// Not there yet, create one
			foreignConnectionFactory = (ObjectName) WeblogicFactory
					.getEditConnection().invoke(jmsForeignServer,
							"createForeignConnectionFactory",
							new Object[] { getName() },
							new String[] { "java.lang.String" });
		}

		// Reached only when createForeignConnectionFactory itself returns null.
		if (foreignConnectionFactory == null) {
			logger.log(Level.SEVERE, getName()
					+ " foreign connection factory creation failed");
			throw new JOUICreateMethodFailedException(getName()
					+ " foreign connection factory creation failed");
		}

		// A null local or remote JNDI name leaves that attribute as it is, so calling create with
		// only one name set updates only that one.
		if (getLocalJndiName() != null) {
			logger.log(Level.INFO, "Setting attribute LocalJNDIName to '"
					+ getLocalJndiName() + "'");
			Attribute localJNDINameAttr = new Attribute("LocalJNDIName",
					getLocalJndiName());
			WeblogicFactory.getEditConnection().setAttribute(
					foreignConnectionFactory, localJNDINameAttr);
		}

		if (getRemoteJndiName() != null) {
			logger.log(Level.INFO, "Setting attribute RemoteJNDIName to '"
					+ getRemoteJndiName() + "'");
			Attribute remoteJNDINameAttr = new Attribute("RemoteJNDIName",
					getRemoteJndiName());
			WeblogicFactory.getEditConnection().setAttribute(
					foreignConnectionFactory, remoteJNDINameAttr);
		}

		logger.log(Level.INFO, "Foreign connection factory '" + getName()
				+ "' created");
	}

	/**
	 * Logs and returns when the factory is absent, but a missing foreign server or resource still
	 * throws from fetch.
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUIInvalidInputException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException,
			RuntimeMBeanException,
			JOUINotInEditSessionException {
		if (fetch() == null) {
			logger.log(Level.WARNING, "Foreign connection factory '"
					+ getName() + "' does not exist");
		} else {
			// The destroy operation is invoked on the foreign server that owns the factory, not on
			// the domain, with the factory's ObjectName as its argument.
			WeblogicFactory.getEditConnection().invoke(fetchForeignServer(),
					"destroyForeignConnectionFactory",
					new Object[] { fetch() },
					new String[] { "javax.management.ObjectName" });
			logger.log(Level.WARNING, "Foreign connection factory '"
					+ getName() + "' removed");
		}
	}

	/**
	 * True when a factory with the current name exists under the foreign server; a missing server
	 * makes fetch throw instead of returning false.
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException,
			JOUIDependantResourceNotFoundException,RuntimeMBeanException,
			JOUINotInEditSessionException,
			JOUIInvalidInputException {
		if (fetch() == null) {
			return false;
		}

		logger.log(Level.INFO, "Foreign connection factory '" + getName()
				+ "' exist.");
		return true;
	}

	/**
	 * Returns null when the foreign server has no factory with the current name; throws when the
	 * server itself cannot be found.
	 */
	public ObjectName fetch() throws JOUINotInEditSessionException,
			InstanceNotFoundException, MBeanException, ReflectionException,
			IOException, JOUIDependantResourceNotFoundException,
			AttributeNotFoundException {
		ObjectName configObject = null;
		configObject = (ObjectName) WeblogicFactory.getEditConnection()
				.invoke(fetchForeignServer(), "lookupForeignConnectionFactory",
						new Object[] { getName() },
						new String[] { "java.lang.String" });
		return configObject;
	}

	/**
	 * Resolves the owning foreign server from jmsSystemResource and foreignServerName, and never
	 * returns null: a failed lookup is logged at SEVERE and thrown as
	 * JOUIDependantResourceNotFoundException.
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
