/*
 * Reads and changes settings of a WebLogic domain over JMX, using the MBeanServerConnection
 * objects and ObjectNames returned by WeblogicFactory's static getters. An instance built from
 * connection details is dynamic, and most entry points first have a new WeblogicFactory initialize
 * the domain runtime connection from the stored host, port, user, password and key store. A
 * default instance skips that step and uses whatever connection the factory already holds. Results
 * come from reading MBean attributes or invoking MBean operations along chains such as domain
 * configuration to security realm to authentication provider. Target helpers build labelled name
 * lists that getTargets merges into one comma-joined string. Deployment lookups match names
 * case-insensitively, also on the part before '#', and the version helpers choose among matches by
 * identifiers split at '@'.
 */
package oui.j2ee.core.rbo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.NamingException;

import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.common.Global;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoFindException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.util.CoreUtils;
import oui.j2ee.core.util.VersionUtil;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

public class  Domain
{

    /**
     * Shared by every method; connection failures are logged at SEVERE just before the matching
     * exception is thrown, so the log and the exception carry the same text.
     */
    private static final Logger logger=Logger.getLogger(Domain.class.getName());
    /**
     * A default instance is not dynamic, so no method here initializes a connection for it. The
     * WeblogicFactory static connections must already exist, or each query fails its null check
     * with JOUIUnabletoConnectException.
     */
    public Domain()
    {
		isDynamic=false;
    }
    /**
     * Marks the instance dynamic. Each query then passes these five values to WeblogicFactory's
     * initializer before it reads the static connection, so one instance always works against the
     * server it was built for.
     */
    public Domain(String host,String port,String user,String password,String keyStore)
    {
    	isDynamic=true;
    	this.host=host;
    	this.port=port;
    	this.user=user;
    	this.password=password;
    	this.keyStore=keyStore;
    }
    /**
     * Connection details, null unless the five-argument constructor sets them. They are read only
     * through the getters below, which feed the initializer calls.
     */
    private String host=null;
    private String port=null;
    private String user=null;
    private String password=null;
    private String keyStore=null;
    /**
     * Chooses between the two connection modes described on the constructors. It is checked at the
     * start of nearly every query.
     */
    private Boolean isDynamic=false;
    
