/*
 * Creates, checks and removes a JDBC multi data source, held as a JDBC system resource on the
 * domain configuration MBean, through the edit connection from WeblogicFactory. The caller sets
 * the name and the optional target, algorithm type, JNDI name and data source list, then calls
 * create, delete or exist. All three find the existing resource through fetch. create reuses or
 * creates the system resource and adds the target if it is not already associated. It then walks
 * from the resource to its JDBCResource and on to JDBCDataSourceParams, writing only the settings
 * whose fields are non-null.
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
import oui.j2ee.core.exception.JOUIEncryptionFailedException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

public class JDBCMultiDataSource implements ConfigObject {

	private final static Logger logger = Logger.getLogger(JDBCMultiDataSource.class.getName());

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlgorithmType() {
		return algorithmType;
	}

	public void setAlgorithmType(String algorithmType) {
		this.algorithmType = algorithmType;
	}

	public String getDataSourceList() {
		return dataSourceList;
	}

	public void setDataSourceList(String dataSourceList) {
		this.dataSourceList = dataSourceList;
	}

	/**
	 * Settings are held as text, and a null field is skipped by create. target may also be "NA" to
	 * mean no target is added.
	 */
	String name = null;
	String algorithmType = null;
	String target = null;

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	String jndiName = null;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	String dataSourceList = null;

	public void create() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUIEncryptionFailedException, JOUIInvalidInputException,
			RuntimeMBeanException, JOUINotInEditSessionException {
		logger.log(Level.INFO, "Creating JDBC multi DataSource '" + getName() + "'");

		// Get the Domain Object Name
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

		ConfigObjectHelper helper = new ConfigObjectHelper();

		ObjectName targetServerObj = null;
		// A null target, or "NA" in any letter case such as "na", leaves targetServerObj null, so
		// no target is added. The target is resolved before any lookup or create call, so an
		// exception from it stops create before the system resource is touched.
		if ((getTarget() != null) && (!getTarget().equalsIgnoreCase("NA"))) {

			targetServerObj = helper.getTarget(getTarget());
		}

		// Looking up first means an existing system resource of this name is reused and
		// reconfigured rather than created again.
		ObjectName jdbcSysResObj = fetch();
		if (jdbcSysResObj == null) {
			jdbcSysResObj = (ObjectName) WeblogicFactory.getEditConnection().invoke(domainObject, "createJDBCSystemResource",
					new Object[] { getName() }, new String[] { "java.lang.String" });
		}

		// The create invoke can itself return null, and the attribute calls below need a real
		// object name.
		if (jdbcSysResObj == null) {
			logger.log(Level.SEVERE, getName() + " JDBC DataSource creation failed");
			throw new JOUICreateMethodFailedException(getName() + " JDBC DataSource creation failed");
		}

		if (targetServerObj != null) {
			// Checking the association first keeps a rerun of create from adding the same target
			// twice.
			if (!helper.isTargetAssociated(jdbcSysResObj, targetServerObj)) {
				logger.log(Level.INFO, "Setting attribute Target to '" + getTarget() + "'");
				WeblogicFactory.getEditConnection().invoke(jdbcSysResObj, "addTarget", new Object[] { targetServerObj },
						new String[] { "javax.management.ObjectName" });
			}
		}
		// The settings sit two levels down: the system resource holds a JDBCResource, whose Name
		// is set to the same name. That JDBCResource in turn holds the JDBCDataSourceParams
		// object, which receives the remaining attributes.
		ObjectName jdbcResource = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcSysResObj, "JDBCResource");

		logger.log(Level.INFO, "Setting attribute JDBCResource>Name to '" + getName() + "'");
		// Set Name Attribute
		Attribute multiDsName = new Attribute("Name", getName());

		WeblogicFactory.getEditConnection().setAttribute(jdbcResource, multiDsName);

		ObjectName jdbcDataSourceParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcResource, "JDBCDataSourceParams");

		if (getAlgorithmType() != null) {

			logger.log(Level.INFO, "Setting attribute JDBCDataSourceParams>AlgorithmType to '" + getAlgorithmType() + "'");
			Attribute algorithmType = new Attribute("AlgorithmType", getAlgorithmType());

			WeblogicFactory.getEditConnection().setAttribute(jdbcDataSourceParams, algorithmType);

		}

		if (getJndiName() != null) {
			logger.log(Level.INFO, "Setting attribute JDBCDataSourceParams>JNDINames to '" + getJndiName().toString() + "'");
			// JNDINames is an array attribute, so the single configured JNDI name is written as a
			// one-element array.
			Attribute jdbcDsJndiNames = new Attribute("JNDINames", new String[] { getJndiName() });

			WeblogicFactory.getEditConnection().setAttribute(jdbcDataSourceParams, jdbcDsJndiNames);

		}

		if (getDataSourceList() != null) {

			logger.log(Level.INFO, "Setting attribute JDBCDataSourceParams>DataSourceList to '" + getDataSourceList() + "'");
			// Unlike the JNDI name, the data source list is passed on as one unsplit string, so
			// any separators in it are left as given.
			Attribute dataSource = new Attribute("DataSourceList", getDataSourceList());

			WeblogicFactory.getEditConnection().setAttribute(jdbcDataSourceParams, dataSource);

		}

	}

	public void delete() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUIInvalidInputException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException, RuntimeMBeanException, JOUINotInEditSessionException {

		// Get the Domain Object Name
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

		// A missing resource is only logged, so delete returns normally with a warning. Otherwise
		// the domain destroys the object name that fetch returned.
		ObjectName configObject = fetch();
		if (configObject == null) {
			logger.log(Level.WARNING, "JDBC multi DataSource '" + getName() + "' does not exist");
		} else {
			WeblogicFactory.getEditConnection().invoke(domainObject, "destroyJDBCSystemResource", new Object[] { configObject },
					new String[] { "javax.management.ObjectName" });
			logger.log(Level.WARNING, "JDBC multi DataSource '" + getName() + "' removed");
		}

	}

	public boolean exist() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException,
			JOUIDependantResourceNotFoundException, RuntimeMBeanException, JOUINotInEditSessionException, JOUIInvalidInputException {
		// The result depends only on whether the domain lookup by name returns an object name.
		if (fetch() == null) {
			return false;
		}
		logger.log(Level.INFO, "JDBC multi DataSource '" + getName() + "' exist");
		return true;
	}

	/**
	 * Looks the system resource up by name on the domain configuration. create, delete and exist
	 * all treat a null result as not existing.
	 */
	public ObjectName fetch() throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException, ReflectionException, IOException {
		ObjectName configObject = null;

		// Get the Domain Object Name
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

		configObject = (ObjectName) WeblogicFactory.getEditConnection().invoke(domainObject, "lookupJDBCSystemResource", new Object[] { getName() },
				new String[] { "java.lang.String" });

		return configObject;
	}

}
