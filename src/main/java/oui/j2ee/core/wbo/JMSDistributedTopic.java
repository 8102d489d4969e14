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
 * Same lifecycle as the queue class, for a uniform distributed topic. Here an attribute is skipped
 * when it is null or equals "NA" in any letter case ("na", "Na"), so "NA" means leave unset. An
 * empty string is still written.
 */
public class JMSDistributedTopic implements ConfigObject {
	private static final Logger logger = Logger
			.getLogger(JMSDistributedTopic.class.getName());


		/**
		 * @return the expirationPolicy
		 */
		public String getExpirationPolicy() {
			return expirationPolicy;
		}
		
		/** Sets definition of the DeliveryFailureParams>ExpirationPolicy attribute  
		 * Valid values: 
				Logging 
				Discard
				Redirect
		 * @param expirationPolicy the expirationPolicy to set
		 */
		public void setExpirationPolicy(String expirationPolicy) {
			this.expirationPolicy = expirationPolicy;
		}
		
		/** Getter for redeliveryLimit
		 * <br><br>Number of times you want the system to attempt redelivery of the message.
		 * 
		 */
		public String getRedeliveryLimit() {
			return redeliveryLimit;
		}
		
		/**
		 * Sets redeliveryLimit
		 * <br><br>Number of times you want the system to attempt redelivery of the message.

		 * @param redeliveryLimit the redeliveryLimit to set
		 */
		public void setRedeliveryLimit(String redeliveryLimit) {
			this.redeliveryLimit = redeliveryLimit;
		}
		
		/**Gets errorDestination
		 * @return the errorDestination
		 * 
		 */
		public String getErrorDestination() {
			return errorDestination;
		}
		
		/** Sets errorDestination
		 * @param errorDestination the errorDestination to set, the name of an existing distributed topic
		 */
		public void setErrorDestination(String errorDestination) {
			this.errorDestination = errorDestination;
		}
	
	   	/** Getter for ExpirationLoggingPolicy
		 * @return ExpirationLoggingPolicy
		 */
		public String getExpirationLoggingPolicy() {
			return expirationLoggingPolicy;
		}
		
	   	/** Setter for ExpirationLoggingPolicy
		 * @param expirationLoggingPolicy
		 */
		public void setExpirationLoggingPolicy(String expirationLoggingPolicy) {
			this.expirationLoggingPolicy = expirationLoggingPolicy;
		}
		
		/** JMS Uniform Distributed Topic attribute DeliveryFailureParams>ExpirationPolicy
		 * <p>Valid values: 
			Discard	Message is discarded
			Logging	Log the message expiration without otherwise handling the message.
			Redirect	Move the message to an error destination.
		 */
		private String expirationPolicy=null;
		
		/** JMS Uniform Distributed Topic attribute DeliveryFailureParams>RedeliveryLimit
		 * <br><br>
		 * Valid values Integer.
		 * <p>Number of times you want the system to attempt redelivery of the message.
		 */
		private String redeliveryLimit=null;
		
		/**  JMS Uniform Distributed Topic attribute DeliveryFailureParams>ErrorDestination
		 * <br><br>
		 * Valid values: String
		 * <p> The name of the error destination for this DDT
		 */
		private String errorDestination=null;
		
		/** JMS Uniform Distributed Topic attribute DeliveryFailureParams>ExpirationLoggingPolicy
		 * <p> String log specification including header fields and additional information
		 */
		private String expirationLoggingPolicy=null;
		
		/**
	     * Defines the JNDINAME of ConfigObject
	     * 
	     * <p>A string value.
	     */		
		private String jndiName=null;
		
		/** Load balancing policy of the topic
		 */
		private String loadBalancingPolicy=null;
		
		/** Sub deployment of the topic
		 */
		private String subDeployment=null;
		
		/** JMS Uniform Distributed Topic attribute JNDIName
		 * <p> Gets JNDI Name
		 * @return
		 */
		public String getJndiName() {
			return jndiName;
		}
		
