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
 * Describes one uniform distributed queue inside a JMS system resource and applies it through the
 * edit connection. Every attribute is optional: create() writes only the fields that are non-null,
 * so a null field leaves the server's current or default value untouched. ForwardDelay and
 * RedeliveryLimit are kept as strings and parsed only when create() runs.
 */
public class JMSDistributedQueue implements ConfigObject{
	private static final Logger logger = Logger
			.getLogger(JMSDistributedQueue.class.getName());

	/** Name of the JMS Uniform Distributed Queue
	 */
	private String name=null;

	/** Gets the name of the JMS Uniform Distributed Queue
	 * @return
	 */
	public String getName() {
		return name;
	}

	/** Sets the name of the JMS Uniform Distributed Queue
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/** Getter for Attribute JNDIName:  
	 * Gets value for attribute JNDIName.
	 * @return JNDIName
	 * 
	 */	
	public String getJndiName() {
		return jndiName;
	}
	
	/** Setter for Attribute JNDIName:  
	 * Sets value for attribute JNDIName.
	 * @param jndiName
	 * 
	 */
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	/** Gets definition of load balancing policy for this distributed queue:
	 * @return the loadBalancingPolicy
	 */
	public String getLoadBalancingPolicy() {
		return loadBalancingPolicy;
	}

	/** Sets definition of load balancing policy for this distributed queue:
	 * @param loadBalancingPolicy the loadBalancingPolicy to set
	 */
	public void setLoadBalancingPolicy(String loadBalancingPolicy) {
		this.loadBalancingPolicy = loadBalancingPolicy;
	}

	/** Gets amount of time before the currently unknown distributed destination member
	 *  will be destroyed from this member's view.
	 * @return the forwardDelay
	 */
	public String getForwardDelay() {
		return forwardDelay;
	}

	/** Sets amount of time before the currently unknown distributed destination member
	 *  will be destroyed from this member's view.
	 * @param forwardDelay the forwardDelay to set
	 */
	public void setForwardDelay(String forwardDelay) {
		this.forwardDelay = forwardDelay;
	}

	/** Value for the JNDIName attribute.
	 *
	 */
	private String jndiName=null;

	/** Loadbalance policy, which determines how the producers should distribute the messages to the member destinations. 
	 * Valid values:
	  	Round-Robin
	  	Random
	 */
	private String loadBalancingPolicy=null;

	/**
	 * The amount of time, in seconds, to wait before the currently unknown distributed destination
		member will be destroyed from this member's view. Parsed as an integer.
	 */
	private String forwardDelay=null;

	/**
     * Defines the DeliveryFailureParams>ExpirationLoggingPolicy attribute
     * <p>A string value.
     */		
	private String expirationLoggingPolicy=null;

	/** Getter for expirationLoggingPolicy: DeliveryFailureParams>ExpirationLoggingPolicy 
	 * @return
	 */
	public String getExpirationLoggingPolicy() {
		return expirationLoggingPolicy;
	}

	/** Setter for expirationLoggingPolicy: DeliveryFailureParams>ExpirationLoggingPolicy 
	 * @param expirationLoggingPolicy
	 */
	public void setExpirationLoggingPolicy(String expirationLoggingPolicy) {
		this.expirationLoggingPolicy = expirationLoggingPolicy;
	}

	/**
     * Defines the DeliveryFailureParams>ExpirationPolicy attribute
     * Valid values: 
     				Discard -		Messages are discarded
     				Logging - 		Log the message expiration without otherwise handling the message.
     				Redirect - 		Move the message to an error destination.
     * <p>A string value.
     */		
	private String expirationPolicy=null;

	/**
     * Defines the DeliveryFailureParams>RedeliveryLimit attribute
     * Valid values: Integer
     * 				Number of times you want the system to attempt redelivery of the message.
     * <p>A string value.
     */		
	private String redeliveryLimit=null;

	/**
     * Defines the DeliveryFailureParams>ErrorDestination attribute
     * Valid values: String distributed queue name
     * <p>A string value.
     */		
	private String errorDestination=null;

	/** Getter for SubDeploymentName::  
	 * Gets value for attribute SubDeploymentName.
	 * @return SubDeploymentName:
	 */
	public String getSubDeployment() {
		return subDeployment;
	}

	/** Setter for SubDeploymentName::  
	 * Sets value for attribute SubDeploymentName.
	 * @param subDeployment
	 */
	public void setSubDeployment(String subDeployment) {
		this.subDeployment = subDeployment;
	}

	/** Getter for SysResource:  
	 * Gets JMS System Resource in which the queue is created.
	 * @return
	 */
	public String getSysResource() {
		return sysResource;
	}

	/** Setter for SysResource:  
	 * Sets JMS System Resource in which the queue is created.
	 * @param sysResource
	 */
	public void setSysResource(String sysResource) {
		this.sysResource = sysResource;
	}

