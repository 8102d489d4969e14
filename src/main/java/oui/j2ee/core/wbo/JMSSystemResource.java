package oui.j2ee.core.wbo;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.rbo.Target;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * Business Object implementation of a JMS System Resource.
 *
 */
public class JMSSystemResource implements ConfigObject{
    
    private static final Logger logger  = Logger.getLogger(JMSSystemResource.class.getName());
		
    /**
     * @return the JMS System Resource name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the JMS System Resource name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return the target
     */
    public String getTarget() {
        return target;
    }
    /**
     * @param target the target to set
     */
    public void setTarget(String target) {
        this.target = target;
    }
    /**
     * @return the jmsServer
     */
    public String getJmsServer() {
        return jmsServer;
    }
    /**
     * @param jmsServer the jmsServer to set
     */
    public void setJmsServer(String jmsServer) {
        this.jmsServer = jmsServer;
    }
    /**
     * @return the subDeployments
     */
    public String[] getSubDeployments() {
        return subDeployments;
    }
    /**
     * @param subDeploymentList the subDeployments to set
     */
   public void setSubDeployments(String[] subDeploymentList) {
        this.subDeployments = subDeploymentList;
    }
   //java bean properties
    private String name = null;
    private String target = null;
    private String[] subDeployments = null;
    private String jmsServer = null;
    /**
     * Defaults to true, so a cluster target gets one JMS server per cluster member unless this is
     * set to false.
     */
    private boolean jmsClustered = true;
    
    /**
     * @return the jmsClustered
     */
    public boolean isJmsClustered() {
       return jmsClustered;
    }
    /**
     * @param jmsClustered the jmsClustered to set
     */
    public void setJmsClustered(boolean jmsClustered) {
       this.jmsClustered = jmsClustered;
    }
    
    /**
     * Creates JMS System Resource  
     * @throws JOUICreateMethodFailedException 
     * @throws JOUIDependantResourceNotFoundException 
     * @throws JOUITargetNotFoundException 
     * @throws JOUINotInEditSessionException 
     */
    public void create() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException {
    	  createImpl();
      }
    /**
     * Every step looks up before it creates or targets, so running create again on an existing
     * resource adds only what is missing. The steps run in order: resource, resource target,
     * subdeployments, then the JMS server targets of each subdeployment.
     */
    private void createImpl() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException{
    	
    	logger.log(Level.INFO,"Creating JMS System Resource '"+ getName() +"'");
    	
    	// Instantiate the domain Object
    	  ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
    	  
    	  /* Instantiate helper object to lookup mbeans
    	   * helper object is used to fetch various dependant resources
    	   * for the JMX attributes of JMS System Resource
    	   */
    	  	ConfigObjectHelper helper = new ConfigObjectHelper();	
    	  	
    	  	ObjectName targetServerObj =null;
    		
    	  	// With no target name, the resource is created or reused but never targeted.
    	  	if(this.getTarget()!= null){
    	  	// Fetch Target MbeanObject
        		targetServerObj = helper.getTarget(this.getTarget());
    	  	}
    	  	
    	  /* call the operation fetch()
    	   * to check if a JMS system resource exists with the given name
    	   * if it does not then create it 
    	   */
    		ObjectName jmsSysResObj =fetch();
    		
    		// fetch returns null when no resource has this name. An existing resource is reused as
    		// it is.
    		if(jmsSysResObj==null){

    		//create operation does not exist on jmsysres directly so call it on domain
    		jmsSysResObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject,"createJMSSystemResource",
    					new Object[]{getName()}, new String[]{"java.lang.String"});
    		}// fi jmsSysRes null check 
    	 	
    		// check if creation of JMS System Reource succeeds
    			if(jmsSysResObj==null){
    				logger.log(Level.SEVERE, getName() +" JMS System Resource creation failed");
    				// throw Operational exception
    				throw new JOUICreateMethodFailedException(getName() +" JMS System Resource creation failed");
    			}
    			
    	    		
    	    	/* check if the JMS Resource is already targetted to specified target
    	    	 * if not then target it to the specified target
    	    	 */
    			if (targetServerObj !=null && !helper.isTargetAssociated(jmsSysResObj, targetServerObj)){
    				logger.log(Level.INFO,"Setting attribute Target to '"+ this.getTarget() +"'");
    				WeblogicFactory.getEditConnection().invoke(jmsSysResObj,"addTarget",
    						new Object[]{targetServerObj},new String[]{"javax.management.ObjectName"});
    			}// fi target attribute check

    		
    			/*
    			 * Now Configure Subdeployments
    			 */
    			
    			String subDeploymentName="";
    			