		/** JMS Uniform Distributed Topic attribute JNDIName
		 * <p> Sets JNDI Name
		 * @param jndiName
		 */
		public void setJndiName(String jndiName) {
			this.jndiName = jndiName;
		}
		
		/**
		 * @return the loadBalancingPolicy
		 */
		public String getLoadBalancingPolicy() {
			return loadBalancingPolicy;
		}
		
		/** Set loading balancing policy
		 * @param loadBalancingPolicy the loadBalancingPolicy to set
		 */
		public void setLoadBalancingPolicy(String loadBalancingPolicy) {
			this.loadBalancingPolicy = loadBalancingPolicy;
		}
		
		/**  Gets sub deployment equivalent to the target server name / cluster etc
		 * @return the subDeployment
		 */
		public String getSubDeployment() {
			return subDeployment;
		}
		
		/** Sets sub deployment equivalent to the target server name / cluster etc
		 * @param subDeployment the subDeployment to set
		 */
		public void setSubDeployment(String subDeployment) {
			this.subDeployment = subDeployment;
		}
	
		/**
	     * Defines the JMS System Resource of the ConfigObject
	     * 
	     * <p>A string value.
	     */		
		private String sysResource=null;
		
	  	/**
	     * Defines the DefaultTargetingEnabled of the ConfigObject
	     * <p>A string value.
	     */	
		private String defaultTargettingEnabled=null;
		/**
	     * Getter for default target enabled.
	     */	
		public String getDefaultTargettingEnabled() {
			return defaultTargettingEnabled;
		}
	  	/**
	     * Setter for default target enabled on sysResource
	     * @param defaultTargettingEnabled
	     */
		public void setDefaultTargettingEnabled(String defaultTargettingEnabled) {
			this.defaultTargettingEnabled = defaultTargettingEnabled;
		}
		
		/**
	     * Defines the name of the ConfigObject
	     * 
	     * <p>A string value.
	     */		
		private String name=null;
		/**
	     * Get name of the ConfigObject
	     * 
	     * <p>A string value.
	     */		
		public String getName() {
			return name;
		}
		/**
	     * Set name of the 	ConfigObject
	     * 
	     * <p>A string value.
	     */	
	
		public void setName(String name) {
			this.name = name;
		}
		/**
	     * Get JMS System Resource of the ConfigObject
	     * 
	     * <p>A string value.
	     */	
		public String getSysResource() {
			return sysResource;
		}
		/**
	     * Set JMS System Resource of the ConfigObject
	     * sysResource 
	     * <p>A string value.
	     */	
		public void setSysResource(String sysResource) {
			this.sysResource = sysResource;
		}