	/***
     * Defines the JMS System Resource of the ConfigObject
     * <p>A string value.
     */	
	private String sysResource=null;

	/**
     * Defines SubDeployment of the ConfigObject
     * <p>A string value.
     */	
	private String subDeployment=null;

	/** Getter for Attribute DeliveryFailureParams>ExpirationPolicy 
	 * Valid values: 
	 				Discard
	 				Logging
	 				Redirect
	 * @return
	 */
	public String getExpirationPolicy() {
		return expirationPolicy;
	}

	/** Setter for Attribute DeliveryFailureParams>ExpirationPolicy 
	 * Valid values: 
				Discard
				Logging
				Redirect
	 * @param expirationPolicy
	 */
	public void setExpirationPolicy(String expirationPolicy) {
		this.expirationPolicy = expirationPolicy;
	}

	/** Getter for Attribute DeliveryFailureParams>RedeliveryLimit 
	 * Valid values: 
				Integer
	 * @return
	 */
	public String getRedeliveryLimit() {
		return redeliveryLimit;
	}

	/** Setter for Attribute DeliveryFailureParams>RedeliveryLimit 
	 * Valid values: 
				Integer
	 * @param redeliveryLimit
	 */
	public void setRedeliveryLimit(String redeliveryLimit) {
		this.redeliveryLimit = redeliveryLimit;
	}

	/** Getter for Attribute DeliveryFailureParams>ErrorDestination 
	 * Valid values: String (distributed queue name)
	 * @return
	 */
	public String getErrorDestination() {
		return errorDestination;
	}

	/** Setter for Attribute DeliveryFailureParams>ErrorDestination 
	 * Valid values: String (distributed queue name)
	 * @param errorDestination
	 */
	public void setErrorDestination(String errorDestination) {
		this.errorDestination = errorDestination;
	}

	/**
	 * Defines the DeliveryParamsOverrides>RedeliveryDelay attribute
	 * Valid values: Long
	*/
	private Long redeliveryDelay=null;
	
	/** Gets the DeliveryParamsOverrides>RedeliveryDelay attribute
	 * @return redeliveryDelay
	 */
	public Long getRedeliveryDelay() {
		return redeliveryDelay;
	}

	/** Sets the DeliveryParamsOverrides>RedeliveryDelay attribute
	 * @param redeliveryDelay
	 */
	public void setRedeliveryDelay(Long redeliveryDelay) {
		this.redeliveryDelay = redeliveryDelay;
	}

	/**
	 * Defines the DeliveryParamsOverrides>TimeToLive attribute
	 * Valid values: Long
	*/
	private Long ttl=null;
	
	/** Gets DeliveryParamsOverrides>TimeToLive attribute
	 * @return ttl
	 */
	public Long getTtl() {
		return ttl;
	}

	/** Sets DeliveryParamsOverrides>TimeToLive attribute
	 * @param ttl
	 */
	public void setTtl(Long ttl) {
		this.ttl = ttl;
	}

