/*
 * Creates, looks up and removes a JDBC store through the edit connection, driven by the name,
 * target, data source and prefix fields a caller sets first. Every operation reaches the store
 * through fetch, which looks it up by its current name. Because of that, create reuses an existing
 * store and delete only warns when none is found. On a cluster session with a real target and the
 * override flag on, create and delete loop over the member servers, temporarily rewriting the
 * fields and then restoring them. The string "NA", in any case, marks target, data source and
 * prefix as unset.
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

public class JDBCStore implements ConfigObject{
	private static final Logger logger = Logger.getLogger(JDBCStore.class.getName());
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Defaults to true, so cluster sessions get one store per member server unless a caller turns
	 * this off; create and delete both check it.
	 */
	private boolean clusterAllowedOverrride = true;
	
	
	public boolean isClusterAllowedOverrride() {
		return clusterAllowedOverrride;
	}
	public void setClusterAllowedOverrride(boolean clusterAllowedOverrride) {
		this.clusterAllowedOverrride = clusterAllowedOverrride;
	}
	/**
	 * Holds "true" or "false" as given, or null when never set, and the getter reports null as
	 * "false". createImpl only tries a migratable target when this reads "true" on a cluster
	 * session.
	 */
	private String clusterMigratableServerAllowed = null;
	public String getClusterMigratableServerAllowed() {
		if (clusterMigratableServerAllowed==null)
			return "false";
		
		return clusterMigratableServerAllowed;
	}
	/**
	 * A null argument leaves the current value unchanged rather than clearing it. Any value other
	 * than true or false, compared ignoring case, throws JOUIInvalidInputException. An accepted
	 * value such as "TRUE" is stored as written.
	 */
	public void setClusterMigratableServerAllowed(
			String clusterMigratableServerAllowed)  throws JOUIInvalidInputException{
		if (clusterMigratableServerAllowed!=null){
			if (clusterMigratableServerAllowed.equalsIgnoreCase("true") || clusterMigratableServerAllowed.equalsIgnoreCase("false"))
				this.clusterMigratableServerAllowed = clusterMigratableServerAllowed;
			else
				throw new JOUIInvalidInputException(clusterMigratableServerAllowed + " should be either true or false");
		}
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getSystemResource() {
		return systemResource;
	}
	public void setSystemResource(String systemResource) {
		this.systemResource = systemResource;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	/**
	 * The store name, which is also the key fetch uses to look the store up.
	 */
	private String name = null;
	private String target = null;
	private String systemResource = null;
	private String prefix = null;
	

	/**
	 * The cluster branch sets name, prefix and target for each member server and restores them
	 * afterwards. With name "Store", prefix "P" and two members, it creates "Store-0"/"P_0" and
	 * then "Store-1"/"P_1".
	 */
	public void create()
			throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException{
		// On a cluster target, one store is created per member server
		if ((WeblogicFactory.isSessionTargetCluster()) && (getTarget()!=null && !getTarget().equalsIgnoreCase("NA")) && (isClusterAllowedOverrride())){
			// The original values are saved because the loop overwrites the fields that createImpl
			// reads. They are put back only after the loop finishes without an exception.
			String entityName = getName();
			String pfxName = getPrefix();
			String targetName = getTarget();
			for (int i=0;i<WeblogicFactory.getSessionMemberServerCount();i++){
				setName(entityName + "-" + i);
				setPrefix(pfxName + "_" + i);
				// Member index i picks both the suffix and the server from the session's list, so
				// that list must hold at least getSessionMemberServerCount entries; trim drops
				// surrounding spaces from each entry.
				setTarget(WeblogicFactory.getSessionMemeberServerList()[i].trim());
				createImpl();			
			}
			setName(entityName);
			setPrefix(pfxName);
			setTarget(targetName);
		}else{
			createImpl();
		}
	}
	/**
	 * Resolves the data source and target before touching the store, so a missing dependency
	 * throws before any store is created or changed. It then finds or creates the store by name
	 * and sets its attributes.
	 */
	private void createImpl() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException{		
		logger.log(Level.INFO,"Creating JDBC store '" + getName() + "'");
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName sysResObj = null;
		// When the data source is null or "NA", sysResObj stays null and the DataSource attribute
		// below is written as null.
		if (getSystemResource()!=null && !getSystemResource().equalsIgnoreCase("NA")){
			sysResObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject, "lookupJDBCSystemResource", new Object[] {getSystemResource()}, new String[] {"java.lang.String"});
			if (sysResObj==null){
				logger.log(Level.SEVERE,"Unable to find  JDBC Data Source '" + getSystemResource() + "'");
				throw new JOUIDependantResourceNotFoundException("Unable to find  JDBC Data Source '" + getSystemResource() + "'");
			}
		}
		ObjectName targetServerObj = null;
		if(getTarget()!=null && !getTarget().equalsIgnoreCase("NA")){
			// On a cluster session with migratable servers allowed, a migratable target named by
			// getTarget() is tried first. If that returns null, the plain target lookup is used,
			// and only when both return null does this throw.
			if ((WeblogicFactory.isSessionTargetCluster()) && (getClusterMigratableServerAllowed().equalsIgnoreCase("true")))
				targetServerObj = helper.getMigratableTarget(getTarget());
			if (targetServerObj==null)
				targetServerObj = helper.getTarget(getTarget());
			if (targetServerObj==null){
				logger.log(Level.INFO,"Unable to find target '" + getTarget() + "'");
				throw new JOUITargetNotFoundException("Unable to find target '" + getTarget() + "'"); 
			}
		}
	    // Reusing an existing store makes create repeatable: a second run finds the store and only
	    // re-applies the attributes below.
	    ObjectName jdbcStoreObj = fetch();
	    if (jdbcStoreObj==null){
	    	jdbcStoreObj=(ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject, "createJDBCStore", new Object[] {getName()}, new String[] {"java.lang.String"});
	    }
		   // Covers the case where createJDBCStore returned no object name.
		   if (jdbcStoreObj==null){
			   logger.log(Level.SEVERE,getName() + " JDBC store creation failed");
			   throw new JOUICreateMethodFailedException(getName() + " JDBC store creation failed");
		   }
		   logger.log(Level.INFO,"Setting attribute Name to '" +getName() + "'");
		   Attribute storeName = new Attribute("Name",getName());
		   WeblogicFactory.getEditConnection().setAttribute(jdbcStoreObj, storeName);
		   logger.log(Level.INFO,"Setting attribute DataSource to '" +getSystemResource() + "'"); 
		   // This is always written, even when no data source was resolved.
		   Attribute dataSource = new Attribute("DataSource",sysResObj);
		   WeblogicFactory.getEditConnection().setAttribute(jdbcStoreObj, dataSource);
		   // Targets is only touched when a target resolved; with a target of null or "NA", the
		   // store keeps whatever targets it already had.
		   if (targetServerObj!=null){
			   logger.log(Level.INFO,"Setting attribute Targets to '" +getTarget() + "'");
			   Attribute target = new Attribute("Targets",new ObjectName[] {targetServerObj});
			   WeblogicFactory.getEditConnection().setAttribute(jdbcStoreObj, target);
		   }
		   // PrefixName is set only for a prefix that is neither null nor "NA".
		   if (getPrefix()!=null && !getPrefix().equalsIgnoreCase("NA")){
			   logger.log(Level.FINE,"Setting the prefix name.This attribute is no longer available from Weblogic 10g");
			   Attribute prefix = new Attribute("PrefixName",getPrefix());
			   WeblogicFactory.getEditConnection().setAttribute(jdbcStoreObj, prefix);
		   }
		   logger.log(Level.INFO,"JDBC Store '" + getName() + "' created");
	}

	/**
	 * Where create made one store per member, the cluster branch removes the suffixed per-member
	 * names ("name-0", "name-1", ...) and restores name and target afterwards. A missing store only
	 * logs a warning, so deleting is repeatable.
	 */
	public void delete() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException{
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		ObjectName configObject = null;
		// Uses the same condition as create, so the same suffixed per-member names are looked up
		// and removed.
		if ((WeblogicFactory.isSessionTargetCluster()) && (getTarget()!=null && !getTarget().equalsIgnoreCase("NA")) && (isClusterAllowedOverrride())){
			String entityName = getName();
			String targetName = getTarget();
			for (int i=0;i<WeblogicFactory.getSessionMemberServerCount();i++){
				setName(entityName + "-" + i);
				setTarget(WeblogicFactory.getSessionMemeberServerList()[i].trim());
				// fetch looks up by the suffixed name alone; the member target set above does not
				// affect the lookup.
				configObject = fetch();
				if (configObject==null)
					logger.log(Level.WARNING,"JDBC Store '" + getName() + "' does not exist");
				else{
					WeblogicFactory.getEditConnection().invoke(domainObject, "destroyJDBCStore", new Object[] {configObject}, new String[] {"javax.management.ObjectName"});
				    logger.log(Level.WARNING,"JDBC Store '" + getName() + "' removed");
				}
			}
			setName(entityName);
			setTarget(targetName);
		}else{
			configObject = fetch();
			if (configObject==null)
				logger.log(Level.WARNING,"JDBC Store " +getName() + " does not exist");
			else{
				WeblogicFactory.getEditConnection().invoke(domainObject, "destroyJDBCStore", new Object[] {configObject}, new String[] {"javax.management.ObjectName"});
			    logger.log(Level.WARNING,"JDBC Store " + getName() + " removed");
			}
		
		}
	}

	/**
	 * Reports true when fetch finds a store under the current name, and logs only in that case.
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException, JOUINotInEditSessionException {
		if (fetch()==null)
			return false;
		logger.log(Level.INFO,"JDBC Store '" + getName() + "' exist");
		return true;
	}

	/**
	 * Asks the domain configuration for a store with the current name. The result is null when
	 * none exists, which the callers in this class treat as absent.
	 */
	public ObjectName fetch() throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException,ReflectionException, IOException {
		ObjectName configObject = null;
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		configObject = (ObjectName) WeblogicFactory.getEditConnection().invoke(domainObject, "lookupJDBCStore", new Object[] {getName()}, new String[] {"java.lang.String"});	
		return configObject;
	}
}
