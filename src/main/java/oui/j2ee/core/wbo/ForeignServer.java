/*
 * Creates, checks and removes a JMS foreign server inside a named JMS system resource, through the
 * edit MBean connection from WeblogicFactory. The caller fills the String fields through the
 * setters, then calls create, delete or exist. Each of these goes through fetch, which resolves
 * the JMS resource and looks up the server by name. create reuses an existing server or makes a
 * new one. It then writes only the attributes whose fields are non-null, including a
 * comma-separated list of JNDI properties, each of which is looked up or created before its value
 * is set.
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

public class ForeignServer implements ConfigObject {

	private final static Logger logger = Logger.getLogger(ForeignServer.class.getName());
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultTargettingEnabled() {
		return defaultTargettingEnabled;
	}

	public void setDefaultTargettingEnabled(String defaultTargettingEnabled) {
		this.defaultTargettingEnabled = defaultTargettingEnabled;
	}

	public String getInitialContextFactory() {
		return initialContextFactory;
	}

	public void setInitialContextFactory(String initialContextFactory) {
		this.initialContextFactory = initialContextFactory;
	}

	public String getJndiPropsList() {
		return jndiPropsList;
	}

	public void setJndiPropsList(String jndiPropsList) {
		this.jndiPropsList = jndiPropsList;
	}

	/**
	 * Every setting is held as text, and a null field is skipped by create, so only the values the
	 * caller set are applied. name and jmsSystemResource are read by fetch and need to be set
	 * before create, delete or exist.
	 */
	private String name = null;
	private String defaultTargettingEnabled = null;
	private String initialContextFactory = null;
	private String jndiPropsList = null;
	private String jmsSystemResource = null;

	public String getJmsSystemResource() {
		return jmsSystemResource;
	}

	public void setJmsSystemResource(String jmsSystemResource) {
		this.jmsSystemResource = jmsSystemResource;
	}
 
	public void create() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException,
			JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException, JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException, RuntimeMBeanException, JOUINotInEditSessionException {

		ConfigObjectHelper helper = new ConfigObjectHelper();

		// Get the JMS Resource Object Name
		ObjectName jmsResource = helper.getJMSResource(getJmsSystemResource());

		// Looking up first makes create reusable: an existing foreign server of this name is kept
		// and only its attributes are rewritten, instead of a second create call being issued.
		ObjectName jmsForeignServer = fetch();
		if (jmsForeignServer == null) {
			jmsForeignServer = (ObjectName) WeblogicFactory.getEditConnection().invoke(jmsResource, "createForeignServer",
					new Object[] { getName() }, new String[] { "java.lang.String" });

		}
		// This covers the case where the create invoke itself returns null, since nothing below
		// may run against a null object name.
		if (jmsForeignServer == null) {
			logger.log(Level.SEVERE, getName() + " foreign server creation failed");
			throw new JOUICreateMethodFailedException(getName() + " foreign server creation failed");
		}

		if (getDefaultTargettingEnabled() != null) {
			logger.log(Level.INFO, "Setting attribute DefaultTargetingEnabled to '" + getDefaultTargettingEnabled() + "'");
			// Boolean.parseBoolean yields true only for "true" in any letter case. For example
			// "TRUE" gives true, while "yes" or "1" give false, so such input switches default
			// targeting off rather than failing.
			Boolean flag = Boolean.parseBoolean(getDefaultTargettingEnabled());
			Attribute defaultTargettingAttr = new Attribute("DefaultTargetingEnabled", flag);
			WeblogicFactory.getEditConnection().setAttribute(jmsForeignServer, defaultTargettingAttr);
		}

		if (getInitialContextFactory() != null) {
			logger.log(Level.INFO, "Setting attribute InitialContextFactory to '" + getInitialContextFactory() + "'");
			Attribute defaultTargettingAttr = new Attribute("InitialContextFactory", getInitialContextFactory());
			WeblogicFactory.getEditConnection().setAttribute(jmsForeignServer, defaultTargettingAttr);
		}

		// Entries are separated by commas, so neither a key nor a value can contain a comma.
		if (getJndiPropsList() != null) {
			// Format Prop1Key:Value,Prop2Key:Value

			String propertiesList[] = getJndiPropsList().split(",");
			String key = null;
			String value = null;
			logger.log(Level.INFO, "Configuring JNDI Properties");
			for (int i = 0; i < propertiesList.length; i++) {

				// Split only at the first colon so values may contain colons
				String keyValuePair[] = propertiesList[i].split(":", 2);
				// Reading index 1 of a one-element array throws, and that is turned into
				// JOUIInvalidInputException. Properties from earlier entries in the list have
				// already been written by then.
				try {
					key = keyValuePair[0];
					value = keyValuePair[1];
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.log(Level.SEVERE,
							"Unable to set JNDI Properties " + getJndiPropsList() + " Invalid format, format is Prop1Key:Value,Prop2Key:Value");
					throw new JOUIInvalidInputException("Unable to set JNDI Properties " + getJndiPropsList()
							+ " Invalid format, format is Prop1Key:Value,Prop2Key:Value");
				} catch (NullPointerException e) {
					logger.log(Level.SEVERE,
							"Unable to set JNDI Properties " + getJndiPropsList() + " Invalid format, format is Prop1Key:Value,Prop2Key:Value");
					throw new JOUIInvalidInputException("Unable to set JNDI Properties " + getJndiPropsList()
							+ " Invalid format, format is Prop1Key:Value,Prop2Key:Value");
				}
				logger.log(Level.INFO, "Setting JNDI Property  '" + key + "=" + value + "'");
				// Looking up before creating means an existing property with the same key only has
				// its Value replaced, so running create again with changed values updates them in
				// place.
				ObjectName propertyKey = (ObjectName) WeblogicFactory.getEditConnection().invoke(jmsForeignServer, "lookupJNDIProperty",
						new Object[] { key }, new String[] { "java.lang.String" });
				if (propertyKey == null) {
					propertyKey = (ObjectName) WeblogicFactory.getEditConnection().invoke(jmsForeignServer, "createJNDIProperty",
							new Object[] { key }, new String[] { "java.lang.String" });
				}

				Attribute propertyValue = new Attribute("Value", value);
				WeblogicFactory.getEditConnection().setAttribute(propertyKey, propertyValue);
			}
		}

	}

	public void delete() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException,
			JOUIInvalidInputException, JOUIDependantResourceNotFoundException, AttributeNotFoundException, RuntimeMBeanException, JOUINotInEditSessionException {

		ConfigObjectHelper helper = new ConfigObjectHelper();

		// Get the JMS Resource Object Name
		ObjectName jmsResource = helper.getJMSResource(getJmsSystemResource());

		// A missing server is only logged, so delete returns normally with a warning instead of
		// throwing.
		if (fetch() == null) {
			logger.log(Level.WARNING, "Foreign server '" + getName() + "' does not exist");
		} else {
			// fetch is called again here for the object name passed to destroyForeignServer, which
			// is invoked on the owning JMS resource, not on the server itself.
			WeblogicFactory.getEditConnection().invoke(jmsResource, "destroyForeignServer", new Object[] { fetch() },
					new String[] { "javax.management.ObjectName" });
			logger.log(Level.WARNING, "Foreign server '" + getName() + "' removed");
		}

	}

	public boolean exist() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException,
			AttributeNotFoundException, JOUIDependantResourceNotFoundException, RuntimeMBeanException, JOUINotInEditSessionException {
		// Existence is decided only by whether the lookup on the JMS resource returns an object
		// name.
		if (fetch() == null) {
			return false;
		}
		logger.log(Level.INFO, "Foreign server '" + getName() + "' exist.");
		return true;
	}

	/**
	 * Shared by create, delete and exist. It resolves the JMS system resource named by
	 * jmsSystemResource through ConfigObjectHelper and asks it for a foreign server called name.
	 * Callers treat a null result as not found.
	 */
	public ObjectName fetch() throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException, ReflectionException, IOException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException {
		ObjectName configObject = null;

		ConfigObjectHelper helper = new ConfigObjectHelper();

		// Get the JMS Resource Object Name
		ObjectName jmsResource = helper.getJMSResource(getJmsSystemResource());

		configObject = (ObjectName) WeblogicFactory.getEditConnection().invoke(jmsResource, "lookupForeignServer", new Object[] { getName() },
				new String[] { "java.lang.String" });

		return configObject;
	}

}
