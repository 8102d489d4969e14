/*
 * Manages a domain-level JMS server through the edit MBean connection from WeblogicFactory: it is
 * found with lookupJMSServer on the domain configuration, created with createJMSServer, then
 * targeted and bound to a persistent store. When the edit session targets a cluster, the target is
 * set and not "NA", and clusterAllowedOverrride is true, create and delete loop over the session's
 * member servers and work on one suffixed server per member; otherwise they work on a single
 * server. createImpl resolves the target and the store before creating anything, so a missing
 * dependency throws before createJMSServer is called. fetch, exist and both loops read the name
 * field, which the loops change and then restore.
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
 * This class defines JMS configuration object
 */
public class JMSServer  implements ConfigObject{
	
	private static final Logger logger = Logger.getLogger(JMSServer.class.getName());

	/**
	 * Null means never set; the getter then reports "false", so migratable targets are not tried.
	 */
	private String clusterMigratableServerAllowed = null;
	
	public String getClusterMigratableServerAllowed() {
		if(clusterMigratableServerAllowed == null)
		{
			return "false";
		}
		else
			return clusterMigratableServerAllowed;
	}

	public void setClusterMigratableServerAllowed(
			String clusterMigratableServerAllowed) throws JOUIInvalidInputException {

		// A null argument is ignored and keeps the current value; any other value must be "true"
		// or "false" in any case, e.g. "TRUE" is stored as given while "yes" throws.
		if(clusterMigratableServerAllowed != null)
		{
			if((clusterMigratableServerAllowed.equalsIgnoreCase("true")==false )&& (clusterMigratableServerAllowed.equalsIgnoreCase("false")==false))
			{
				throw new JOUIInvalidInputException(clusterMigratableServerAllowed+" should be either true or false");
			}
			
			this.clusterMigratableServerAllowed = clusterMigratableServerAllowed;
		}
	}

	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getTarget() {
		return target;
	}



	public void setTarget(String target) {
		this.target = target;
	}



	public String getPersistentStore() {
		return persistentStore;
	}



	public void setPersistentStore(String persistentStore) {
		this.persistentStore = persistentStore;
	}
	
	/**
	 * Defaults to true, so cluster sessions get one JMS server per member unless a caller turns
	 * this off.
	 */
	private boolean clusterAllowedOverrride = true;


	public boolean isClusterAllowedOverrride() {
		return clusterAllowedOverrride;
	}


	public void setClusterAllowedOverrride(boolean clusterAllowedOverrride) {
		this.clusterAllowedOverrride = clusterAllowedOverrride;
	}


	/**
	 * All three start null; a target or store of null or "NA" is skipped by createImpl.
	 */
	private String name,target,persistentStore;
	
	
	/**
	 * Create JMS Server
	 */
	public void create() throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			JOUITargetNotFoundException, JOUICreateMethodFailedException,
			AttributeNotFoundException, InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException {
		
		
		// In a cluster session this creates one JMS server per member server. Each gets name-i,
		// the i-th member as its target, and store-i. E.g. name "JMSSrv", store "FS", two members
		// gives JMSSrv-0/FS-0 on member 0 and JMSSrv-1/FS-1 on member 1. The name, target and
		// store fields are restored afterwards.
		if((WeblogicFactory.isSessionTargetCluster())&&(getTarget()!= null) && (getTarget().equalsIgnoreCase("NA")==false) && isClusterAllowedOverrride()) {
			
			// target is a cluster
			String entityName = getName();
			// The originals are kept because createImpl reads the name, target and store fields,
			// which the loop overwrites on each pass.
			String persistentStoreName = getPersistentStore();
			String targetName = getTarget();
			for(int i = 0;i< WeblogicFactory.getSessionMemberServerCount(); i++)
			{
				setName(entityName+"-"+i);
				// Member i of the session's server list, trimmed of surrounding whitespace,
				// becomes this pass's target.
				setTarget(WeblogicFactory.getSessionMemeberServerList()[i].trim());
				// A null, blank or "NA" store is not suffixed, so every member keeps the unchanged
				// value.
				if(persistentStoreName != null && persistentStoreName.trim().length() != 0 && !persistentStoreName.equalsIgnoreCase("NA")) {
					setPersistentStore(persistentStoreName+"-"+i);
				}
				createImpl();
			}
			// If createImpl throws inside the loop these lines are not reached and the fields keep
			// the suffixed values.
			setName(entityName);
			setTarget(targetName);
			setPersistentStore(persistentStoreName);
			
		}

		else
		{
			createImpl();
		}
		
	}

