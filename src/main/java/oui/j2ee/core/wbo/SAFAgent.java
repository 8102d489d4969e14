/*
 * Creates, deletes and looks up a SAF agent in the WebLogic domain configuration over JMX, using
 * properties set on this object beforehand. In the cluster path, create and delete loop over the
 * session's member servers. Each pass temporarily rewrites name, target and store with an index
 * suffix, then restores them once the loop finishes. createImpl builds one agent. It resolves the
 * target, trying a migratable target first when allowed, then the persistent store, looked up as a
 * JDBC store and then as a file store. It then reuses or creates the agent, adds the target if it
 * is not yet associated, and sets each optional attribute that is non-null or true. Lookups in
 * fetch use the domain connection, while creation, destruction and attribute changes use the edit
 * connection.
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

public class SAFAgent implements ConfigObject {
	
	private static final Logger logger = Logger.getLogger(SAFAgent.class.getName());
	
	/**
	 * Lookup key for fetch and the name passed to createSAFAgent. In the cluster path it is the
	 * base that receives the "-i" suffix.
	 */
	private String name = null;
	/**
	 * Null or "NA" (compared ignoring case) means createImpl resolves no target and adds none.
	 */
	private String target = null;	
	//In a cluster session, creates one SAF Agent per member server
	private Boolean clusterAllowedOverrride=false;

	/**
	 * Optional attributes for createImpl. Null numbers and strings are skipped, and Boolean flags
	 * are sent only when true, so these fields cannot push an explicit false to the agent.
	 */
	private String serviceType= null;
	private Long acknowledgeInterval= null;
	private Boolean forwardingPausedAtStartup= false;
	private Boolean loggingEnabled= false;
	private Boolean receivingPausedAtStartup= false;
	private Double defaultRetryDelayMultiplier= null;
	private Long messageBufferSize= null;
	private Integer windowSize= null;
	private Long conversationIdleTimeMaximum= null;
	private Long defaultTimeToLive= null;
	private Boolean incomingPausedAtStartup= false;
	private Long defaultRetryDelayMaximum= null;
	private Long defaultRetryDelayBase= null;
	private Long windowInterval= null;
	/**
	 * Null or "NA" means no store is attached. Any other value must match an existing JDBC store
	 * or file store, or createImpl throws.
	 */
	private String persistentStore= null;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Matters only in a cluster session, where createImpl tries a migratable target of the given
	 * name before an ordinary server or cluster target.
	 */
	private boolean clusterMigratableServerAllowed=false;


	public boolean getClusterMigratableServerAllowed() {
		return clusterMigratableServerAllowed;
	}

	public void setClusterMigratableServerAllowed(
			boolean clusterMigratableServerAllowed)
			throws JOUIInvalidInputException {
		this.clusterMigratableServerAllowed = clusterMigratableServerAllowed;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean isClusterAllowedOverrride() {
		return clusterAllowedOverrride;
	}

	public void setClusterAllowedOverrride(boolean clusterAllowedOverrride) {
		this.clusterAllowedOverrride = clusterAllowedOverrride;
	}

	/**
	 * In cluster mode there is one agent per member server, each with a suffixed name and store.
	 * Example: name "Agent", store "Store" and three members give Agent-0/Store-0 on member 0 up
	 * to Agent-2/Store-2 on member 2. Cluster mode needs a cluster session, a target other than
	 * null or "NA", and the override flag set. Name, target and store are restored afterwards; a
	 * store given as "NA" is not suffixed.
	 */
	public void create()throws InstanceNotFoundException,
									MBeanException, ReflectionException, IOException,JOUITargetNotFoundException,
															JOUICreateMethodFailedException,AttributeNotFoundException,InvalidAttributeValueException,JOUIDependantResourceNotFoundException,
															JOUIUnabletoGetMbeanObjectException,JOUIInvalidInputException  ,JOUINotInEditSessionException {
										//If session is cluster then create the SAF Agent on all Managed servers
										if(WeblogicFactory.isSessionTargetCluster() && (getTarget()!= null) && (!getTarget().equalsIgnoreCase("NA")) && (isClusterAllowedOverrride())){
											
											//Get the inital information for SAF Agent details and reconfigure the names for all servers
											String entityName = getName();
											// Original values are kept so they can be put back
											// after the loop rewrites the fields for each member.
											String persistentStoreName= getPersistentStore();
											String targetName = getTarget();
											
											// Index i picks both the suffix and the server. With
											// base name "Agent", i = 1 gives "Agent-1" targeted at
											// the second entry of the member list, trimmed. The
											// count and list are read from WeblogicFactory on each
											// pass.
											for(int i=0 ; i < WeblogicFactory.getSessionMemberServerCount(); i++) {
												setName(entityName+"-"+String.valueOf(i));
												
												setTarget(WeblogicFactory.getSessionMemeberServerList()[i].trim());
												
												// A null, blank or "NA" store is left unsuffixed, so
												// every member's agent receives the same value in
												// createImpl.
												if( (persistentStoreName!= null) && (persistentStoreName.trim().length() != 0) && (!persistentStoreName.equalsIgnoreCase("NA")))
													setPersistentStore(persistentStoreName+"-"+String.valueOf(i));
													
												// Each pass either creates or reuses the member's
												// agent. An exception here stops the loop before the
												// restore below runs.
												createImpl();
											}
											// Restores the values saved before the loop. This is
											// reached only when every createImpl call returned
											// normally.
											setName(entityName);
											setTarget(targetName);
											setPersistentStore(persistentStoreName);
										}
										else {
											// The non-cluster path creates or updates a single
											// agent under the unmodified name, target and store.
											createImpl();
										}
	}
	
	private void createImpl() throws InstanceNotFoundException,
													 MBeanException,ReflectionException,IOException,JOUITargetNotFoundException,
													 JOUICreateMethodFailedException,AttributeNotFoundException,InvalidAttributeValueException,
													 JOUIDependantResourceNotFoundException,JOUIUnabletoGetMbeanObjectException,JOUIInvalidInputException ,JOUINotInEditSessionException{
		
		// The domain configuration object is the parent for the JDBC and file store lookups and
		// for createSAFAgent.
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		ConfigObjectHelper helper= new ConfigObjectHelper();
		boolean migratable=false;
		
		//Target might not be specified
		ObjectName targetServerObj= null;
		// Target resolution happens before anything is created, so an unknown target leaves no new
		// agent behind.
		if( (getTarget() != null ) && (!getTarget().equalsIgnoreCase("NA"))) {
			//First check for a migratable target when working with a cluster and migratable servers are allowed
			if(WeblogicFactory.isSessionTargetCluster() && getClusterMigratableServerAllowed() ) {
				// A non-null result sets migratable, which only changes the log text when the
				// target is added below.
				targetServerObj = helper.getMigratableTarget(getTarget());
				if(targetServerObj != null ) {
					migratable=true;
				}
			}
			//check for a target server(Managed or cluster in the weblogic domain)
			if(targetServerObj == null)
				targetServerObj = helper.getTarget(getTarget());
			
			// Thrown before createSAFAgent is invoked. Neither the migratable lookup nor the
			// ordinary target lookup found the name.
			if(targetServerObj == null ) {
				logger.log(Level.INFO, "Unable to find target '"+getTarget()+"'");
				throw new JOUITargetNotFoundException("Unable to find target '"+getTarget()+"'");	
			}
		}
		ObjectName persistentObj= null;
		
		//persistent store might be optional
		if((getPersistentStore() != null) && (!getPersistentStore().equalsIgnoreCase("NA")) ) {		
			
			boolean  persistentStoreFound = false;
			 // The JDBC store is tried first, so if a JDBC store and a file store share the name,
			 // the JDBC one is attached.
			 persistentObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject, "lookupJDBCStore",
						new Object[] {getPersistentStore()},
						new String[]  { "java.lang.String"});
			
				if( persistentObj != null) {
					logger.log(Level.INFO, "JDBC store '"+getPersistentStore()+"' found");
					persistentStoreFound = true;
				}
				
				if (!persistentStoreFound) {
					persistentObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject, "lookupFileStore",
							new Object[] {getPersistentStore()},
							new String[]  { "java.lang.String"});
					
					if(persistentObj != null) {
						logger.log(Level.INFO, "File store '"+getPersistentStore()+"' found");
						persistentStoreFound = true;
					}
				}
				
				// Neither store type matched. This is also thrown before the agent is created.
				if(!persistentStoreFound) {
					logger.log(Level.SEVERE, "Unable to find persistent store(JDBC or File) '"+getPersistentStore()+"'");
					throw new JOUIDependantResourceNotFoundException("Unable to find persistent store(JDBC or File) '"+getPersistentStore()+"'");
				}
		}
		
		
		// An agent already registered under this name is reused, so a repeated create reapplies
		// the target and attributes instead of creating a second agent.
		ObjectName safAgentObj = fetch();
		
		if (safAgentObj == null )  {
			logger.log(Level.INFO, "Creating SAF Agent '"+getName()+"'");
			safAgentObj = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject, "createSAFAgent",
					new Object[] {getName()},
					new String[]  { "java.lang.String"});
		}
		
		// Covers createSAFAgent returning null. A reused agent from fetch is never null at this
		// point.
		if (safAgentObj == null) {
			logger.log(Level.SEVERE, getName()+" SAF Agent creation failed");
			throw new JOUICreateMethodFailedException(getName()+" SAF Agent creation failed");
		}
		
		//Set targets
		if(targetServerObj != null) {
			if(migratable) {
			logger.log(Level.INFO, "Setting attribute Target to '"+getTarget()+" (migratable)"+"'");
			}
			else {
				logger.log(Level.INFO, "Setting attribute Target to '"+getTarget()+"'");	
			}
			// The target is added only when isTargetAssociated reports no existing association,
			// which keeps repeated creates from adding the same target twice.
			if (!helper.isTargetAssociated(safAgentObj, targetServerObj))
				WeblogicFactory.getEditConnection().invoke(safAgentObj, "addTarget", new Object[] { targetServerObj},
						 new String[]  { "javax.management.ObjectName"});	
		}
		
		//Configure persistent store as available
		if(persistentObj != null) {
		logger.log(Level.INFO, "Configuring persistent store for JMS Server "+getName());
		// Stores the ObjectName of the JDBC or file store found earlier as the agent's Store
		// attribute.
		Attribute persistentObjAttr = new Attribute("Store",persistentObj);
		WeblogicFactory.getEditConnection().setAttribute(safAgentObj, persistentObjAttr);
		}
		
		  // Each optional attribute is sent as its own setAttribute call on the edit connection,
		  // in the fixed order below. A failure partway leaves the earlier attributes already
		  // applied.
		  Attribute attr=null;
		  if(getServiceType() != null) {
			  logger.log(Level.INFO, "Setting attribute ServiceType to '"+getServiceType()+"'");
			  attr = new Attribute("ServiceType", getServiceType());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(getAcknowledgeInterval() != null) {
			  logger.log(Level.INFO, "Setting attribute AcknowledgeInterval to '"+getAcknowledgeInterval()+"'");
			  attr = new Attribute("AcknowledgeInterval", getAcknowledgeInterval());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  // Flags are sent only when true, so a false value leaves whatever the agent already
		  // holds.
		  if(isForwardingPausedAtStartup()) {
			  logger.log(Level.INFO, "Setting attribute ForwardingPausedAtStartup to '"+isForwardingPausedAtStartup()+"'");
			  attr = new Attribute("ForwardingPausedAtStartup", isForwardingPausedAtStartup());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(isLoggingEnabled()) {
			  logger.log(Level.INFO, "Setting attribute LoggingEnabled to '"+isLoggingEnabled()+"'");
			  attr = new Attribute("LoggingEnabled", isLoggingEnabled());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(isReceivingPausedAtStartup()) {
			  logger.log(Level.INFO, "Setting attribute ReceivingPausedAtStartup to '"+isReceivingPausedAtStartup()+"'");
			  attr = new Attribute("ReceivingPausedAtStartup", isReceivingPausedAtStartup());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(getDefaultRetryDelayMultiplier() != null) {
			  logger.log(Level.INFO, "Setting attribute DefaultRetryDelayMultiplier to '"+getDefaultRetryDelayMultiplier()+"'");
			  attr = new Attribute("DefaultRetryDelayMultiplier", getDefaultRetryDelayMultiplier());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(getMessageBufferSize() != null) {
			  logger.log(Level.INFO, "Setting attribute MessageBufferSize to '"+getMessageBufferSize()+"'");
			  attr = new Attribute("MessageBufferSize", getMessageBufferSize());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  // windowSize is stored as an Integer through the int setter, so the value is null until
		  // setWindowSize is called.
		  if(getWindowSize() != null) {
			  logger.log(Level.INFO, "Setting attribute WindowSize to '"+getWindowSize()+"'");
			  attr = new Attribute("WindowSize", getWindowSize());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(getConversationIdleTimeMaximum() != null) {
			  logger.log(Level.INFO, "Setting attribute ConversationIdleTimeMaximum to '"+getConversationIdleTimeMaximum()+"'");
			  attr = new Attribute("ConversationIdleTimeMaximum", getConversationIdleTimeMaximum());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(getDefaultTimeToLive() != null) {
			  logger.log(Level.INFO, "Setting attribute DefaultTimeToLive to '"+getDefaultTimeToLive()+"'");
			  attr = new Attribute("DefaultTimeToLive", getDefaultTimeToLive());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(isIncomingPausedAtStartup()) {
			  logger.log(Level.INFO, "Setting attribute IncomingPausedAtStartup to '"+isIncomingPausedAtStartup()+"'");
			  attr = new Attribute("IncomingPausedAtStartup", isIncomingPausedAtStartup());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(getDefaultRetryDelayMaximum() != null) {
			  logger.log(Level.INFO, "Setting attribute DefaultRetryDelayMaximum to '"+getDefaultRetryDelayMaximum()+"'");
			  attr = new Attribute("DefaultRetryDelayMaximum", getDefaultRetryDelayMaximum());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(getDefaultRetryDelayBase() != null) {
			  logger.log(Level.INFO, "Setting attribute DefaultRetryDelayBase to '"+getDefaultRetryDelayBase()+"'");
			  attr = new Attribute("DefaultRetryDelayBase", getDefaultRetryDelayBase());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		  
		  if(getWindowInterval() != null) {
			  logger.log(Level.INFO, "Setting attribute WindowInterval to '"+getWindowInterval()+"'");
			  attr = new Attribute("WindowInterval", getWindowInterval());
			  WeblogicFactory.getEditConnection().setAttribute(safAgentObj, attr);
		  }
		logger.log(Level.INFO, "SAF Agent '"+getName()+"' created");
	}
	
	/**
	 * delete() takes the per-member path under the same target and override checks that create()
	 * uses. It removes Name-0 up to Name-(n-1), and restores name and target afterwards. A missing
	 * agent is logged and skipped.
	 */
	public void delete()throws InstanceNotFoundException,
													MBeanException, ReflectionException, IOException  ,JOUINotInEditSessionException {
							// The domain configuration object is the target of destroySAFAgent in
							// both branches.
							ObjectName domainObject=WeblogicFactory.getDomainConfiguration();

						ObjectName safAgent=null;
						// The same condition as in create, so delete removes exactly the suffixed
						// names that a cluster create produced.
						if(WeblogicFactory.isSessionTargetCluster() && (getTarget()!= null) && (!getTarget().equalsIgnoreCase("NA")) && (isClusterAllowedOverrride())){
															//Get the inital information for SAF Agent details and reconfigure the names for all servers
															String entityName = getName();
															String targetName = getTarget();
															for(int i=0 ; i < WeblogicFactory.getSessionMemberServerCount(); i++) {
																			setName(entityName+"-"+String.valueOf(i));
																			
																			// fetch looks up by name only, so the per-member
																			// target has no effect on which agent is found or
																			// removed.
																			setTarget(WeblogicFactory.getSessionMemeberServerList()[i].trim());

																			safAgent = fetch();
																			
																			// A missing member agent is logged and skipped, and
																			// the loop continues with the next index.
																			if (safAgent== null)
																				logger.log(Level.WARNING, "SAF Agent '"+getName()+"' does not exist");
																			else {
																							WeblogicFactory.getEditConnection().invoke(domainObject, "destroySAFAgent", 
																																			new Object[] {safAgent},
																																			new String[]  { "javax.management.ObjectName"});
																							logger.log(Level.WARNING, "SAF Agent '"+getName()+"' removed");			
																			}
															}
															// Restores name and target. The store is not touched
															// by this loop.
															setName(entityName);
															setTarget(targetName);
						}
						else {
											logger.log(Level.WARNING, "Removing SAF Agent '"+getName()+"'");
											// Looks up the agent under the unmodified name. A
											// missing agent is logged rather than treated as an
											// error.
											safAgent = fetch();
											
											if (safAgent== null) {
												logger.log(Level.WARNING, "SAF Agent '"+getName()+"' does not exist");
											}
											else {
														WeblogicFactory.getEditConnection().invoke(domainObject, "destroySAFAgent", 
																						new Object[] {safAgent},
																						new String[]  { "javax.management.ObjectName"});
														logger.log(Level.WARNING, "SAF Agent '"+getName()+"' removed");
											}
						}
	}
	
	/**
	 * true only when lookupSAFAgent finds an agent under the current name; a cluster create's
	 * members carry suffixed names.
	 */
	public boolean exist()throws InstanceNotFoundException,
	     MBeanException, ReflectionException, IOException,
	     AttributeNotFoundException ,JOUINotInEditSessionException {
						// Only a found agent is logged. A missing one returns false silently.
						if ( fetch() == null)
								return false;
						else {
								logger.log(Level.INFO, "SAF Agent '"+getName()+"' exist");
								return true;
						}
	}
	
	
	public ObjectName fetch()throws InstanceNotFoundException,
												MBeanException, ReflectionException, IOException   ,JOUINotInEditSessionException {
									ObjectName configObject=null;
									
									// Looks up by name through the domain connection's
									// configuration object and returns null when no agent has that
									// name.
									configObject = (ObjectName)WeblogicFactory.getDomainConnection().invoke(WeblogicFactory.getDomainConfiguration(), "lookupSAFAgent",
												new Object[] {getName()},
												new String[]  { "java.lang.String"});
									return configObject;
		   }
	
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setAcknowledgeInterval(Long acknowledgeInterval) {
		this.acknowledgeInterval = acknowledgeInterval;
	}

	public Long getAcknowledgeInterval() {
		return acknowledgeInterval;
	}

	public void setForwardingPausedAtStartup(Boolean forwardingPausedAtStartup) {
		this.forwardingPausedAtStartup = forwardingPausedAtStartup;
	}

	public Boolean isForwardingPausedAtStartup() {
		return forwardingPausedAtStartup;
	}

	public void setLoggingEnabled(Boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}

	public Boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	public void setReceivingPausedAtStartup(Boolean receivingPausedAtStartup) {
		this.receivingPausedAtStartup = receivingPausedAtStartup;
	}

	public Boolean isReceivingPausedAtStartup() {
		return receivingPausedAtStartup;
	}

	public void setDefaultRetryDelayMultiplier(
			Double defaultRetryDelayMultiplier) {
		this.defaultRetryDelayMultiplier = defaultRetryDelayMultiplier;
	}

	public Double getDefaultRetryDelayMultiplier() {
		return defaultRetryDelayMultiplier;
	}

	public void setMessageBufferSize(Long messageBufferSize) {
		this.messageBufferSize = messageBufferSize;
	}

	public Long getMessageBufferSize() {
		return messageBufferSize;
	}

	/**
	 * Takes a primitive int that is autoboxed into the Integer field. The getter returns null
	 * until this setter is called.
	 */
	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	public Integer getWindowSize() {
		return windowSize;
	}

	public void setConversationIdleTimeMaximum(Long conversationIdleTimeMaximum) {
		this.conversationIdleTimeMaximum = conversationIdleTimeMaximum;
	}

	public Long getConversationIdleTimeMaximum() {
		return conversationIdleTimeMaximum;
	}

	public void setDefaultTimeToLive(Long defaultTimeToLive) {
		this.defaultTimeToLive = defaultTimeToLive;
	}

	public Long getDefaultTimeToLive() {
		return defaultTimeToLive;
	}

	public void setIncomingPausedAtStartup(Boolean incomingPausedAtStartup) {
		this.incomingPausedAtStartup = incomingPausedAtStartup;
	}

	public Boolean isIncomingPausedAtStartup() {
		return incomingPausedAtStartup;
	}

	public void setDefaultRetryDelayMaximum(Long defaultRetryDelayMaximum) {
		this.defaultRetryDelayMaximum = defaultRetryDelayMaximum;
	}

	public Long getDefaultRetryDelayMaximum() {
		return defaultRetryDelayMaximum;
	}

	public void setDefaultRetryDelayBase(Long defaultRetryDelayBase) {
		this.defaultRetryDelayBase = defaultRetryDelayBase;
	}

	public Long getDefaultRetryDelayBase() {
		return defaultRetryDelayBase;
	}

	public void setWindowInterval(Long windowInterval) {
		this.windowInterval = windowInterval;
	}

	public Long getWindowInterval() {
		return windowInterval;
	}

	/**
	 * Also rewritten and restored by the cluster loop in create, so reading it during that loop
	 * gives the suffixed value.
	 */
	public void setPersistentStore(String persistentStore) {
		this.persistentStore = persistentStore;
	}

	public String getPersistentStore() {
		return persistentStore;
	}

}
