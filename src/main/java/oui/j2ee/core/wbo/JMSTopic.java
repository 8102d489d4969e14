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
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 *  Business Object implementation of JMS Topic.
 *
 */
public class JMSTopic implements ConfigObject{
    
    private static final Logger logger  = Logger.getLogger(JMSTopic.class.getName());
		
    /**
     * @return the JMS Topic name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the JMS Topic name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return sysResource the JMS System Resource name
     */
    public String getSysResource() {
        return sysResource;
    }
    /**
     * @param sysResource the JMS System Resource name
     */
    public void setSysResource(String sysResource) {
        this.sysResource = sysResource;
    }
    /**
     * @return jndiName 
     */
    public String getJndiName() {
        return jndiName;
    }
    /**
     * @param jndiName
     */
    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }
    
    /**
     * @return localJndiName 
     */
    public String getLocalJndiName() {
        return localJndiName;
    }
    /**
     * @param localJndiName
     */
    public void setLocalJndiName(String localJndiName) {
        this.localJndiName = localJndiName;
    }
    
    /**
     * @return subDeployment name of the JMS subdeployment 
     * of this topic
     */
    public String getSubDeployment() {
        return subDeployment;
    }
    /**
     * @param subDeployment
     */
    public void setSubDeployment(String subDeployment) {
        this.subDeployment = subDeployment;
    }
    /**
     * @return ErrorDestination name of the JMS Destination where the 
     * message is sent on error
     */
    public String getErrorDestination() {
        return errorDestination;
    }
    /**
     * @param errorDestination
     */
    public void setErrorDestination(String errorDestination) {
        this.errorDestination= errorDestination;
    }
    
    /**
     * @return expirationPolicy to take action on message 
     * expiration
     */
    public String getExpirationPolicy() {
        return expirationPolicy;
    }
    /**
     * @param expirationPolicy to set action to be taken on
     * message expiration 
     */
    public void setExpirationPolicy(String expirationPolicy) {
        this.expirationPolicy = expirationPolicy;
    }
    
    /**
     * @return redeliveryLimit Count of redelivery to be 
     * attempted
     */
    public String getRedeliveryLimit() {
        return redeliveryLimit;
    }
    /**
     * @param redeliveryLimit set count of redelivery to be 
     * attempted on failure
     */
    public void setRedeliveryLimit(String redeliveryLimit) {
        this.redeliveryLimit = redeliveryLimit;
    }
    
    /**
     * @return redeliveryDelay Time to wait before
     * attempting redelivery after a failed message delivery
     */
    public Long getRedeliveryDelay() {
        return redeliveryDelay;
    }
    /**
     * @param redeliveryDelay set time to wait before attempting 
     * redelivery after a message delivery failure
     */
    public void setRedeliveryDelay(Long redeliveryDelay) {
        this.redeliveryDelay = redeliveryDelay;
    }
    
    private String name=null;
    private String sysResource=null;
    private String jndiName = null;
    private String localJndiName = null;
    private String subDeployment = null;
    private String errorDestination = null;
    private String expirationPolicy = null;
    /**
     * Held as text and parsed with Integer.parseInt only when create sets it. For example, "5" is
     * sent as the integer 5.
     */
    private String  redeliveryLimit= null;
    /**
     * Sent to the server as a Long exactly as given. No unit conversion happens here.
     */
    private Long redeliveryDelay = null;
    
    /**
     * Creates JMS Topic
     * @throws JOUICreateMethodFailedException 
     * @throws JOUIDependantResourceNotFoundException 
     * @throws JOUITargetNotFoundException 
     * @throws JOUINotInEditSessionException 
     */
    public void create() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException{
    	
    	createImpl();
    }
      /**
       * The topic is looked up in, and created within, the system resource named by sysResource.
       * Existing topics are reused, and the attributes below are still applied to them.
       */
      private void createImpl() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException{
    	
    	logger.log(Level.INFO,"Creating JMS Topic '"+ getName() +"'");
    	
    	/* Instantiate helper object to lookup mbeans
    	   * helper object is used to fetch various dependant resources
    	   * for the JMX attributes of JMS Topic
    	   */
    	  	ConfigObjectHelper helper = new ConfigObjectHelper();	

    		// The system resource must resolve before the topic can be looked up or created. fetch
    		// resolves it again on its own.
    		ObjectName jmsResource = helper.getJMSResource(this.getSysResource());
    	  	
    		 /* call the operation fetch()
    	   * to check if a JMS Topic exists with the given name
    	   * if it does not then create it 
    	   */
    		ObjectName jmsTopic =fetch();
        	  
    		// An existing topic is not recreated, but every non-null field below is still written
    		// to it, overwriting its current values.
    		if(jmsTopic==null){  	
    		    jmsTopic =
        		(ObjectName)WeblogicFactory.getEditConnection().invoke(jmsResource,"createTopic",
        			new Object[]{getName()}, new String[]{"java.lang.String"});
    		}// fi jmsTopic null check 
    	 	
    	 	// check if creation of JMS Topic succeeds
    			if(jmsTopic==null){
    				logger.log(Level.SEVERE, getName() +" JMS Topic creation failed");
    				// throw Operational exception
    				throw new JOUICreateMethodFailedException(getName() +" JMS Topic creation failed");
    			}			 
    				    		
    			/*
    			 * Start configuring various Topic attributes in following order :-
    			 * 1. JNDIName
    			 * 2. LocalJNDIName
    			 * 3. Subdeployment
    			 * 4. DeliveryFailureParams attribute properties
    			 * 5. DeliveryParamsOverrides
    			 * 6. ErrorDestination
    			 */
    			if(this.getJndiName()!=null){
    				// This attribute and each one after it is written only when its field is
    				// non-null. A null field leaves the server's value unchanged.
    				logger.log(Level.INFO,"Setting atribute JNDIName to '"+ this.getJndiName() +"'");
					Attribute jndiName = 
						new Attribute ("JNDIName", getJndiName());
					WeblogicFactory.getEditConnection().setAttribute(jmsTopic, jndiName);
				}
    			
    	    		if(this.getLocalJndiName()!=null){
    	    			logger.log(Level.INFO,"Setting atribute LocalJNDIName to '"+ this.getLocalJndiName() +"'");
    	    			Attribute jndiName = 
    	    				new Attribute ("LocalJNDIName", getLocalJndiName());
    	    			WeblogicFactory.getEditConnection().setAttribute(jmsTopic, jndiName);
    	    		}
    	    		
    	    	    if(this.getSubDeployment()!=null){
						logger.log(Level.INFO,"Setting atribute SubDeploymentName to '"+ this.getSubDeployment() +"'");
						Attribute subDeplName = new Attribute ("SubDeploymentName",
								this.getSubDeployment());
						WeblogicFactory.getEditConnection().setAttribute(jmsTopic, subDeplName);
					}
    			
    			
    		    //property fetch for attribute DeliveryFailureParams
    			ObjectName deliveryFailureParams = (ObjectName)WeblogicFactory.getEditConnection().getAttribute(
    					jmsTopic, "DeliveryFailureParams") ;
    			
    			// The DeliveryFailureParams child MBean fetched above receives ExpirationPolicy,
    			// RedeliveryLimit and ErrorDestination. It is read even when none of them is set.
    			if(this.getExpirationPolicy()!=null){
    				logger.log(Level.INFO,"Setting attribute DeliveryFailureParams>ExpirationPolicy to '"+ this.getExpirationPolicy() +"'");
    				Attribute expPol = new Attribute("ExpirationPolicy",this.getExpirationPolicy());
        			WeblogicFactory.getEditConnection().setAttribute(deliveryFailureParams, expPol);
        		}
    			if(this.getRedeliveryLimit()!=null){
    				logger.log(Level.INFO,"Setting attribute DeliveryFailureParams>RedeliveryLimit to '"+ this.getRedeliveryLimit() +"'");
    				// A non-numeric limit throws NumberFormatException here, after the attributes
    				// above have already been written.
    				Attribute redeliveryLimit = new Attribute("RedeliveryLimit",Integer.parseInt(this.getRedeliveryLimit()));
        			WeblogicFactory.getEditConnection().setAttribute(deliveryFailureParams,redeliveryLimit);
        		}
    			
    			// fetch object for DeliveryParamsOverrides
    			ObjectName deliveryParamsOverrides = (ObjectName)WeblogicFactory.getEditConnection().getAttribute(
    					jmsTopic, "DeliveryParamsOverrides") ;
    			// RedeliveryDelay belongs to DeliveryParamsOverrides, a child MBean separate from
    			// DeliveryFailureParams. That child is read even when no delay is set.
    			if(this.getRedeliveryDelay()!=null ){
    				logger.log(Level.INFO,"Setting attribute DeliveryParamsOverrides>RedeliveryDelay to '"+ this.getRedeliveryDelay() +"'");
    				Attribute redeliveryDelay = new Attribute("RedeliveryDelay",
    	            			this.getRedeliveryDelay());
    				WeblogicFactory.getEditConnection().setAttribute(deliveryParamsOverrides, redeliveryDelay);
    			}
    		    		
    			// Fetch the ObjectName of Error Destination topic
    			if(this.getErrorDestination()!=null ){
    				// The error destination is looked up only as a topic within the same system
    				// resource. A queue, or a topic in another resource, is not found.
    				ObjectName errDestObj=null;
    				errDestObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(jmsResource,
    					"lookupTopic",new Object[]{this.getErrorDestination()}, 
    					new String[]{"java.lang.String"});
    			
    				// A missing error destination aborts create after every other attribute has
    				// already been written.
    				if(errDestObj==null){
    					logger.log(Level.INFO,"Error destination  '"+ this.getErrorDestination() +"' is not a Topic");
    					throw new JOUIDependantResourceNotFoundException("Error destination  '"+
    							this.getErrorDestination() +"' is not a Topic");
    				}
    				logger.log(Level.INFO,"Setting attribute DeliveryFailureParams>ErrorDestination to '"+ this.getErrorDestination() +"'");
    				// The attribute takes the destination's ObjectName, not its name.
    				Attribute errDestination = new Attribute("ErrorDestination",errDestObj);
    				WeblogicFactory.getEditConnection().setAttribute(deliveryFailureParams, errDestination);
    					}	
    			
    			logger.log(Level.INFO,"JMS Topic '"+getName()+"' created");
		}// end of method createImpl
    


    /**
     * Deletes JMS Topic 
     * @throws AttributeNotFoundException 
     * @throws JOUINotInEditSessionException 
     * @throws JOUIDependantResourceNotFoundException 
     */
    public void delete() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUIDependantResourceNotFoundException, AttributeNotFoundException, JOUINotInEditSessionException{
    	
    	ConfigObjectHelper helper = new ConfigObjectHelper();
    	// Resolved here because destroyTopic is invoked on the system resource; fetch resolves it
    	// again for its own lookup.
    	ObjectName jmsResource = helper.getJMSResource(this.getSysResource());

    	  /* call the operation fetch()
    	   * to check if a JMS Topic exists with the given name
    	   * if it does then delete it 
    	   */
    		ObjectName jmsTopic =fetch();
    		// Deleting a topic that does not exist only logs a warning and does not throw.
    		if(jmsTopic==null){
    			logger.log(Level.WARNING, "JMS Topic '"+ getName() +"' does not exist");
    		}// fi jmsTopic null check 
    		else{

    			WeblogicFactory.getEditConnection().invoke(jmsResource,"destroyTopic",
        			new Object[]{jmsTopic}, new String[]{"javax.management.ObjectName"});
        		logger.log(Level.WARNING, "JMS Topic '"+ getName() +"' removed");
    			
    		}//esle  
    }
        
    /**
     * Checks if JMS Topic exists 
     * @throws JOUIDependantResourceNotFoundException 
     * @throws JOUINotInEditSessionException 
     * @throws AttributeNotFoundException 
     */
    public boolean exist() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException, JOUINotInEditSessionException, JOUIDependantResourceNotFoundException{
    	if(fetch()==null)
    		return false;
    	logger.log(Level.INFO,"JMS Topic '"+ getName()+"' exist.");
    	return true;
    }
    
    /**
     * Fetches JMS Topic 
     * @throws JOUINotInEditSessionException 
     * @throws AttributeNotFoundException 
     * @throws JOUIDependantResourceNotFoundException 
     */
    public ObjectName fetch() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, AttributeNotFoundException, JOUIDependantResourceNotFoundException{
    	ObjectName configObject = null;
    	
    	//create helper Object to fetch the JMS Resource Object
    	ConfigObjectHelper helper = new ConfigObjectHelper();
    	// Each fetch builds its own helper and resolves the system resource again. A topic name is
    	// found only within the resource named by sysResource.
    	ObjectName jmsResource = helper.getJMSResource(getSysResource());

    	// A null result means no topic with this name exists in that resource. create, delete and
    	// exist all rely on that.
    	configObject = (ObjectName)WeblogicFactory.getEditConnection().invoke(jmsResource,"lookupTopic",
    			new Object[]{getName()}, new String[]{"java.lang.String"});
    	  	return configObject;
    }



	}