	/** Creates the JMS Uniform Distributed Queue, or reuses an existing one,
	 * and sets the attributes that are not null.
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws JOUITargetNotFoundException 
	 * @throws JOUICreateMethodFailedException 
	 * @throws AttributeNotFoundException
	 * @throws InvalidAttributeValueException
	 * @throws JOUIDependantResourceNotFoundException 
	 * @throws JOUIUnabletoGetMbeanObjectException 
	 * @throws JOUIInvalidInputException 
	 * @throws JOUINotInEditSessionException 
	 */
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException, JOUIDependantResourceNotFoundException, 
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException, 
			JOUINotInEditSessionException {
		
		logger.log(Level.INFO, "Creating JMS Uniform Distributed Queue '"+getName()+"'" );
		ConfigObjectHelper helper = new ConfigObjectHelper();
		// The system resource is resolved first because both the lookup and the create call are
		// invoked on it; the same ObjectName is reused later for the error destination lookup.
		ObjectName jmsResource = helper.getJMSResource(getSysResource());
		Object[] parm = {getName()};
		String[] signature = {"java.lang.String"};
		// Looking up first makes create() repeatable: if a queue with this name already exists it
		// is reused and its attributes are overwritten with the non-null fields, instead of the
		// create operation being invoked again.
		ObjectName jmsUniformDistrQ=fetch();
		if (jmsUniformDistrQ == null) {
			jmsUniformDistrQ = (ObjectName) WeblogicFactory.getEditConnection ().invoke (	jmsResource,
														"createUniformDistributedQueue", 
														parm, 
														signature);
		}
		// Null here means the lookup found nothing and the create call also returned null; no
		// attribute is written in that case.
		if (jmsUniformDistrQ == null) {
			logger.log(Level.SEVERE, getName()+" JMS Uniform Distributed Queue creation failed" );
			throw new JOUICreateMethodFailedException(getName()+" JMS Uniform Distributed Queue creation failed");
		}
		if (getJndiName() != null) {
			logger.log(Level.INFO, "Setting attribute JNDIName to '"+getJndiName()+"'" );
			Attribute jndi = new Attribute ("JNDIName" , getJndiName());
			WeblogicFactory.getEditConnection().setAttribute(jmsUniformDistrQ, jndi);
		}
		if (getLoadBalancingPolicy() != null) {
			logger.log(Level.INFO, "Setting attribute LoadBalancingPolicy to '"+getLoadBalancingPolicy()+"'" );
			Attribute lbpolicy = new Attribute ("LoadBalancingPolicy" , getLoadBalancingPolicy());
			WeblogicFactory.getEditConnection ().setAttribute(jmsUniformDistrQ, lbpolicy);
		}
		// Targeting is either/or. With no subdeployment the queue is marked for default targeting.
		// Otherwise it is bound to the named subdeployment and DefaultTargetingEnabled is not
		// touched.
		if (getSubDeployment() == null) {
			logger.log(Level.INFO, "Setting attribute DefaultTargetingEnabled to 'true'" );
			Attribute defaultTargetEnabled = new Attribute ("DefaultTargetingEnabled" , Boolean.valueOf("true"));
			WeblogicFactory.getEditConnection().setAttribute(jmsUniformDistrQ, defaultTargetEnabled);
		} else {
			logger.log(Level.INFO, "Setting attribute SubDeploymentName to '"+getSubDeployment()+"'" );
			Attribute subDepl = new Attribute ("SubDeploymentName" , getSubDeployment());
			WeblogicFactory.getEditConnection ().setAttribute(jmsUniformDistrQ, subDepl);
		}
		if (getForwardDelay() != null) {
			logger.log(Level.INFO, "Setting attribute ForwardDelay to '"+getForwardDelay()+"'" );
			// The attribute takes an Integer, so "30" is sent as 30. A non-numeric value throws
			// NumberFormatException after the JNDI name, load balancing policy and targeting have
			// already been written.
			Attribute fdwDelay = new Attribute ("ForwardDelay" , new Integer(getForwardDelay()));
			WeblogicFactory.getEditConnection().setAttribute(jmsUniformDistrQ, fdwDelay);
		}
		// The delivery failure settings live on a child MBean. Its ObjectName is read once, and
		// the setters below, including the error destination, address that child rather than the
		// queue itself.
		ObjectName deliveryFailureParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jmsUniformDistrQ, "DeliveryFailureParams");
		if (getExpirationPolicy() != null) {
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>ExpirationPolicy to '"+getExpirationPolicy()+"'" );
			Attribute expPol = new Attribute ("ExpirationPolicy" , getExpirationPolicy());
			WeblogicFactory.getEditConnection().setAttribute(deliveryFailureParams, expPol);
		}
		// Number of attempts for re-presentation
		if (getRedeliveryLimit() != null) {
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>RedeliveryLimit to '"+getRedeliveryLimit()+"'" );
			// Parsed with Integer.parseInt, so "5" is sent as the Integer 5; a non-numeric value
			// throws NumberFormatException with the earlier attributes already written.
			Attribute redeliveryLimit = new Attribute ("RedeliveryLimit" , Integer.parseInt(getRedeliveryLimit()));
			WeblogicFactory.getEditConnection ().setAttribute(deliveryFailureParams, redeliveryLimit);
		}
		// Expiration logging policy
		if (getExpirationLoggingPolicy() != null) {
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>ExpirationLoggingPolicy to '"+getExpirationLoggingPolicy()+"'" );
			Attribute expirationLoggingPolicy = new Attribute ("ExpirationLoggingPolicy" , getExpirationLoggingPolicy());
			WeblogicFactory.getEditConnection ().setAttribute(deliveryFailureParams, expirationLoggingPolicy);
		}
		//Time  to live and redelivery delay which are at DeliveryParamsOverrides but related to delivery Failure
		ObjectName deliveryParamsOverrides = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jmsUniformDistrQ, "DeliveryParamsOverrides");
		// Value for DeliveryParamsOverrides>RedeliveryDelay
		if (getRedeliveryDelay() != null) {
			logger.log(Level.INFO, "Setting attribute DeliveryParamsOverrides>RedeliveryDelay to '"+getRedeliveryDelay()+"'" );
			// RedeliveryDelay and TimeToLive are already Long values and go to the
			// DeliveryParamsOverrides child unchanged, so no parsing can fail here.
			Attribute redeliveryDelay = new Attribute ("RedeliveryDelay" , getRedeliveryDelay());
			WeblogicFactory.getEditConnection ().setAttribute(deliveryParamsOverrides, redeliveryDelay);
		}
		// Value for DeliveryParamsOverrides>TimeToLive
		if (getTtl() != null) {
			logger.log(Level.INFO, "Setting attribute DeliveryParamsOverrides>TimeToLive to '"+getTtl()+"'" );
			Attribute ttl = new Attribute ("TimeToLive" , getTtl());
			WeblogicFactory.getEditConnection ().setAttribute(deliveryParamsOverrides, ttl);
		}
		if (getErrorDestination() != null) {
			// The error destination must be an existing distributed queue
			ObjectName errDestObj = null;
			Object[] parm1 = {getErrorDestination()};
			String[] signature1 = {"java.lang.String"};
			// The error destination must be a uniform distributed queue in the same system
			// resource. The attribute takes that queue's ObjectName, not its name string, so the
			// name is resolved first.
			errDestObj = (ObjectName) WeblogicFactory.getEditConnection ().invoke(	jmsResource,
																	  	"lookupUniformDistributedQueue", 
																	  	parm1, 
																	  	signature1);
			// This check runs after every other attribute has been written, so on this path the
			// queue and its other settings are already applied through the edit connection even
			// though create() throws.
			if (errDestObj == null) {
				logger.log(Level.INFO, "Error destination  '"+getErrorDestination()+"' is not a Distributed Queue" );
				throw new JOUIDependantResourceNotFoundException("Error destination  '"+getErrorDestination()+"' is not a Distributed Queue");
			}
			logger.log(Level.INFO, "Setting attribute DeliveryFailureParams>ErrorDestination to '"+getErrorDestination()+"'" );
			Attribute errDestination = new Attribute ("ErrorDestination" , errDestObj);
			WeblogicFactory.getEditConnection().setAttribute(deliveryFailureParams, errDestination);
		} 
		logger.log(Level.INFO, "JMS Distributed Queue  '"+getName()+"' created" );
	}

	/** Deletes JMS Uniform Distributed Queue MBean object 
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws JOUINotInEditSessionException 
	 * @throws JOUIDependantResourceNotFoundException 
	 * @throws JOUIInvalidInputException 
	 * @throws AttributeNotFoundException 
	 * @throws ReflectionException 
	 * @throws IOException 
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUIInvalidInputException, 
			JOUIDependantResourceNotFoundException, AttributeNotFoundException, 
			JOUINotInEditSessionException {
		
		ConfigObjectHelper helper = new ConfigObjectHelper();		
		// Deleting a queue that does not exist only logs a warning and returns without an
		// exception, so delete() can be called more than once.
		ObjectName configObject=fetch();
		if (configObject == null) {
			logger.log(Level.WARNING, "JMS Uniform distributed queue '"+getName()+"' does not exist" );
		} else {
			// The destroy operation takes the queue's ObjectName from fetch(), not its name, which
			// is why the lookup comes first.
			WeblogicFactory.getEditConnection().invoke(helper.getJMSResource(getSysResource()), "destroyUniformDistributedQueue", new Object[]{configObject}, new String[]{"javax.management.ObjectName"});
			logger.log(Level.WARNING, "JMS Uniform distributed queue '"+getName()+"' removed" );
		}
		
	}


	/** Determine whether the JMS Uniform Distributed Queue MBean exist or not 
	 * @return 
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws AttributeNotFoundException
	 * @throws JOUIDependantResourceNotFoundException 
	 * @throws JOUINotInEditSessionException 
	 */

	public boolean exist() throws InstanceNotFoundException, 
								MBeanException, ReflectionException, IOException, 
								AttributeNotFoundException, 
								JOUIDependantResourceNotFoundException, 
								JOUINotInEditSessionException {
		// Existence is decided only by fetch() returning non-null; the log line is written only
		// when the queue is found.
		if (fetch() == null)
			return false;
		logger.log(Level.INFO, "JMS Uniform distributed queue '"+getName()+"' exist." );
		return true;
	}

	/** Looks up the JMS Uniform Distributed Queue MBean by name in the JMS system resource
	 * @return the ObjectName, or null if not found
	 */
	public ObjectName fetch() throws InstanceNotFoundException, 
			AttributeNotFoundException, MBeanException, ReflectionException, 
			IOException, JOUINotInEditSessionException, 
			JOUIDependantResourceNotFoundException {
		
		ObjectName configObject = null;
		ConfigObjectHelper helper = new ConfigObjectHelper();
		// Looks the queue up by name inside the system resource named by getSysResource(). Null
		// means no uniform distributed queue of that name exists there, and create(), delete() and
		// exist() all rely on that null result.
		configObject = (ObjectName) WeblogicFactory.getEditConnection().invoke(helper.getJMSResource(getSysResource()), 
																				"lookupUniformDistributedQueue", 
																				new Object[]{getName()}, 
																				new String[]{"java.lang.String"});
		return configObject;
	}

}