	/**
	 * Creates configuration object
	 */
	private void createImpl() throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			JOUITargetNotFoundException, JOUICreateMethodFailedException,
			AttributeNotFoundException, InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException, JOUINotInEditSessionException {
		
		logger.log(Level.INFO, "Creating JMS Server '" + getName() + "'");
	
		ObjectName domainObject =	WeblogicFactory.getDomainConfiguration();
		ConfigObjectHelper helper=new ConfigObjectHelper();
	
		ObjectName targetServerObj = null;

		// Without a target (null or "NA") no target is resolved and the addTarget step below is
		// skipped.
		if(getTarget()!= null && (getTarget().equalsIgnoreCase("NA")==false)){
			
			// A migratable target is tried only in a cluster session with
			// clusterMigratableServerAllowed "true"; if it finds nothing, or is not tried, the
			// plain target lookup below runs.
			if ((WeblogicFactory.isSessionTargetCluster()) &&  (getClusterMigratableServerAllowed().equalsIgnoreCase("true")) ){
				//target is cluster and member servers configured for migration

				targetServerObj = helper.getMigratableTarget(getTarget());
			}

			if(targetServerObj == null){
				
				targetServerObj = helper.getTarget(getTarget());

			}
			
			if(targetServerObj == null){
				logger.log(Level.INFO, "Unable to find target '"+getTarget()+"'");
				throw new JOUITargetNotFoundException("Unable to find target '"+getTarget()+"'");
			}
		}
			
		ObjectName persistentObj = null;
		
		if(getPersistentStore() != null && (getPersistentStore().equalsIgnoreCase("NA")==false)){
			
			boolean persistentStoreFound = false;
		
			// Search in JDBC
			persistentObj = (ObjectName) WeblogicFactory.getEditConnection().invoke(
					domainObject, "lookupJDBCStore", new Object[] { getPersistentStore() }, new String[] { "java.lang.String" });
			
			if(persistentObj!=null)
			{
				logger.log(Level.INFO, "JDBC store '"+getPersistentStore()+"' found");
				persistentStoreFound = true;
			}
			
			if(persistentStoreFound==false)
			{
				//	Search in FileStore
				persistentObj = (ObjectName) WeblogicFactory.getEditConnection().invoke(
						domainObject, "lookupFileStore", new Object[] { getPersistentStore() }, new String[] { "java.lang.String" });
				
				if(persistentObj!=null)
				{
					logger.log(Level.INFO, "File store '"+getPersistentStore()+"' found");
					persistentStoreFound = true;
				}
				
			}
			
			// Neither store kind matched, and no JMS server has been created yet when this throws.
			if(persistentStoreFound==false)
			{
				logger.log(Level.SEVERE, "Unable to find persistent store(JDBC or File) '"+getPersistentStore()+"'");
				throw new JOUIDependantResourceNotFoundException("Unable to find persistent store(JDBC or File) '"+getPersistentStore()+"'");
			}

		}
		
		// An existing JMS server of this name is reused, so a repeated create only adds the target
		// and store.
		ObjectName jmsrObj = fetch();
		if (jmsrObj == null)
		{
			jmsrObj = (ObjectName) WeblogicFactory.getEditConnection().invoke(domainObject,
					"createJMSServer", 
					new Object[] { getName() },
					new String[]{"java.lang.String"});
		}
		
		if (jmsrObj == null) {
			logger.log(Level.SEVERE, getName() + " JMS Server creation failed");
			throw new JOUICreateMethodFailedException(
					getName() + " JMS Server creation failed");
		}
	
		// addTarget runs only when the target is not already associated, so a repeated create does
		// not add it twice.
		if((targetServerObj!= null) && !helper.isTargetAssociated(jmsrObj, targetServerObj))
		{
			WeblogicFactory.getEditConnection().invoke(
				jmsrObj,
				"addTarget",
				new Object[]{targetServerObj},
				new String[] { "javax.management.ObjectName" });
		}
		
		if (persistentObj != null){  
			
			logger.log(Level.INFO, "Configuring persistent store for JMS Server "+getName());
			
			// PersistentStore takes the store's ObjectName found above.
			Attribute persistentObjAttr = new Attribute("PersistentStore", persistentObj);				
			WeblogicFactory.getEditConnection().setAttribute(jmsrObj, persistentObjAttr);
		}					
	
		
		logger.log(Level.INFO, "JMS Server  '" + getName()
				+ "' created");
	}
	
	
	/**
	 * This method removes JMS Server
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUINotInEditSessionException {
		
		ObjectName domainObject =	WeblogicFactory.getDomainConfiguration();
		
		ObjectName jmsServer = null;
		
		// Where create made one server per member, name-0 to name-(n-1) are looked up, and the
		// name field is restored afterwards; otherwise the plain name is.
		if((WeblogicFactory.isSessionTargetCluster())&&(getTarget()!= null) && (getTarget().equalsIgnoreCase("NA")==false) && isClusterAllowedOverrride()){

			String entityName = getName();
			for(int i = 0;i < WeblogicFactory.getSessionMemberServerCount(); i++)
			{
				setName(entityName+"-"+i);
				jmsServer = fetch();
				
				// A missing member server is logged and the loop goes on, so the other members are
				// still removed.
				if(jmsServer==null)
				{
					logger.log(Level.WARNING, "JMS server " +getName()+" does not exist");
				}
				else
				{
					WeblogicFactory.getEditConnection().invoke(domainObject,
							"destroyJMSServer", new Object[] {jmsServer},
							new String[] { "javax.management.ObjectName" });
					logger.log(Level.WARNING, "JMS server " +getName()+" removed");
				}
			}
			setName(entityName);
		}
		else
		{
			jmsServer = fetch();
			if(jmsServer==null)
			{
				logger.log(Level.WARNING, "JMS server " +getName()+" does not exist");
			}
			else{
		
				// destroyJMSServer is invoked on the domain with the ObjectName that fetch
				// returned.
				WeblogicFactory.getEditConnection().invoke(domainObject,
						"destroyJMSServer", new Object[] {jmsServer},
						new String[] { "javax.management.ObjectName" });
				logger.log(Level.WARNING, "JMS server " +getName()+" removed");
			}
		}

	}
	
	/**
	 * This method checks whether JMS Server(s) exist or not.
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUINotInEditSessionException {
		
		
			// Only the current name is checked; a cluster create's members carry suffixed names.
			if(fetch()==null)
				return false;
		 
		
		// A found server is logged at WARNING level, as in delete.
		logger.log(Level.WARNING, "JMS server " +getName()+" exist.");
		return true;
	}

	/**
	 * This method gets JMS Server Object name
	 */
	public ObjectName fetch() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException {

		ObjectName configObject = null;
		
		ObjectName domainObject =	WeblogicFactory.getDomainConfiguration();
		// Looked up on the domain by the current name field; a null result is what create, delete
		// and exist treat as no such server.
		configObject = (ObjectName) WeblogicFactory.getEditConnection().invoke(
				domainObject, "lookupJMSServer", new Object[] { getName() },
					new String[] { "java.lang.String" });
		
		return configObject;
	}
	
	
	

}
