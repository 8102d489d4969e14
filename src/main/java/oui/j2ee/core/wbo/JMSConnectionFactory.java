/*
 * Creates, looks up and removes a JMS connection factory inside a JMS system resource, using the
 * name and system resource fields a caller sets first. Each call resolves the system resource
 * through ConfigObjectHelper.getJMSResource and then works on the factory with the current name
 * inside it. create reuses a factory that fetch finds, or else creates one. It then sets the JNDI
 * name, XA flag and server affinity only when each is neither null nor "NA", and always chooses
 * between subdeployment and default targeting. delete only warns when the factory is missing.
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

import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

public class JMSConnectionFactory implements ConfigObject{

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSysResource() {
		return sysResource;
	}
	public void setSysResource(String sysResource) {
		this.sysResource = sysResource;
	}
	
	public String getSubDeployment() {
		return subDeployment;
	}
	public void setSubDeployment(String subDeployment) {
		this.subDeployment = subDeployment;
	}
	
	public String getJndiName() {
		return jndiName;
	}
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}
	
	private String name = null;
	private String sysResource = null;
	private String subDeployment = null;
	private String jndiName = null;
	/**
	 * Stays null until the validated setter runs; null or "NA" leaves the XA setting untouched in
	 * createImpl.
	 */
	private String xAConnectionFactoryEnabled = null;
	/**
	 * Not validated when set. createImpl converts it with Boolean.parseBoolean, so any text other
	 * than "true" in any case, such as "yes", turns affinity off.
	 */
	private String serverAffinityEnabled = null;
	
	
	public String getServerAffinityEnabled() {
		return serverAffinityEnabled;
	}
	public void setServerAffinityEnabled(String serverAffinityEnabled) {
		this.serverAffinityEnabled = serverAffinityEnabled;
	}
	public String getXAConnectionFactoryEnabled() {
		return xAConnectionFactoryEnabled;
	}
	/**
	 * Accepts only true or false, ignoring case. Other text, "NA" included, throws
	 * JOUIInvalidInputException and keeps the previous value.
	 */
	public void setXAConnectionFactoryEnabled(String connectionFactoryEnabled) throws JOUIInvalidInputException{
		if (connectionFactoryEnabled.equalsIgnoreCase("true") || connectionFactoryEnabled.equalsIgnoreCase("false"))		
			xAConnectionFactoryEnabled = connectionFactoryEnabled;
		else
			throw new JOUIInvalidInputException("XA Connection Factory Enabled Flag:" + connectionFactoryEnabled + " should be either true or false");
	}
	private static final Logger logger = Logger.getLogger(JMSConnectionFactory.class.getName());

	/**
	 * Delegates directly to createImpl, with no per-member cluster handling.
	 */
	public void create() throws InstanceNotFoundException, MBeanException,ReflectionException, IOException, JOUITargetNotFoundException,JOUICreateMethodFailedException, AttributeNotFoundException,InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUINotInEditSessionException {
		createImpl();
		
	}
	private void createImpl() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUINotInEditSessionException{
		logger.log(Level.INFO,"Creating JMS Connection Factory '" + getName() + "'");
		ConfigObjectHelper helper = new ConfigObjectHelper();
		// The system resource is resolved first because both the lookup in fetch and
		// createConnectionFactory are invoked on it.
		ObjectName jmsResource = helper.getJMSResource(getSysResource());
		ObjectName jmsConnFactory = fetch();
		// Reusing a found factory makes create repeatable; the attributes below are reapplied to
		// it.
		if (jmsConnFactory==null){
			jmsConnFactory = (ObjectName)WeblogicFactory.getEditConnection().invoke(jmsResource, "createConnectionFactory", new Object[] {getName()}, new String[] {"java.lang.String"});
		}
		if (jmsConnFactory==null){
			logger.log(Level.SEVERE,getName() + " JMS Connection Factory creation failed");
			throw new JOUICreateMethodFailedException(getName() + " JMS Connection Factory creation failed");
		}
		if (getJndiName()!=null && !getJndiName().equalsIgnoreCase("NA")){
			logger.log(Level.INFO,"Setting attribute JNDIName to '" +getJndiName() + "'"); 
			Attribute jndiName = new Attribute("JNDIName",getJndiName());
			WeblogicFactory.getEditConnection().setAttribute(jmsConnFactory, jndiName);
			}
			// With a subdeployment given, default targeting is turned off and the factory follows
			// that subdeployment; otherwise default targeting is turned on.
			if (getSubDeployment()!=null && !getSubDeployment().equalsIgnoreCase("NA")){
				logger.log(Level.INFO,"Setting attribute DefaultTargetingEnabled to 'false'");
				Attribute defaultTargetEnabled = new Attribute("DefaultTargetingEnabled",Boolean.parseBoolean("false"));
				WeblogicFactory.getEditConnection().setAttribute(jmsConnFactory, defaultTargetEnabled);
				logger.log(Level.INFO,"Setting attribute SubDeploymentName to '" +getSubDeployment() + "'");
				Attribute subDeplName = new Attribute("SubDeploymentName",getSubDeployment());
				WeblogicFactory.getEditConnection().setAttribute(jmsConnFactory, subDeplName);
			}else{
				logger.log(Level.INFO,"Setting attribute DefaultTargetingEnabled to 'true'");
				Attribute defaultTargetEnabled = new Attribute("DefaultTargetingEnabled",Boolean.parseBoolean("true"));
				WeblogicFactory.getEditConnection().setAttribute(jmsConnFactory, defaultTargetEnabled);
			}
			if (getXAConnectionFactoryEnabled()!=null && !getXAConnectionFactoryEnabled().equalsIgnoreCase("NA")){
				// XA is set on the TransactionParams child object read from the factory, not on
				// the factory itself. parseBoolean maps "True" to true and "false" to false.
				ObjectName txParams = (ObjectName)WeblogicFactory.getEditConnection().getAttribute(jmsConnFactory, "TransactionParams");
				logger.log(Level.INFO,"Setting attribute XAConnectionFactoryEnabled to '" +getXAConnectionFactoryEnabled() + "'");
				Attribute xaFactoryEnabled =new Attribute("XAConnectionFactoryEnabled", Boolean.parseBoolean(getXAConnectionFactoryEnabled()));
				WeblogicFactory.getEditConnection().setAttribute(txParams, xaFactoryEnabled);
			}
			if (getServerAffinityEnabled()!=null && !getServerAffinityEnabled().equalsIgnoreCase("NA")){
				// Server affinity likewise lives on the LoadBalancingParams child object rather
				// than on the factory.
				ObjectName loadBalancingParams = (ObjectName)WeblogicFactory.getEditConnection().getAttribute(jmsConnFactory, "LoadBalancingParams");
				logger.log(Level.INFO,"Setting attribute ServerAffinityEnabled to '" +getServerAffinityEnabled() + "'");
				Attribute serverAffinityEnabled = new Attribute("ServerAffinityEnabled",Boolean.parseBoolean(getServerAffinityEnabled()));
				WeblogicFactory.getEditConnection().setAttribute(loadBalancingParams, serverAffinityEnabled);
			}
			
		logger.log(Level.INFO,"JMS Connection Factory '" + getName() + "' created");
	}

	/**
	 * The factory is looked up before the system resource is resolved a second time for
	 * destroyConnectionFactory. A missing factory only logs a warning, so deleting twice does not
	 * fail.
	 */
	public void delete() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException, JOUIDependantResourceNotFoundException, JOUINotInEditSessionException {
		ObjectName configObject = fetch();
		ConfigObjectHelper helper = new ConfigObjectHelper();
		if (configObject==null)
			logger.log(Level.WARNING,"JMS Connection Factory '" + getName() + "' does not exist");
		else{
			WeblogicFactory.getEditConnection().invoke(helper.getJMSResource(getSysResource()), "destroyConnectionFactory", new Object[] {configObject}, new String[] {"javax.management.ObjectName"});
			logger.log(Level.WARNING,"JMS Connection Factory '" + getName() + "' removed");
		}
	}

	/**
	 * Reports true when fetch finds the factory, and logs only in that case.
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException, JOUINotInEditSessionException, JOUIDependantResourceNotFoundException {
		if (fetch()==null){
			return false;
		}
		logger.log(Level.INFO,"JMS Connection Factory '" +getName() + "' exist.");
		return true;
	}

	/**
	 * Looks the factory up by the current name inside the resolved system resource; a null result
	 * means it does not exist there.
	 */
	public ObjectName fetch() throws InstanceNotFoundException, AttributeNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, JOUIDependantResourceNotFoundException {
		ObjectName configObject = null;
		ConfigObjectHelper helper = new ConfigObjectHelper();
		configObject = (ObjectName) WeblogicFactory.getEditConnection().invoke(helper.getJMSResource(getSysResource()), "lookupConnectionFactory", new Object[] {getName()}, new String[] {"java.lang.String"});
			
		return configObject;
	}
}