    public String getHost() {
		return host;
	}
	public String getPort() {
		return port;
	}
	public String getUser() {
		return user;
	}
	public String getPassword() {
		return password;
	}
	public String getKeyStore() {
		return keyStore;
	}
	public Boolean isDynamic() {
		return isDynamic;
	}
	/**
	 * Returns the domain configuration MBean's RootDirectory attribute. A null or empty value
	 * raises JOUIUnabletoGetMbeanObjectException, so callers never get a blank path back.
	 */
	public String getDomainHome() throws AttributeNotFoundException,InstanceNotFoundException,MBeanException,ReflectionException,IOException,JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException, JOUIUnabletoGetMbeanObjectException
	{
		// Only a dynamic instance asks the factory to set up the domain runtime connection from
		// its own details. Otherwise the static getters below return whatever connection was
		// established earlier.
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		// This check has to come before any getAttribute call. Otherwise a missing connection
		// would show up as a NullPointerException instead of the connection exception.
		if(domainConnection == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		String domainHome=(String)domainConnection.getAttribute(domainObject, "RootDirectory");
		if(CoreUtils.isEmpty(domainHome)){
			throw new JOUIUnabletoGetMbeanObjectException("Unable to retrieve domain home");
		}
		return domainHome;
	}
	/**
	 * Reads the DomainConfiguration attribute from the domain runtime service on each call, rather
	 * than using the name that WeblogicFactory.getDomainConfiguration returns.
	 */
	public ObjectName getDomainConfigObject() throws AttributeNotFoundException,InstanceNotFoundException,MBeanException,ReflectionException,IOException,JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException
	{
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		if(domainConnection == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		return (ObjectName)domainConnection.getAttribute(WeblogicFactory.getDomainService(),"DomainConfiguration");
	}
	/**
	 * Returns the DomainRuntime MBean name read from the domain runtime service. The
	 * server-listing helpers invoke lookupServerLifeCycleRuntime on it, and startStopApplication
	 * reads DeploymentManager from it.
	 */
	public ObjectName getDomainRuntimeObject()  throws AttributeNotFoundException,InstanceNotFoundException,MBeanException,ReflectionException,IOException,JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException
	{
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		if(domainConnection == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		return (ObjectName)domainConnection.getAttribute(WeblogicFactory.getDomainService(),"DomainRuntime");
	}
	
	/**
	 * Only ever raises the JTA timeout. The value is parsed first, so non-numeric input fails
	 * before any connection is touched; a null string also lands in the NumberFormatException
	 * branch. With an existing timeout of 30, "60" is written, while "30" or "20" leave it
	 * unchanged with an INFO log.
	 */
	public void updateJtaTimeout(String newTimeoutValue) throws AttributeNotFoundException,InstanceNotFoundException,MBeanException,ReflectionException,IOException,InvalidAttributeValueException, JOUIInvalidInputException,JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException, MalformedObjectNameException{
		Integer newValue = null;
		try{
			newValue =  Integer.parseInt(newTimeoutValue);
		} catch(NumberFormatException e){
			logger.log(Level.SEVERE,"JTA Timeout '" + newTimeoutValue + "' provided is not a number");
			throw new JOUIInvalidInputException("JTA Timeout '" + newTimeoutValue + "' provided is not a number");
		}
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
			// Dynamic instances also need the edit connection here, because the new value is
			// written through it while the current value is read through the domain runtime
			// connection.
			wfact.initializeEditConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		MBeanServerConnection editConnection=WeblogicFactory.getEditConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		// The domain configuration name is checked along with the domain connection, because the
		// JTA lookup below is made on it.
		if(domainConnection == null || domainObject == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		if(editConnection == null){
			logger.log(Level.SEVERE,"Unable to get connection to Edit service");
			throw new JOUIUnabletoConnectException("Unable to get connection to Edit service");
		}
		// The JTA MBean name comes from the domain configuration, and its TimeoutSeconds attribute
		// is cast to Integer for comparison with the parsed value.
		ObjectName jta = (ObjectName)domainConnection.getAttribute(domainObject, "JTA");
		Integer existingTimeOut = (Integer)domainConnection.getAttribute(jta, "TimeoutSeconds");
		// Equality is tested with equals on the boxed values, then the greater-than test unboxes
		// both. Only a strictly larger new value reaches setAttribute.
		if(existingTimeOut.equals(newValue)){
			logger.log(Level.INFO,"JTA Timeout is already configured to '" + newValue + "'");
			return;
		}  else if(existingTimeOut > newValue){
			logger.log(Level.INFO,"JTA Timeout is already configured to a higher value (Existing =" + existingTimeOut + ", New Value =" + newValue + ")");
			return;
		}
		// The write goes through the edit connection, addressed by the JTA name obtained from the
		// domain runtime connection.
		Attribute timeoutAttr =  new Attribute("TimeoutSeconds",newValue);
		editConnection.setAttribute(jta,timeoutAttr);
		logger.log(Level.INFO,"JTA Timeout value changed from '" + existingTimeOut + "' to '" + newValue + "'");
	}
	
	/**
	 * Returns the DomainVersion attribute of the domain configuration MBean, with the same
	 * connection and null checks as the other domain-level getters.
	 */
	public String getDomainVersion() throws AttributeNotFoundException, InstanceNotFoundException,MBeanException,ReflectionException, IOException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException, MalformedObjectNameException, JOUIUnabletoConnectException
	{
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		if(domainConnection == null || domainObject == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		return (String) WeblogicFactory.getDomainConnection().getAttribute(domainObject, "DomainVersion");
	
	}
	
	/*
	 *   This method returns the comma separated list of targets
	 *   It accepts one of the following values as input-
	 *   ONLY_SASRVR_RUNNING    (All  Standalone Servers which are running)
	 *   ONLY_SASRVR            (All Standalone Servers irrespective of status)
	 *   ONLY_CLUSTER_RUNNING   (All Clusters whose member servers are running)
	 *   ONLY_CLUSTER		    (Only Clusters)
	 *   SHOW_ALL_RUNNING	    (All running servers and clusters)
	 *   SHOW_ALL               (All servers and clusters)
	 *   SASRVR_CLUSTER         (Standalone Servers and Clusters)
	 *   SASRVR_CLUSTER_RUNNING (Running Standalone Servers and Clusters)
	 *   ONLY_SERVERS           (All servers irrespective of status)
	 *   ONLY_SERVERS_RUNNING   (All servers which are running)
	 *   
	 */
	public String getTargets(String targetFlag) throws NullPointerException,JOUIUnabletoConnectException, JOUINotInEditSessionException, AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUIUnabletoGetMbeanObjectException, MalformedObjectNameException{
		// Each name is appended with a trailing comma, so the result ends in a comma unless it is
		// empty. For example, a running standalone server s1 and a running cluster c1 under the
		// default flag give "s1  (Server is running),c1  (Cluster is running),". A flag that
		// matches nothing yields "".
		StringBuffer targets = new StringBuffer();
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName domainRuntimeService =WeblogicFactory.getDomainService();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		// All three handles are checked, because the branches below pass either the service or the
		// configuration name on to the helpers.
		if(domainConnection == null || domainRuntimeService == null || domainObject == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		ArrayList<String> targetList = new ArrayList<String>();
		//Default flag
		if(CoreUtils.isEmpty(targetFlag)){
			targetFlag ="SASRVR_CLUSTER_RUNNING";
		}
		// Flags are compared case-insensitively. The list that a branch returns becomes
		// targetList, and combined flags append a second list to it.
		if(targetFlag.equalsIgnoreCase("ONLY_SASRVR_RUNNING")){
			targetList = getRunningStandAloneServers(domainConnection,domainRuntimeService);
		} else if(targetFlag.equalsIgnoreCase("SASRVR_CLUSTER_RUNNING")){
			targetList = getRunningStandAloneServers(domainConnection,domainRuntimeService);
			targetList.addAll(getRunningClusters(domainConnection,domainObject));
		} else if(targetFlag.equalsIgnoreCase("ONLY_CLUSTER_RUNNING")){
			targetList = getRunningClusters(domainConnection,domainObject);
		} if(targetFlag.equalsIgnoreCase("ONLY_SASRVR")){
			targetList = getStandAloneServers(domainConnection,domainObject);
		} else if(targetFlag.equalsIgnoreCase("SASRVR_CLUSTER")){
			targetList = getStandAloneServers(domainConnection,domainObject);
			targetList.addAll(getClusters(domainConnection,domainObject));
		} else if(targetFlag.equalsIgnoreCase("ONLY_CLUSTER")){
			targetList = getClusters(domainConnection,domainObject);
		} else if(targetFlag.equalsIgnoreCase("SHOW_ALL")){
			targetList = getServers(domainConnection,domainObject);
			targetList.addAll(getClusters(domainConnection,domainObject));
		} else if(targetFlag.equalsIgnoreCase("SHOW_ALL_RUNNING")){
			targetList = getRunningServers(domainConnection,domainObject);
			targetList.addAll(getRunningClusters(domainConnection,domainObject));
		} else if(targetFlag.equalsIgnoreCase("ONLY_SERVERS")){
			targetList = getServers(domainConnection,domainObject);
		} else if(targetFlag.equalsIgnoreCase("ONLY_SERVERS_RUNNING")){
			targetList = getRunningServers(domainConnection,domainObject);
		} 
		// A LinkedHashSet drops repeated label strings but keeps the order in which they first
		// appeared. With SHOW_ALL, for instance, servers still come before clusters.
		Object[] objectArray = targetList.toArray();
		LinkedHashSet<String > hashSet = new LinkedHashSet<String>();
		for(Object entry :objectArray){
			hashSet.add(entry.toString());
		}
		// The comma follows every entry, including the last one, so callers that split the result
		// must ignore the trailing empty piece.
		for(String names : hashSet){
			targets.append(names).append(",");
		}
		return targets.toString();
	}
	/*
	 * This method returns a list of stand alone running weblogic server
	 */
	
	public ArrayList<String> getRunningStandAloneServers(MBeanServerConnection domainRuntimeConnection,ObjectName domainRuntimeService) throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException {
		// Walks the ServerRuntimes array of the domain runtime service passed in, so only servers
		// that have a runtime MBean are considered. A server is included when its ClusterRuntime
		// attribute is null and its State equals RUNNING in any case; each name gets the "
		// (Server is running)" suffix.
		String serverName = null;
		String state = null;
		ArrayList<String> targets = new ArrayList<String>();
		ObjectName[] runtimes = null;
		runtimes = (ObjectName[])domainRuntimeConnection.getAttribute(domainRuntimeService, "ServerRuntimes");
		for(ObjectName runtime: runtimes){
			serverName = (String)domainRuntimeConnection.getAttribute(runtime, "Name");
			state = (String)domainRuntimeConnection.getAttribute(runtime, "State");
			// A null ClusterRuntime is what marks a server as standalone here. Clustered servers
			// are skipped even when they are running.
			if(((ObjectName)domainRuntimeConnection.getAttribute(runtime, "ClusterRuntime")) == null && "RUNNING".equalsIgnoreCase(state)){
				targets.add(serverName+"  (Server is running)");
			}
		}
		return targets;
	}
	/*
	 * This method returns a list of running weblogic servers
	 */
	
	public ArrayList<String> getRunningServers(MBeanServerConnection domainRuntimeConnection,ObjectName domainConfiguration) throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException {
		String serverName = null;
		String state = null;
		ArrayList<String> targets = new ArrayList<String>();
		ObjectName[] servers = null;
		// A default, non-dynamic Domain is used only to fetch the DomainRuntime name. It reuses
		// the current static connection and never re-initializes from this instance's details.
		Domain domain = new Domain();
		servers = (ObjectName[])domainRuntimeConnection.getAttribute(domainConfiguration, "Servers");
		if(servers == null){
			return targets;
		}
		for(ObjectName server: servers){
			serverName = (String)domainRuntimeConnection.getAttribute(server, "Name");
			// The DomainRuntime name is fetched again for every server, because
			// getDomainRuntimeObject is called inside the loop. A null lifecycle runtime only logs
			// a warning and skips that server, so one missing server does not stop the listing.
			ObjectName serverLifeCycleRuntime =(ObjectName)domainRuntimeConnection.invoke(domain.getDomainRuntimeObject(), "lookupServerLifeCycleRuntime",
	                new Object[]{serverName}, new String[]{"java.lang.String"});
			if(serverLifeCycleRuntime == null){
				logger.log(Level.WARNING,"Unable to get ServerLifeCycleRuntime for target '" + serverName + "'");
				continue;
			}
			state = (String)domainRuntimeConnection.getAttribute(serverLifeCycleRuntime, "State");
			if("RUNNING".equalsIgnoreCase(state)){
				targets.add(serverName+"  (Server is running)");
			} 
		}
		return targets;
	}
	/*
	 * This method returns a list of running weblogic clusters
	 */
	public ArrayList<String> getRunningClusters(MBeanServerConnection domainRuntimeConnection,ObjectName domainConfiguration) throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException {
		ArrayList<String> targets = new ArrayList<String>();
		ObjectName[] clusterRt = null;
		Domain domain = new Domain();
		clusterRt = (ObjectName[])domainRuntimeConnection.getAttribute(domainConfiguration, "Clusters");
		ObjectName[] memberServers = null;
		String serverName = null;
		String clusterName = null;
		String state =null;
		for(ObjectName cluster :clusterRt){
			clusterName = (String)domainRuntimeConnection.getAttribute(cluster, "Name");
			memberServers = (ObjectName[])domainRuntimeConnection.getAttribute(cluster, "Servers");;
			for(ObjectName server :memberServers){
				serverName = (String)domainRuntimeConnection.getAttribute(server, "Name");
				ObjectName serverLifeCycleRuntime =(ObjectName)domainRuntimeConnection.invoke(domain.getDomainRuntimeObject(), "lookupServerLifeCycleRuntime",
		                new Object[]{serverName}, new String[]{"java.lang.String"});
				if(serverLifeCycleRuntime == null){
					logger.log(Level.WARNING,"Unable to get ServerLifeCycleRuntime for target '" + serverName + "'");
					continue;
				}
				state = (String)domainRuntimeConnection.getAttribute(serverLifeCycleRuntime, "State");
				// Stopping at the first member that is not running leaves that member's state in
				// state, and the test after the loop relies on it.
				if(!"RUNNING".equalsIgnoreCase(state)){
					break;
				}
			}
			if("RUNNING".equalsIgnoreCase(state)){
				targets.add(clusterName+"  (Cluster is running)");
			}
		}
		return targets;
	}
	/*
	 * This method returns a list of stand alone servers
	 */
	
	public ArrayList<String> getStandAloneServers(MBeanServerConnection domainRuntimeConnection,ObjectName domainConfiguration) throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException {
		String serverName = null;
		String state = null;
		ArrayList<String> targets = new ArrayList<String>();
		ObjectName[] servers = null;
		Domain domain = new Domain();
		ObjectName clusterRt =null;
		servers = (ObjectName[])domainRuntimeConnection.getAttribute(domainConfiguration, "Servers");
		if(servers == null){
			return targets;
		}
		for(ObjectName server: servers){
			clusterRt = (ObjectName)domainRuntimeConnection.getAttribute(server, "Cluster");
			serverName = (String)domainRuntimeConnection.getAttribute(server, "Name");
			// The lifecycle lookup runs for every server, clustered or not, before the standalone
			// test. A failed lookup skips the server even if it would have been filtered out
			// anyway.
			ObjectName serverLifeCycleRuntime =(ObjectName)domainRuntimeConnection.invoke(domain.getDomainRuntimeObject(), "lookupServerLifeCycleRuntime",
	                new Object[]{serverName}, new String[]{"java.lang.String"});
			if(serverLifeCycleRuntime == null){
				logger.log(Level.WARNING,"Unable to get ServerLifeCycleRuntime for target '" + serverName + "'");
				continue;
			}
			state = (String)domainRuntimeConnection.getAttribute(serverLifeCycleRuntime, "State");
			if(clusterRt == null){
				if("RUNNING".equalsIgnoreCase(state)){
					targets.add(serverName+"  (Server is running)");
				}
				if("SHUTDOWN".equalsIgnoreCase(state)){
					targets.add(serverName+"  (Server is not running)");
				}
				if("STARTING".equalsIgnoreCase(state)){
					targets.add(serverName+"  (Server is starting)");
				}
			} 
		}
		return targets;
	}
	
	/*
	 * This method returns a list of all weblogic servers with their status
	 */
	
	public ArrayList<String> getServers(MBeanServerConnection domainRuntimeConnection, ObjectName domainConfiguration) throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException {
		String serverName = null;
		String state = null;
		ArrayList<String> targets = new ArrayList<String>();
		ObjectName[] serverRuntimes = (ObjectName[])domainRuntimeConnection.getAttribute(domainConfiguration, "Servers");
		if(serverRuntimes == null){
			throw new JOUIUnabletoGetMbeanObjectException("Unable to get server runtime");
		}
		Domain domain = new Domain();
		for(ObjectName serverRuntime: serverRuntimes){
			serverName = (String)domainRuntimeConnection.getAttribute(serverRuntime, "Name");
			ObjectName serverLifeCycleRuntime =(ObjectName)domainRuntimeConnection.invoke(domain.getDomainRuntimeObject(), "lookupServerLifeCycleRuntime",
	                new Object[]{serverName}, new String[]{"java.lang.String"});
			if(serverLifeCycleRuntime == null){
				logger.log(Level.WARNING,"Unable to get ServerLifeCycleRuntime for target '" + serverName + "'");
				continue;
			}
			state = (String)domainRuntimeConnection.getAttribute(serverLifeCycleRuntime, "State");
			// The three state tests are independent ifs, each adding its own label. A state
			// outside RUNNING, SHUTDOWN and STARTING adds nothing for that server.
			if("RUNNING".equalsIgnoreCase(state)){
				targets.add(serverName+"  (Server is running)");
			}
			if("SHUTDOWN".equalsIgnoreCase(state)){
				targets.add(serverName+"  (Server is not running)");
			}
			if("STARTING".equalsIgnoreCase(state)){
				targets.add(serverName+"  (Server is starting)");
			}
		}
		return targets;
	}
	
	/*
	 * This method returns a list of weblogic clusters
	 */
	public ArrayList<String> getClusters(MBeanServerConnection domainRuntimeConnection, ObjectName domainConfiguration) throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, MalformedObjectNameException, NullPointerException, JOUIUnabletoGetMbeanObjectException, JOUIUnabletoConnectException, JOUINotInEditSessionException {
		ArrayList<String> targets = new ArrayList<String>();
		ObjectName[] servers = null;
		// The Servers attribute serves only as a guard here: when it is null the method returns an
		// empty list, and otherwise its value is not used.
		servers = (ObjectName[])domainRuntimeConnection.getAttribute(domainConfiguration, "Servers");
		if(servers == null){
			return targets;
		}
		List<String> statusMap = null;
		int memberCount = 0;
		ObjectName[] clusters = (ObjectName[])domainRuntimeConnection.getAttribute(domainConfiguration, "Clusters");
		String name = null;
		if(clusters != null ){
			for(ObjectName cluster : clusters){
				// Collects one label per member. Only the presence of each label matters, so the
				// list can hold many repeats.
				statusMap = new ArrayList<String>();
				memberCount = 0;
				ObjectName[] memberServers = (ObjectName[])domainRuntimeConnection.getAttribute(cluster, "Servers");;
				for(ObjectName member :memberServers){
					memberCount++;
					// The running check for each member is delegated to Target, which is built
					// from the member's configured name rather than from a lifecycle runtime
					// lookup.
					Target target = new Target((String)domainRuntimeConnection.getAttribute(member, "Name"));
					if(target.isTargetRunning()){
						statusMap.add("  (Server is running)");
					} else {
						statusMap.add("  (Server is not running)");
					}
				}
				name = (String)domainRuntimeConnection.getAttribute(cluster, "Name");
				// The memberCount test in the next two branches keeps a cluster with no members
				// out of both, because an empty list contains neither label.
				if(statusMap.contains("  (Server is not running)") && statusMap.contains("  (Server is running)")){
					targets.add(name+"  (Cluster is partially running)");
				} else if(!statusMap.contains("  (Server is not running)") && memberCount !=0){
					targets.add(name+"  (Cluster is running)");
				} else if(!statusMap.contains("  (Server is running)") && memberCount !=0){
					targets.add(name+"  (Cluster is not running)");
				}
				statusMap = null;
			}
		}
		return targets;
	}
	
	/**
	 * Returns the connection's JMX default domain name through getDefaultDomain, not an attribute
	 * of the domain configuration MBean. A null or empty name raises
	 * JOUIUnabletoGetMbeanObjectException.
	 */
	public String getDomainName() throws MalformedObjectNameException, AttributeNotFoundException,InstanceNotFoundException, NullPointerException, MBeanException, ReflectionException, JOUIUnabletoGetMbeanObjectException, IOException, JOUIUnabletoConnectException, NamingException, JOUINotInEditSessionException{		
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		if(domainConnection == null || domainObject == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		String domainName = domainConnection.getDefaultDomain();
		if(CoreUtils.isEmpty(domainName)){
			throw new JOUIUnabletoGetMbeanObjectException("Unable to retrieve domain name");
		}
		return domainName;
	}
	
	/**
	 * Follows the domain configuration to SecurityConfiguration, then to DefaultRealm, then to the
	 * authentication provider named DefaultAuthenticator, and finally asks the provider about the
	 * user. A missing user or a missing Administrators group throws instead of returning false.
	 * Otherwise the isMember result for Administrators is returned.
	 */
	public Boolean isUserAdmin(String userName) throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, MalformedObjectNameException, NullPointerException, JOUIUnabletoGetMbeanObjectException, JOUIUnabletoConnectException, JOUIDependantResourceNotFoundException, NamingException, JOUINotInEditSessionException{
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		if(domainConnection == null || domainObject == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		Boolean admin = false;
		// The security configuration name is not null-checked. Only the realm and the provider
		// lookups below have explicit checks with their own exceptions.
		ObjectName securityConfigurationObj=(ObjectName)domainConnection.getAttribute(domainObject, "SecurityConfiguration");
		logger.log(Level.FINER,"Security Configuration Mbean- "+ securityConfigurationObj);
		//Get the Default Realm Mbean
		ObjectName defaultRealmObj=(ObjectName)domainConnection.getAttribute(securityConfigurationObj, "DefaultRealm");
		logger.log(Level.FINER,"Default Realm Mbean-"+defaultRealmObj);
		//Look up the DefaultAuthenticator provider in the default realm
		if(defaultRealmObj==null){
			logger.log(Level.SEVERE,"Unable to find the default realm");
			throw		new JOUIDependantResourceNotFoundException("Unable to find the default realm");
		}
		ObjectName authProvider=(ObjectName)domainConnection.invoke(defaultRealmObj, "lookupAuthenticationProvider", 
				new Object[]{"DefaultAuthenticator"}, new String[]{"java.lang.String"});
		if(authProvider==null){
			logger.log(Level.SEVERE,"Unable to get default Authentication provider");
			throw		new JOUIDependantResourceNotFoundException("Unable to get default Authentication provider");
		}
		// The same admin variable holds each step's result. A false from userExists or groupExists
		// ends the method with an exception, so only isMember can yield false.
		admin = (Boolean)domainConnection.invoke(authProvider, "userExists", 
				new Object[]{userName}, new String[]{"java.lang.String"});
		if(!admin){
			throw new JOUIUnabletoGetMbeanObjectException("User '"+ userName +"' does not exist");
		}
		admin = (Boolean)domainConnection.invoke(authProvider, "groupExists", 
				new Object[]{"Administrators"}, new String[]{"java.lang.String"});
		if(!admin){
			throw new JOUIUnabletoGetMbeanObjectException("Group 'Administrators' does not exist");
		}
		admin = (Boolean)domainConnection.invoke(authProvider, "isMember", 
				new Object[]{"Administrators",userName,true}, new String[]{"java.lang.String","java.lang.String","java.lang.Boolean"});
		return admin;
	}
	
	/**
	 * Works like isUserAdmin, but for any group. Its MBean calls go through WeblogicFactory's
	 * runtime connection rather than the domain runtime one, while the domain configuration name
	 * still comes from the factory. The final membership answer comes from
	 * ConfigObjectHelper.isMember, given the provider, group and user.
	 */
	public Boolean checkUsersGroup(String userToCheck,String userGroup) throws MalformedObjectNameException, AttributeNotFoundException, InstanceNotFoundException, NullPointerException, MBeanException, ReflectionException, JOUIUnabletoGetMbeanObjectException, IOException, JOUIUnabletoConnectException, JOUIDependantResourceNotFoundException, NamingException, JOUINotInEditSessionException{
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
			// Dynamic instances initialize both connections: the domain runtime one for the
			// configuration name and the runtime one that every MBean call below uses.
			wfact.initializeRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getRuntimeConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		if(domainConnection == null || domainObject == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		Boolean member = false;
		ObjectName securityConfigurationObj=(ObjectName)domainConnection.getAttribute(domainObject, "SecurityConfiguration");
		logger.log(Level.FINER,"Security Configuration MBean- "+ securityConfigurationObj);
		//Get the Default Realm Mbean
		ObjectName defaultRealmObj=(ObjectName)domainConnection.getAttribute(securityConfigurationObj, "DefaultRealm");
		logger.log(Level.FINER,"Default Realm MBean-"+defaultRealmObj);
		//Look up the DefaultAuthenticator provider in the default realm
		if(defaultRealmObj==null){
			logger.log(Level.SEVERE,"Unable to find the default realm");
			throw		new JOUIDependantResourceNotFoundException("Unable to find the default realm");
		}
		ObjectName authProvider=(ObjectName)domainConnection.invoke(defaultRealmObj, "lookupAuthenticationProvider", 
				new Object[]{"DefaultAuthenticator"}, new String[]{"java.lang.String"});
		if(authProvider==null){
			logger.log(Level.SEVERE,"Unable to get Authentication provider");
			throw		new JOUIDependantResourceNotFoundException("Unable to get Authentication provider");
		}
		member = (Boolean)domainConnection.invoke(authProvider, "userExists", 
				new Object[]{userToCheck}, new String[]{"java.lang.String"});
		if(!member){
			throw new JOUIUnabletoGetMbeanObjectException("User '"+ userToCheck +"' does not exist");
		}
		member = (Boolean)domainConnection.invoke(authProvider, "groupExists", 
				new Object[]{userGroup}, new String[]{"java.lang.String"});
		if(!member){
			throw new JOUIUnabletoGetMbeanObjectException("Group '"+userGroup+"' does not exist");
		}
		member = new ConfigObjectHelper().isMember(authProvider, userGroup, userToCheck);
		return member;
	}
	
	/**
	 * Returns the AdminServerName attribute of the domain configuration MBean.
	 */
	public String getAdminServerName() throws MalformedObjectNameException, AttributeNotFoundException, InstanceNotFoundException, NullPointerException, MBeanException, ReflectionException, JOUIUnabletoGetMbeanObjectException, JOUIUnabletoConnectException, NamingException, IOException, JOUINotInEditSessionException {
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		if(domainConnection == null || domainObject == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		return (String)domainConnection.getAttribute(domainObject, "AdminServerName");
	}
	
	/**
	 * Lists where an application is currently active. A targeted server is added when Target
	 * reports it running, and a targeted cluster is added by its own name when at least one of its
	 * members is running. An unknown application, or one with no Targets, yields an empty list.
	 */
	public List<String>  getAppsTargetServer(String appName) throws NullPointerException, JOUIUnabletoConnectException, JOUINotInEditSessionException, AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, MalformedObjectNameException, JOUIUnabletoGetMbeanObjectException{
		String serverName = null;
		String serverMembers= null;
		String[] servers = null;
		List<String> serverList = new ArrayList<String>();
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		if(domainConnection == null || domainObject == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		// The null target means the first deployment matching the name, or its base name before
		// '#', is used, whatever it is targeted to.
		ObjectName	appObj = getApplicationMBean(appName, null);
		if(appObj != null ){
			ObjectName[] targetObj = (ObjectName[])domainConnection.getAttribute(appObj, "Targets");
			if(targetObj != null){
				for(ObjectName target: targetObj ){
					serverName = (String)domainConnection.getAttribute(target, "Name");
					Target targ = new Target(serverName);
					// A server that is not running falls through to the isCluster test, which then
					// decides whether it is treated as a cluster.
					if(targ.isServer() && targ.isTargetRunning()){
						serverList.add(serverName);
					} else if(targ.isCluster()){
						// getClusterMembers is taken to be a comma-separated list of member names.
						// For "m1,m2", the cluster is added once Target reports m1 or m2 as
						// running, and the loop stops at the first running member.
						serverMembers =targ.getClusterMembers();
						if(serverMembers != null){
							servers = serverMembers.split(",");
							boolean atleastOneServerRunning =false;
							for(String server :servers){
								Target targetMember = new Target(server);
								if(targetMember.isTargetRunning()){
									atleastOneServerRunning =true;
									break;
								} 
							}
							if(atleastOneServerRunning){
								serverList.add(targ.getName());			
							}
						}
					}
				}
				// Passing the names through a HashSet removes duplicates, but the list then
				// follows hash order rather than the order of the targets.
				HashSet<String> hashSet = new HashSet<String>(serverList);
				serverList.clear();
				serverList.addAll(hashSet);
			}
		}
		return serverList;
	}
	
	/**
	 * Finds a deployment in the domain configuration's AppDeployments by name, ignoring case. A
	 * versioned name also matches on its part before the first '#', so "MyApp#1.0" matches
	 * "myapp". With a blank or null target, the first match is returned. Otherwise a match must
	 * also be targeted to a server or cluster of that name.
	 */
	ObjectName getApplicationMBean(String appName,String targetName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException {
		ObjectName appMBean = null;
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName service =WeblogicFactory.getDomainService();
		if(domainConnection == null || service == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		// The variable holds the DomainConfiguration name read from the service, and the
		// AppDeployments attribute is read from it.
		ObjectName domainRuntime = (ObjectName)domainConnection.getAttribute(service, "DomainConfiguration");
		ObjectName[] deployments = (ObjectName[]) domainConnection.getAttribute(domainRuntime, "AppDeployments");
		String actualAppName = null;
		for(ObjectName deployment: deployments){
			actualAppName = (String)domainConnection.getAttribute(deployment, "Name");
			    if(actualAppName.equalsIgnoreCase(appName) || (actualAppName.contains("#") && actualAppName.split("#")[0].equalsIgnoreCase(appName))){
		    	if(targetName !=null && targetName.trim().length()>0){
					// Here break only leaves the target loop, so the scan goes on. A later
					// matching deployment on the same target replaces an earlier one, and null
					// comes back only when no match has that target.
					ObjectName[] targets = (ObjectName[]) domainConnection.getAttribute(deployment, "Targets");
					for(ObjectName target : targets){
						String moduleTargetName  = (String)domainConnection.getAttribute(target, "Name");
						if(moduleTargetName.equalsIgnoreCase(targetName)){
							appMBean = deployment;
							break;
						}
					}
				} else {
					appMBean = deployment;
					break;
				}		
				}
			}
		return appMBean;
	}
	
	/**
	 * Same matching as getApplicationMBean, but over the domain configuration's Libraries. Without
	 * a target it returns the first match, whatever its version.
	 */
	ObjectName getLibraryMBean(String libName,String targetName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException {
		ObjectName libraryMBean = null;
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName service =WeblogicFactory.getDomainService();
		if(domainConnection == null || service == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		ObjectName domainRuntime = (ObjectName)domainConnection.getAttribute(service, "DomainConfiguration");
		ObjectName[] deployments = (ObjectName[]) domainConnection.getAttribute(domainRuntime, "Libraries");
		String actualLibName = null;
		for(ObjectName deployment: deployments){
			actualLibName = (String)domainConnection.getAttribute(deployment, "Name");
				    if( actualLibName.equalsIgnoreCase(libName) || ( actualLibName.contains("#") && actualLibName.split("#")[0].equalsIgnoreCase(libName)) ) {
			    	if(targetName !=null && targetName.trim().length()>0){
						ObjectName[] targets = (ObjectName[]) domainConnection.getAttribute(deployment, "Targets");
						for(ObjectName target : targets){
							String moduleTargetName  = (String)domainConnection.getAttribute(target, "Name");
							if(moduleTargetName.equalsIgnoreCase(targetName)){
								libraryMBean = deployment;
								break;
							}
						}
				} else {
					libraryMBean = deployment;
					break;
				}		
			}
		}
		return libraryMBean;
	}
	
	/**
	 * Passes a null target, so any deployment matching the name counts.
	 */
	public boolean isApplicationExist(String appName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException{
		return isApplicationExist(appName,null);
	}
	
	/**
	 * True exactly when getApplicationMBean finds a deployment with this name and, if a non-blank
	 * target is given, that target.
	 */
	public boolean isApplicationExist(String appName,String targetName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException{
		boolean exist=false;
		if (getApplicationMBean(appName,targetName)!=null){
			exist=true;
		}
		return exist;
	}
	
	/**
	 * Passes a null target, so any library matching the name counts.
	 */
	public boolean isLibExist(String libName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException{
		return isLibExist(libName,null);
	}
	
	/**
	 * True exactly when getLibraryMBean finds a library with this name and, if a non-blank target
	 * is given, that target.
	 */
	public boolean isLibExist(String libName,String targetName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException{
		boolean exist=false;
		if (getLibraryMBean(libName, targetName)!=null){
			exist=true;
		}
		return exist;
	}
	
	public String getLibraryVersion(String libName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, JOUIUnabletoFindException{
		String version = "";
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName libMBean = getLibraryMBean(libName, null);
		if(libMBean == null){
			throw new JOUIUnabletoFindException("Unable to find the library with name " + libName);
		}
		version = (String) domainConnection.getAttribute(libMBean, "VersionIdentifier");
		if(version!=null)
			version = version.substring(version.indexOf("@") + 1);
		else
			version="";
		return version;
	}
	/**
	 * Returns the first matching application's full VersionIdentifier, not split at '@', with null
	 * turned into "". An unknown application raises JOUIUnabletoFindException.
	 */
	public String getApplicationVersion(String appName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, JOUIUnabletoFindException{
		String version = "";
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName appMBean = getApplicationMBean(appName, null);
		if(appMBean == null){
			throw new JOUIUnabletoFindException("Unable to find the application with name " + appName);
		}
		version = (String) domainConnection.getAttribute(appMBean, "VersionIdentifier");
		if(version==null)
			version="";
		return version;
	}
	
	/**
	 * Uses the version-aware private lookup below. The VersionIdentifier is returned as read, so a
	 * library without one gives null instead of "".
	 */
	public String getLibraryVersion(String libName,String libSpecVersion, String libImplVersion) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, JOUIUnabletoFindException{
		String version = "";
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName libMBean = getLibraryMBean(libName, libSpecVersion,libImplVersion);
		if(libMBean == null){
			throw new JOUIUnabletoFindException("Unable to find the library with name " + libName);
		}
		version = (String) domainConnection.getAttribute(libMBean, "VersionIdentifier");
		return version;
	}
	private ObjectName getLibraryMBean(String libName,String libSpecVersion, String libImplVersion) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException {
		ObjectName libraryMBean = null;
		String libVersion = null;
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName service =WeblogicFactory.getDomainService();
		if(domainConnection == null || service == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		ObjectName domainRuntime = (ObjectName)domainConnection.getAttribute(service, "DomainConfiguration");
		ObjectName[] deployments = (ObjectName[]) domainConnection.getAttribute(domainRuntime, "Libraries");
		List<ObjectName> validDeployments = new ArrayList<ObjectName>();
		String actualLibName = null;
		for(ObjectName deployment: deployments){
			actualLibName = (String)domainConnection.getAttribute(deployment, "Name");
			    if( actualLibName.equalsIgnoreCase(libName) || ( actualLibName.contains("#") && actualLibName.split("#")[0].equalsIgnoreCase(libName)) ) {
			    	validDeployments.add(deployment);
			    }
		}
		if(libSpecVersion!=null && libImplVersion!=null && libSpecVersion.trim().length()>0 && libImplVersion.trim().length()>0)
			libVersion=libSpecVersion+"@"+libImplVersion;
		else{
			// Keys are ordered part by part as versions, so "10.0@1" sorts after "9.0@1".
			Map<String,String> versionMap = new TreeMap<String,String>(VersionUtil.VERSION_ORDER);
			// The map's value is not read afterwards; only the ordered keys are used to pick the
			// highest version.
			for(ObjectName deployment: validDeployments){
				versionMap.put((String)domainConnection.getAttribute(deployment, "VersionIdentifier"),(String)domainConnection.getAttribute(deployment, "Name"));
			}
			// With no matching libraries the map is empty and libVersion stays null, so the loop
			// below finds nothing and null is returned.
			if(versionMap.keySet().size() > 0){
				// The last key of the ordered set is the greatest version under
				// VersionUtil.VERSION_ORDER.
				libVersion = (String)versionMap.keySet().toArray()[versionMap.keySet().size() - 1];
			}
		}
		for(ObjectName deployment: validDeployments){
			String existingLibVersion = (String) domainConnection.getAttribute(deployment, "VersionIdentifier");
			// The identity test covers the case where libVersion and the deployment's identifier
			// are both null. Otherwise both strings are trimmed and compared exactly, so case
			// matters here even though names are matched without regard to case.
			if(libVersion == existingLibVersion || (libVersion !=null && libVersion.trim().equals(existingLibVersion.trim()))){
				libraryMBean=deployment;
				logger.info("Matching library found for " + libName + "(" + libVersion + ")");
				break;
			}
		}
		return libraryMBean;
	}
	
	
	/**
	 * Returns the comma-joined names of a deployment's targets with no trailing comma, e.g.
	 * "s1,c1", or "" when it has no targets. An application with the name takes precedence over a
	 * library with the same name, and a name that is neither raises JOUIUnabletoFindException.
	 */
	public String getDeploymentTarget(String deploymentName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException,ReflectionException, IOException, JOUIUnabletoFindException {
		StringBuilder targetList = new StringBuilder("");
		ObjectName[] targets = null;
		String targetString = null;
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		// The existence check runs both lookups in full, and the lookups below repeat them to get
		// the MBean names.
		if(!isApplicationExist(deploymentName) && !isLibExist(deploymentName)){
			throw new JOUIUnabletoFindException("Unable to find the deployment with name " + deploymentName);
		}
		MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
		ObjectName appMBean = getApplicationMBean(deploymentName, null);;
		String targetName = null;
		if(appMBean == null ){
			// At this point the name has no application match, so the check above guarantees that
			// a library match exists.
			ObjectName libMBean = getLibraryMBean(deploymentName, null);
			targets = (ObjectName[]) domainConnection.getAttribute(libMBean, "Targets");
			for(ObjectName target : targets){
				targetName = (String) domainConnection.getAttribute(target, "Name");
				targetList.append(targetName).append(",");
			}
		} else {
			targets = (ObjectName[]) domainConnection.getAttribute(appMBean, "Targets");
			for(ObjectName target : targets){
				targetName = (String) domainConnection.getAttribute(target, "Name");
				targetList.append(targetName).append(",");
			}
		}
		targetString = targetList.toString();
		// The last character is cut off only when something was appended, which removes the final
		// comma.
		return targetString.isEmpty() ? targetString : targetString.substring(0,targetString.length()-1);
	}
	/**
	 * Returns the AbsoluteSourcePath attribute of an application with the name. When there is
	 * none, it falls back to a library chosen by the version-aware lookup: the given spec and
	 * implementation versions, or the greatest version when either is blank. If neither is found,
	 * JOUIUnabletoFindException is raised.
	 */
	public String getDeploymentSource(String appName, String libSpecVersion, String libImplVersion)throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, JOUIUnabletoFindException{
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName service =WeblogicFactory.getDomainService();
		if(domainConnection == null || service == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		ObjectName lookupAppObj=getApplicationMBean(appName, null);
		if(lookupAppObj == null){
			lookupAppObj=getLibraryMBean(appName,libSpecVersion,libImplVersion);
		}
		if(lookupAppObj == null){
			throw new JOUIUnabletoFindException("Unable to find the deployment with name " + appName);
		}
		return (String)domainConnection.getAttribute(lookupAppObj, "AbsoluteSourcePath");
	}
	/**
	 * Passes null versions, so a library fallback picks the highest version of that library.
	 */
	public String getDeploymentSource(String appName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, JOUIUnabletoFindException{
		return getDeploymentSource(appName,null,null);
	}
	/**
	 * Starts or stops an application through the DeploymentManager of the domain runtime. The
	 * application is looked up with lookupAppDeploymentRuntime, and the operation named by the
	 * action is invoked on it.
	 */
	public void startStopApplication(Global.APPLICATION_ACTION action, String applicationName, String applicationVersion) throws JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, JOUIUnabletoGetMbeanObjectException, JOUIUnabletoConnectException {
		// This call must come first: for a dynamic instance it is what initializes the static
		// domain connection that the following lines use.
		ObjectName domainRuntime = getDomainRuntimeObject();
		ObjectName deploymentManager = (ObjectName)WeblogicFactory.getDomainConnection().getAttribute(domainRuntime,"DeploymentManager");
		if (deploymentManager == null) {
			logger.severe("Unable to get DeploymentManager");
			throw new JOUIUnabletoGetMbeanObjectException("Unable to get DeploymentManager");
		}
		//Snippet to take care of version
		if(!CoreUtils.isEmpty(applicationVersion)){
			logger.info(applicationName + " is not versioned" );
			applicationName = applicationName+"#"+ applicationVersion;
		}
		ObjectName appDeploymentRuntime =(ObjectName)WeblogicFactory.getDomainConnection().invoke(deploymentManager, "lookupAppDeploymentRuntime",
                new Object[]{applicationName }, new String[]{"java.lang.String"});
		if(appDeploymentRuntime == null){
			logger.severe("Unable to get application MBean for :" + applicationName);
			throw new JOUIUnabletoGetMbeanObjectException("Unable to get application MBean for :" + applicationName);
		}
		logger.info("Initiating " + action.toString() + " for application " + applicationName);
		// The same Properties, holding retireGracefully set to false, are passed whatever the
		// action is.
		Properties stopProps = new Properties();
		stopProps.setProperty("retireGracefully", "false");
		// The action's toString is used as the operation name. It must name an operation of the
		// application deployment runtime MBean that takes a String array and Properties, and the
		// array argument is passed as null.
		WeblogicFactory.getDomainConnection().invoke(appDeploymentRuntime, action.toString(),new Object[]{null,stopProps}, new String[]{"[Ljava.lang.String;","java.util.Properties"});
		logger.info(action.toString() + " for application " + applicationName + " requested");
	}
	
	/**
	 * Returns the ClusterConstraintsEnabled attribute of the domain configuration. A value that
	 * CoreUtils.isEmpty reports as empty raises JOUIUnabletoGetMbeanObjectException instead of
	 * being returned.
	 */
	public Boolean isClusterConstraintsEnabled() throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException, JOUIUnabletoGetMbeanObjectException {
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName domainObject=WeblogicFactory.getDomainConfiguration();
		if(domainConnection == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		Boolean clusterConstraint = (Boolean)domainConnection.getAttribute(domainObject, "ClusterConstraintsEnabled");
		if(CoreUtils.isEmpty(clusterConstraint)){
			throw new JOUIUnabletoGetMbeanObjectException("Unable to retrieve cluster constraints");
		}
		return clusterConstraint;
	}
	
	public String getLatestModuleVersion(String moduleName)throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, JOUIUnabletoFindException{
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		
		ObjectName module = getLatestLibraryMBean(moduleName);
		StringBuffer targetVal = new StringBuffer();
		if(module == null){
			module = getLatestApplicationMBean(moduleName);
		}
		if(module == null){
			throw new JOUIUnabletoFindException("Unable to find the module " + moduleName);
		}
		// A null VersionIdentifier becomes "", which has no '@', so the version part of the result
		// is empty.
		String existingLibVersion = Objects.toString(domainConnection.getAttribute(module, "VersionIdentifier"), "");
		String implVersion = (existingLibVersion.indexOf("@") > 0)? existingLibVersion.substring(existingLibVersion.indexOf("@")+1):existingLibVersion;
		ObjectName[] targets = (ObjectName[]) domainConnection.getAttribute(module, "Targets");
		for(int i = 0; i <targets.length; i++){
			ObjectName target = targets[i];
			String targetName  = (String)domainConnection.getAttribute(target, "Name");
			targetVal.append(targetName);
			// The comma goes only between names, so unlike getTargets there is no trailing comma.
			if(i<targets.length-1){
				targetVal.append(",");
			}
		}
		//Version:Target
		return implVersion + ":" + targetVal;
	}
	/**
	 * Collects the libraries matching the name or its base before '#', then walks them while
	 * keeping the highest spec and implementation versions seen, both starting at "". A library
	 * becomes the pick only when VersionUtil.compare returns "pass" for both parts against the
	 * current highs with "<=". It returns null when nothing matches or no candidate passes.
	 */
	public ObjectName getLatestLibraryMBean(String libName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException {
		ObjectName libraryMBean = null;
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName service =WeblogicFactory.getDomainService();
		if(domainConnection == null || service == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		ObjectName domainRuntime = (ObjectName)domainConnection.getAttribute(service, "DomainConfiguration");
		ObjectName[] deployments = (ObjectName[]) domainConnection.getAttribute(domainRuntime, "Libraries");
		List<ObjectName> validDeployments = new ArrayList<ObjectName>();
		String actualLibName = null;
		for(ObjectName deployment: deployments){
			actualLibName = (String)domainConnection.getAttribute(deployment, "Name");
			    if( actualLibName.equalsIgnoreCase(libName) || ( actualLibName.contains("#") && actualLibName.split("#")[0].equalsIgnoreCase(libName)) ) {
			    	validDeployments.add(deployment);
			    }
		}
		String highSpecVersion = "";
		String highImplVersion = "";
		for(ObjectName deployment: validDeployments){
			String existingLibVersion = Objects.toString(domainConnection.getAttribute(deployment, "VersionIdentifier"), "");
			String specVersion = (existingLibVersion.indexOf("@") > 0)? existingLibVersion.substring(0,existingLibVersion.indexOf("@")) :"";
			String implVersion = (existingLibVersion.indexOf("@") > 0)? existingLibVersion.substring(existingLibVersion.indexOf("@")+1):existingLibVersion;
			// Both comparisons must pass. A library with a higher spec but a lower implementation
			// version than the current pick does not replace it.
			if(VersionUtil.compare(highSpecVersion, specVersion,"<=").equals("pass") && VersionUtil.compare(highImplVersion, implVersion,"<=").equals("pass")){
				highSpecVersion = specVersion;
				highImplVersion = implVersion;
				libraryMBean=deployment;
			}
		}
		return libraryMBean;
	}
	
	/**
	 * Same newest-version selection as getLatestLibraryMBean, but over the domain configuration's
	 * AppDeployments. Identifiers are split at '@' the same way, and the pick changes only when
	 * both the spec and the implementation comparisons return "pass".
	 */
	public ObjectName getLatestApplicationMBean(String appName) throws JOUIUnabletoConnectException, JOUINotInEditSessionException, MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException {
		if(isDynamic()){
			WeblogicFactory wfact=new WeblogicFactory();
			wfact.initializeDomainRuntimeConnection(getHost(), getPort(), getUser(), getPassword(), getKeyStore());
		}
		MBeanServerConnection domainConnection=WeblogicFactory.getDomainConnection();
		ObjectName service =WeblogicFactory.getDomainService();
		if(domainConnection == null || service == null){
			logger.log(Level.SEVERE,"Unable to get connection to DomainRuntime service");
			throw		new JOUIUnabletoConnectException("Unable to get connection to DomainRuntime service");
		}
		ObjectName domainRuntime = (ObjectName)domainConnection.getAttribute(service, "DomainConfiguration");
		ObjectName[] deployments = (ObjectName[]) domainConnection.getAttribute(domainRuntime, "AppDeployments");
		String actualAppName = null;
		List<ObjectName> validDeployments = new ArrayList<ObjectName>();
		for(ObjectName deployment: deployments){
			actualAppName = (String)domainConnection.getAttribute(deployment, "Name");
			    if(actualAppName.equalsIgnoreCase(appName) || (actualAppName.contains("#") && actualAppName.split("#")[0].equalsIgnoreCase(appName))){
		    		validDeployments.add(deployment);
			}
		}
		String highSpecVersion = "";
		String highImplVersion = "";
		ObjectName appMBean = null;
		for(ObjectName deployment: validDeployments){
			String existingLibVersion = Objects.toString(domainConnection.getAttribute(deployment, "VersionIdentifier"), "");
			String specVersion = (existingLibVersion.indexOf("@") > 0)? existingLibVersion.substring(0,existingLibVersion.indexOf("@")) :"";
			String implVersion = (existingLibVersion.indexOf("@") > 0)? existingLibVersion.substring(existingLibVersion.indexOf("@")+1):existingLibVersion;
			if(VersionUtil.compare(highSpecVersion, specVersion,"<=").equals("pass") && VersionUtil.compare(highImplVersion, implVersion,"<=").equals("pass")){
				highSpecVersion = specVersion;
				highImplVersion = implVersion;
				appMBean=deployment;
			}
		}
		return appMBean;
	}
}