	/** Creates the JMS Uniform Distributed Topic, or reuses an existing one,
	 * and sets the attributes that are neither null nor "NA".
	 */
	public void create() throws InstanceNotFoundException, 
								MBeanException, 
								ReflectionException, 
								IOException, JOUITargetNotFoundException, 
								JOUICreateMethodFailedException, 
								AttributeNotFoundException, 
								InvalidAttributeValueException, 
								JOUIDependantResourceNotFoundException, 
								JOUIUnabletoGetMbeanObjectException, 
								JOUIInvalidInputException, 
								JOUINotInEditSessionException{
		logger.log(Level.INFO, "Creating JMS Distribute Topic '"+getName()+"'" );
		
		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName jmsResource = helper.getJMSResource(getSysResource());
		
		Object[] parm = {getName()};
		String[] signature = {"java.lang.String"};
		// An existing topic with this name is reused and its attributes overwritten, so create()
		// can be run again without invoking the create operation twice.
		ObjectName jmsUniformDistrT=fetch();
		if (jmsUniformDistrT == null) {
			jmsUniformDistrT = (ObjectName) WeblogicFactory.getEditConnection ().invoke (	jmsResource,
					"createUniformDistributedTopic", 
					parm, 
					signature);
		}
		// Null here means both the lookup and the create call returned nothing; no attribute is
		// written in that case.
		if (jmsUniformDistrT == null) {
			logger.log(Level.SEVERE, getName()+" JMS Uniform Distributed Topic creation failed" );
			throw new JOUICreateMethodFailedException(getName()+" JMS Uniform Distributed Topic creation failed");
		}
		if (!(getJndiName() == null || getJndiName().equalsIgnoreCase("NA"))) {
			logger.log(Level.INFO, "Setting attribute JNDIName to '"+getJndiName()+"'" );
			Attribute jndi = new Attribute ("JNDIName" , getJndiName());
			WeblogicFactory.getEditConnection().setAttribute(jmsUniformDistrT, jndi);
		}
		
		if (!(getLoadBalancingPolicy() == null || getLoadBalancingPolicy().equalsIgnoreCase("NA"))) {
			logger.log(Level.INFO, "Setting attribute LoadBalancingPolicy to '"+getLoadBalancingPolicy()+"'" );
			Attribute lbpolicy = new Attribute ("LoadBalancingPolicy" , getLoadBalancingPolicy());
			WeblogicFactory.getEditConnection ().setAttribute(jmsUniformDistrT, lbpolicy);
		}
		
		// Unlike the queue, a missing subdeployment (null or "NA") leaves targeting as it is;
		// DefaultTargetingEnabled is never written by this method.
		if (!(getSubDeployment() == null || getSubDeployment().equalsIgnoreCase("NA"))) {
			logger.log(Level.INFO, "Setting attribute SubDeploymentName to '"+getSubDeployment()+"'" );
			Attribute subDepl = new Attribute ("SubDeploymentName" , getSubDeployment());
			WeblogicFactory.getEditConnection ().setAttribute(jmsUniformDistrT, subDepl);
		}
		
		// The delivery failure settings live on a child MBean. Its ObjectName is read once and all
		// following setters, including the error destination, address it.
		ObjectName deliveryFailureParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jmsUniformDistrT, "DeliveryFailureParams");
		// Log policy
		if (!(getExpirationLoggingPolicy() == null || getExpirationLoggingPolicy().equalsIgnoreCase("NA"))) {
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>ExpirationLoggingPolicy to '"+getExpirationLoggingPolicy()+"'" );
			Attribute expLogPol = new Attribute ("ExpirationLoggingPolicy" , getExpirationLoggingPolicy());
			WeblogicFactory.getEditConnection().setAttribute(deliveryFailureParams, expLogPol);
		} 
		
		if (!(getExpirationPolicy() == null || getExpirationPolicy().equalsIgnoreCase("NA"))) {
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>ExpirationPolicy to '"+getExpirationPolicy()+"'" );
			Attribute expPol = new Attribute ("ExpirationPolicy" , getExpirationPolicy());
			WeblogicFactory.getEditConnection().setAttribute(deliveryFailureParams, expPol);
		} 
		
		// Number of attempts for re-presentation
		if (!(getRedeliveryLimit() == null || getRedeliveryLimit().equalsIgnoreCase("NA"))) {
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>RedeliveryLimit to '"+getRedeliveryLimit()+"'" );
			// "NA" is filtered out before parsing, so only other non-numeric text reaches
			// Integer.parseInt and throws NumberFormatException, with the earlier attributes
			// already written. "3" is sent as the Integer 3.
			Attribute redeliveryLimit = new Attribute ("RedeliveryLimit" , Integer.parseInt(getRedeliveryLimit()));
			WeblogicFactory.getEditConnection ().setAttribute(deliveryFailureParams, redeliveryLimit);
		} 
		
		// Expiration logging policy
		if (!(getExpirationLoggingPolicy() == null || getExpirationLoggingPolicy().equalsIgnoreCase("NA"))) {
			// Writes the same value as the ExpirationLoggingPolicy block above, so the attribute
			// ends with that value either way.
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>ExpirationLoggingPolicy to '"+getExpirationLoggingPolicy()+"'" );
			Attribute expirationLoggingPolicy = new Attribute ("ExpirationLoggingPolicy" , getExpirationLoggingPolicy());
			WeblogicFactory.getEditConnection ().setAttribute(deliveryFailureParams, expirationLoggingPolicy);
		} 
		