    			// Only the first entry is tested. "NA" in any case skips all subdeployment setup,
    			// and later entries are never compared with it. A non-null array needs at least
    			// one entry.
    			if(this.getSubDeployments()!=null && !this.getSubDeployments()[0].equalsIgnoreCase("NA")){
					logger.log(Level.INFO,"Configuring subdeployment");
    			for ( int i=0; i<this.getSubDeployments().length; i++){
    				subDeploymentName = subDeployments[i];

    				// Each subdeployment is looked up by name inside this resource and is created
    				// only when absent.
    				ObjectName subDepObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(jmsSysResObj,"lookupSubDeployment",
        					new Object[]{subDeploymentName}, new String[]{"java.lang.String"});
    				
    				//check if subdeployment already exists
    				if(subDepObj==null){

    					subDepObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(jmsSysResObj,"createSubDeployment",
        					new Object[]{subDeploymentName}, new String[]{"java.lang.String"});
    					
    				}
        	    // check if creation of Subdeployment succeeds
					if(subDepObj==null){

						// throw Operational exception
						logger.log(Level.SEVERE, this.getSubDeployments()[i]+" JMS Subdeployment creation failed");

						throw new JOUICreateMethodFailedException(this.getSubDeployments()[i]
								+" JMS Subdeployment creation failed");
					}
    					
				// Without a JMS server name, the subdeployments are created but left with no JMS
				// server targets.
				if(this.getJmsServer()!=null ){

					Target target = new Target(this.getTarget());

				   // Both conditions are needed. A cluster target with jmsClustered false falls
				   // through to the single named JMS server.
				   if (target.isCluster() && this.isJmsClustered()){
					   /* 
						* If target is a cluster and JMS clustering is enabled, add the
						* JMS server of every cluster member to the subdeployment. These
						* JMS servers are named after the configured JMS server with the
						* cluster member index appended ("<jmsServer>-<index>").
						*/
					   logger.log(Level.INFO,"Target is a cluster hence adding multiple JMS Server to subdeployment.");
						// Member indexes run from 0 to count minus one. For example, jmsServer
						// "JMSServer" with 3 members gives "JMSServer-0", "JMSServer-1" and
						// "JMSServer-2".
						for ( int k=0; k< target.getClusterMembersCount(); k++){
						ObjectName jmsServerObj = null;
						String jmsServerName = this.getJmsServer()+"-"+k;
						jmsServerObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject,
									"lookupJMSServer",	new Object[]{jmsServerName}, new String[]{"java.lang.String"});
						
						// One missing member server aborts create. Servers already added to this
						// subdeployment, and earlier subdeployments, stay in the edit.
						if(jmsServerObj == null){
							logger.log(Level.SEVERE, "Unable to find JMS Server '"+jmsServerName+"'");
							throw new JOUIUnabletoGetMbeanObjectException("Unable to find JMS Server '"+jmsServerName+"'");}
						
						// Skipping servers that are already associated keeps a rerun from adding
						// the same target twice.
						if (!helper.isTargetAssociated(subDepObj, jmsServerObj)){
							logger.log(Level.INFO, "Setting JMS Server attribute for subdeployment '"+
									 	subDeployments[i]+"' to '"+jmsServerName);
							WeblogicFactory.getEditConnection().invoke(subDepObj,"addTarget",
												new Object[]{jmsServerObj},new String[]{"javax.management.ObjectName"});
								
						}
						}
					} else{
						// otherwise add the single named JMS server
						String jmsServerName = this.getJmsServer();
						ObjectName jmsServerObj = null;
						jmsServerObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject,
						"lookupJMSServer",	new Object[]{jmsServerName}, new String[]{"java.lang.String"});
						
						// The JMS server must already exist in the domain. create never makes JMS
						// servers.
						if(jmsServerObj == null){
							logger.log(Level.SEVERE, "Unable to find JMS Server '"+jmsServerName+"'");
							throw new JOUIUnabletoGetMbeanObjectException("Unable to find JMS Server '"+jmsServerName+"'");
						}
						
						if ( !helper.isTargetAssociated(subDepObj, jmsServerObj)){
							logger.log(Level.INFO, "Setting JMS Server attribute for subdeployment '"+
								 	subDeployments[i]+"' to '"+jmsServerName);
				WeblogicFactory.getEditConnection().invoke(subDepObj,"addTarget",
								new Object[]{jmsServerObj},new String[]{"javax.management.ObjectName"});			
						}
					
					}
				}	//  fi jms Server
			}	// rof sub deployments

    		}	// fi Sub deployment list 
    	
    	   	logger.log(Level.INFO,"JMS System Resource '"+getName()+"' created");

		}// end of method createImpl
    
        
    /**
     * Deletes JMS System Resource   
     * @throws JOUINotInEditSessionException 
     */
    public void delete() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException{
    	
    	// Instantiate the domain Object
    	  ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
    	  
    	  /* call the operation fetch()
    	   * to check if a JMS system resource exists with the given name
    	   * if it does then delete it 
    	   */
    		ObjectName jmsSysRes =fetch();
    		
    		// Deleting a resource that does not exist only logs a warning and does not throw.
    		if(jmsSysRes==null){
    			logger.log(Level.WARNING, "JMS System Resource '"+getName()+"' does not exist");
    		}// fi jmsSysRes null check 
    		else{
         		// The destroy operation is invoked on the domain and takes the ObjectName found by
         		// fetch, not the resource name.
         		WeblogicFactory.getEditConnection().invoke(domainObject,"destroyJMSSystemResource",
        			new Object[]{jmsSysRes}, new String[]{"javax.management.ObjectName"});
        		logger.log(Level.WARNING, "JMS System Resource '"+getName()+"' removed");
    		}
    }
        
    /**
     * Checks if JMS System Resource exists 
     * @throws JOUINotInEditSessionException 
     */
    public boolean exist() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException{
    	if(this.fetch()==null)
    		return false;
    	logger.log(Level.INFO,"JMS System Resource '"+getName()+"' exist.");
    	return true;
    }
    
    /**
     * Fetches JMS System Resource 
     * @throws JOUINotInEditSessionException 
     */
    public ObjectName fetch() throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException, ReflectionException, IOException{
    	ObjectName configObject = null;
    	
    	// Instantiate the domain Object
  	  ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

    	logger.log(Level.INFO,"Lookup of JMS System Resource  "+getName()+" in progress ");
    	
    	// The lookup goes through the edit connection, like every other call here. A null result
    	// means no resource has this name, and create, delete and exist all rely on that.
    	configObject = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject,"lookupJMSSystemResource",
    			new Object[]{getName()}, new String[]{"java.lang.String"});
    
    	return configObject;
    }

	}
