/*
 * Manages one JMS quota inside a JMS system resource through the edit MBean connection from
 * WeblogicFactory. fetch resolves the resource named by sysResource and looks the quota up by name
 * with lookupQuota; create, delete and exist all start from it. create reuses an existing quota or
 * makes one with createQuota, then may set its Shared flag, and delete destroys the quota that
 * fetch found.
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
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * JMS Quota object
 */
public class JMSQuota implements ConfigObject {
	
	private static final Logger logger = Logger.getLogger(JMSQuota.class.getName());

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	private String name = null;

	public String getSysResource() {
		return sysResource;
	}

	public void setSysResource(String sysResource) {
		this.sysResource = sysResource;
	}


	

	public String getIsShareableFlag() {
		return isShareableFlag;
	}

	public void setIsShareableFlag(String isShareableFlag) {
		this.isShareableFlag = isShareableFlag;
	}

	private String sysResource = null;

	
	
	/**
	 * Text for the quota's Shared attribute; null, or "NA" in any case, leaves Shared untouched.
	 */
	private String isShareableFlag = null;
	
	
	
	
	
	
	/**
	 * Create JMS Quota
	 */
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException,JOUIInvalidInputException,
			JOUINotInEditSessionException  {

		logger.log(Level.INFO, "Creating JMS Quota '" + getName() + "'");

		ConfigObjectHelper helper = new ConfigObjectHelper();
		// The resource ObjectName is needed below as the object that createQuota is invoked on.
		ObjectName jmsResource =helper.getJMSResource(getSysResource());
		
		// An existing quota of this name is reused, so a repeated create only re-applies Shared.
		ObjectName jmsQuota = fetch();
		
		if (jmsQuota == null) {
		
			jmsQuota = (ObjectName) WeblogicFactory.getEditConnection().invoke(
					jmsResource, "createQuota", new Object[] { getName() },
					new String[] { "java.lang.String" });
		}
		
		// A null result after createQuota is reported as a failed create.
		if (jmsQuota == null) {
			logger.log(Level.SEVERE, getName()
					+ " JMS Quota creation failed");
			throw new JOUICreateMethodFailedException(getName()
					+ " JMS Quota creation failed");
		}
		
		if (getIsShareableFlag() != null && getIsShareableFlag().equalsIgnoreCase("NA")==false){
			logger.log(Level.INFO, "Setting attribute Shared to '"+ getIsShareableFlag()+"'");
			// Boolean.valueOf gives true only for "true" in any case; any other text, e.g. "yes",
			// sets Shared to false.
			Attribute isshared = new Attribute("Shared", Boolean.valueOf(getIsShareableFlag()));
        	WeblogicFactory.getEditConnection().setAttribute(jmsQuota, isshared);
		}
		
		logger.log(Level.INFO, "JMS Quota '" + getName()
			+ "' created");
	}

	/**
	 * This method removes JMS Quota
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUIInvalidInputException, JOUIDependantResourceNotFoundException, AttributeNotFoundException, JOUINotInEditSessionException {
		
		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName jmsResource = helper.getJMSResource(getSysResource());
		
		ObjectName jmsQuota = fetch();
		// A missing quota is only logged, so delete does nothing when no quota exists.
		if(jmsQuota==null)
		{
			logger.log(Level.WARNING, "JMS Quota Started '" + getName()
					+ "' does not exist");
		}
		else
		{
			// destroyQuota is passed the quota found by fetch.
			WeblogicFactory.getEditConnection().invoke(jmsResource, "destroyQuota",
				new Object[] { jmsQuota },
				new String[] { "javax.management.ObjectName" });
			logger.log(Level.WARNING, "JMS Quota '" + getName() + "' removed");
		}

	}
	
	/**
	 * This method checks whether JMS Quota exist or not.
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException,
			JOUIDependantResourceNotFoundException, JOUINotInEditSessionException {
		
		// Existence is decided by fetch alone; only a found quota is logged.
		if(fetch()==null)
			return false;
		

		logger.log(Level.INFO, "JMS Quota '" + getName() + "' exist.");
		return true;
	}
	
	

	/**
	 * This method gets JMS Quota Object name
	 */
	public ObjectName fetch() throws InstanceNotFoundException, AttributeNotFoundException, MBeanException, ReflectionException, JOUINotInEditSessionException, IOException, JOUIDependantResourceNotFoundException {

		ObjectName configObject = null;
		
		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName jmsResource = helper.getJMSResource(getSysResource());
		
		// The signature array selects lookupQuota(String); a null result means no quota of this
		// name in the resource, which create, delete and exist all rely on.
		configObject = (ObjectName) WeblogicFactory.getEditConnection().invoke(	jmsResource, "lookupQuota", new Object[] { getName() },new String[] { "java.lang.String" });
		
		return configObject;
	}
}