		if (!(getErrorDestination() == null || getErrorDestination().equalsIgnoreCase("NA"))) {
			// The error destination must be an existing distributed topic
			
			ObjectName errDestObj = null;
			Object[] parm1 = {getErrorDestination()};
			String[] signature1 = {"java.lang.String"};
			// The error destination must be a uniform distributed topic in the same system
			// resource. The attribute takes its ObjectName, so the name is resolved first.
			errDestObj = (ObjectName) WeblogicFactory.getEditConnection ().invoke(	jmsResource,
																	  	"lookupUniformDistributedTopic", 
																	  	parm1, 
																	  	signature1);
			// Checked after every other attribute has been written, so when this throws the topic
			// and its other settings are already applied through the edit connection.
			if (errDestObj == null) {
				logger.log(Level.INFO, "Error destination  '"+getErrorDestination()+"' is not a Distributed Topic" );
				throw new JOUIDependantResourceNotFoundException("Error destination  '"+getErrorDestination()+"' is not a Distributed Topic");
			}
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>ErrorDestination to '"+getErrorDestination()+"'" );
			Attribute errDestination = new Attribute ("ErrorDestination" , errDestObj);
			WeblogicFactory.getEditConnection().setAttribute(deliveryFailureParams, errDestination);
			
		} 
		
		logger.log(Level.INFO, "JMS Distributed Topic  '"+getName()+"' created" );
	}


	/* (non-Javadoc)
	 * @see oui.j2ee.core.interfaces.ConfigObject#delete()
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUIInvalidInputException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException, 
			JOUINotInEditSessionException {
		
		ConfigObjectHelper helper = new ConfigObjectHelper();		
		// A topic that does not exist only produces a warning, so delete() can be called more than
		// once without an exception.
		ObjectName configObject=fetch();
		if (configObject != null) {
			// The destroy operation takes the ObjectName returned by fetch(), not the topic name.
			WeblogicFactory.getEditConnection().invoke(helper.getJMSResource(getSysResource()), "destroyUniformDistributedTopic", new Object[]{configObject}, new String[]{"javax.management.ObjectName"});
			logger.log(Level.WARNING, "JMS Uniform distributed topic '"+getName()+"' removed" );
		} else {
			logger.log(Level.WARNING, "JMS Uniform distributed topic '"+getName()+"' does not exist" );
		}
	}

	/* (non-Javadoc)
	 * @see oui.j2ee.core.interfaces.ConfigObject#exist()
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException,
								  ReflectionException, IOException, 
								  AttributeNotFoundException, 
								  JOUIDependantResourceNotFoundException, 
								  JOUINotInEditSessionException {
		// Existence depends only on fetch() returning non-null; the log line is written only when
		// the topic is found.
		if (fetch() == null)
			return false;
		logger.log(Level.INFO, "JMS Uniform distributed topic '"+getName()+"' exist." );
		return true;
		
	}

	/** Fetch helper methods for getting mbean object
	 * @return ObjectName of the topic, or null if not found
	 * @throws InstanceNotFoundException
	 * @throws AttributeNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws JOUINotInEditSessionException 
	 * @throws JOUIDependantResourceNotFoundException 
	 */
	public ObjectName fetch() throws InstanceNotFoundException, 
									  AttributeNotFoundException, 
									  MBeanException, 
									  ReflectionException, 
									  JOUINotInEditSessionException, IOException, JOUIDependantResourceNotFoundException {
		ObjectName configObject = null;
		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName jmsResource = helper.getJMSResource(getSysResource());
		// Null means no uniform distributed topic with this name exists in the system resource.
		// create(), delete() and exist() all branch on that null result.
		configObject = (ObjectName) WeblogicFactory.getEditConnection ().invoke(	jmsResource,
																				  	"lookupUniformDistributedTopic", 
																				  	new Object[]{getName()}, 
																				  	new String[]{"java.lang.String"});
		return configObject;
	}

}
