package oui.j2ee.core.wlsimpl;

import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.NamingException;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.COMM_FAILURE;

import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.rbo.Domain;
import oui.j2ee.core.rbo.Target;
import oui.j2ee.core.util.CoreUtils;

/**
 * Holds WebLogic JMX connections and session flags in static fields, so every instance in the
 * class loader shares one session. Opening a second session overwrites the first one's connections
 * and object names.
 */
public class WeblogicFactory {

    /**
     * Every static getter below throws JOUINotInEditSessionException while its field is null,
     * except getTargetRuntimeService, which returns null.
     */
    static MBeanServerConnection EDIT_CONNECTION = null;
    static MBeanServerConnection DOMAIN_CONNECTION = null;
    static MBeanServerConnection RUNTIME_CONNECTION = null;
    static ObjectName DOMAIN_CONFIGURATION = null;
    static ObjectName DOMAIN_SERVICE = null;
    static ObjectName EDIT_SERVICE = null;
    static ObjectName RUNTIME_SERVICE = null;
    /**
     * Connectors are per instance while the connections taken from them are static. A cleanup
     * method closes only the connector this instance opened, though it nulls the shared connection
     * either way.
     */
    JMXConnector runtimeConnector = null;
    JMXConnector domainRuntimeConnector = null;
    JMXConnector editConnector = null;
    JMXConnector targetRuntimeConnector = null;
    /**
     * TARGET_CLUSTER, ROLLBACK_ENABLED and the member fields are only written by openEditSession.
     * They keep their values across sessions until a later call overwrites them.
     */
    static boolean TARGET_CLUSTER = false;
    static boolean ROLLBACK_ENABLED = false;
    static int MEMBER_SERVER_COUNT = 0;
    /**
     * Starts as an empty array rather than null, so callers can iterate it before any cluster
     * target is set.
     */
    static String[] MEMBER_SERVER_LIST = new String[0];

    /** Checks if a target is a cluster or single server.
    @return true if the target is a cluster , false if it is single server */
    public static boolean isSessionTargetCluster() {
        return TARGET_CLUSTER;
    }

    private static void setSessionTargetCluster(boolean flag) {
        TARGET_CLUSTER = flag;
    }

    /** Checks if rollback is enabled or not
    @return true if rollback is enabled , false if disabled */
    public static boolean isSessionRollBackEnabled() {
        return ROLLBACK_ENABLED;
    }

    private static void setSessionRollBackEnabled(boolean flag) {
        ROLLBACK_ENABLED = flag;
    }

    /** Gets the number of member servers in a cluster
    @return Integer number of member servers in a cluster */
    public static int getSessionMemberServerCount() {
        return MEMBER_SERVER_COUNT;
    }

    private static void setSessionMemberServerCount(int count) {
        MEMBER_SERVER_COUNT = count;
    }

    /** Gets the array of member servers in a cluster
    @return String array of member server names in a cluster */
    public static String[] getSessionMemeberServerList() {
        // Returns the stored array itself, so changes a caller makes to it are seen by later
        // callers.
        return MEMBER_SERVER_LIST;
    }

    private static void setSessionMemeberServerList(String[] members) {
        MEMBER_SERVER_LIST = members;
    }

    private static final Logger logger = Logger.getLogger(WeblogicFactory.class.getName());

    /**
     * Initializes the connections to domain runtime mbean server and get various
     * Object names related to the session
     * @param host Host name of the admin server
     * @param portNum Port number of the admin server
     * @param userName Admin username
     * @param userPassword Password of the admin user
     * @param keyStore Oracle wallet location
     * @throws JOUIUnabletoConnectException
     * @throws NullPointerException
     * */
    public void initializeDomainRuntimeConnection(String host, String portNum,
            String userName, String userPassword, String keyStore)
            throws JOUIUnabletoConnectException, NullPointerException, JOUINotInEditSessionException {
        JMXServiceURL serviceURL = null;
        int port = 0;
        try {
            // Integer.parseInt does not trim. "7001" gives 7001, but " 7001" fails and is reported
            // as not an integer.
            port = Integer.parseInt(portNum);
        } catch (NumberFormatException e) {
            throw new JOUIUnabletoConnectException("Port number '" + portNum + "' is not an integer");
        }
        @SuppressWarnings("rawtypes")
		Hashtable connectProps = new Hashtable();
        String urlPath = "/jndi/weblogic.management.mbeanservers.domainruntime";
        try {
            connectProps.put("java.naming.security.principal", userName);
            connectProps.put("java.naming.security.credentials", userPassword);
            // Tells JMXConnectorFactory where to find the t3/t3s connector provider. Without it,
            // connect throws MalformedURLException for the unknown protocol, and that is reported
            // below as a plain IOException.
            connectProps.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

            //Using T3 if the WALLET KEY is blank or null.
            String protocolToUse ="t3"; 
            String previousTrustStore = System.getProperty("javax.net.ssl.trustStore");
            String previousTrustedCA = System.getProperty("weblogic.security.SSL.trustedCAKeyStore");
            // A non-blank keyStore switches to t3s and points both trust store properties at it.
            // These are JVM-wide system properties, so any other thread opening SSL connections
            // meanwhile sees them too.
            if(keyStore != null && keyStore.trim().length() > 0) {
                System.setProperty("javax.net.ssl.trustStore",keyStore);
                System.setProperty("weblogic.security.SSL.trustedCAKeyStore",keyStore);
                protocolToUse = "t3s";            
            }
            try {
                logger.log(Level.FINE,"Using ["+protocolToUse+"] for weblogic domain runtime connection.");
                serviceURL = new JMXServiceURL(protocolToUse, host, port, urlPath);
                domainRuntimeConnector = JMXConnectorFactory.connect(serviceURL,
                    connectProps);
                logger.log(Level.FINE,"Weblogic connection successfully established.");
            } finally {
                // Runs whether or not connect succeeds. It fires for any non-null keyStore,
                // including a blank one that set nothing, and puts back the earlier values.
                if(keyStore != null) {
                    restoreProperty("javax.net.ssl.trustStore", previousTrustStore);
                    restoreProperty("weblogic.security.SSL.trustedCAKeyStore", previousTrustedCA);
                }
            }
            // The static connection is stored before the check below, so a failed check leaves it
            // set.
            setDomainConnection(domainRuntimeConnector.getMBeanServerConnection());

            if ((domainRuntimeConnector == null) || (DOMAIN_CONNECTION == null))  {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic");
            }           

            String domainName = getDomainConnection().getDefaultDomain();
            // A domain named "base_domain" gives "com.bea:Name=base_domain,Type=Domain". A name
            // containing ',', '=' or ':' makes the ObjectName constructor throw
            // MalformedObjectNameException, which is reported as "Malformed URL exception".
            String objectString = "com.bea"+":Name="+domainName+",Type=Domain";
            logger.log(Level.FINER,"Domain Object String -"+objectString);
            setDomainConfiguration(new ObjectName(objectString));
            if(getDomainConfiguration() == null) {
                logger.log(Level.SEVERE,"Unable to create a domain bean for "+domainName);
                throw new JOUIUnabletoConnectException("Unable to create a domain configuration bean");
            }
            
            // A fixed name; it does not depend on the domain.
            setDomainService(new ObjectName(
                    "com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean"));
        } catch (MalformedObjectNameException e) {
            throw new JOUIUnabletoConnectException("Malformed URL exception ");
        } catch (COMM_FAILURE e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, due to communication failure");            
        } catch (UnknownHostException e) {
            // UnknownHostException is an IOException, so this handler must stay ahead of the
            // IOException handler.
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, due to unreachable host");
        } catch (BAD_OPERATION e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, object does not support the operation that was invoked");
        } catch (IOException e) {
            // An IOException whose message contains "Unhandled exception" is treated as rejected
            // credentials. Every other IOException, including a null message, gets the generic
            // text.
            if(e.getMessage() != null && e.getMessage().contains("Unhandled exception")) {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, username/password invalid");
            } else {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, IOException occured");
            }
        }
    }

    private void cleanupDomainRuntimeConnection() {
        // Statics are cleared before the close, so getters throw JOUINotInEditSessionException
        // right away even if the close fails.
        setDomainConfiguration(null);
        setDomainService(null);
        setDomainConnection(null);
        // The connector field is not reset, so a second cleanup closes the same connector again.
        // JMXConnector.close has no effect on an already closed connection.
        if(domainRuntimeConnector != null) {
            try {
                domainRuntimeConnector.close();
            } catch (IOException e) {
                logger.log(Level.INFO,"Unable to close Domain Runtime MBean server connection");
            }
        }
    }

    /**
     * Gets the object name representing the domain service. Initialize must be called before
     * @return ObjectName representing the domain service.
     * @throws JOUINotInEditSessionException
     */
    public static ObjectName getDomainService()throws
                                                                JOUINotInEditSessionException {
        // Throws instead of returning null, so callers need no null check but must open a session
        // first.
        if (DOMAIN_SERVICE == null) {
            throw new JOUINotInEditSessionException("Domain service not initialized");
        }
        return DOMAIN_SERVICE;
    }

    /**
     * Sets the ObjectName to DOMAIN_SERVICE
     * @param service Object representing the weblogic domain service
     *
     * */
    private static void setDomainService(ObjectName service) {
        DOMAIN_SERVICE = service;
    }

    /**
     * Return the MBeanServerConnection of the Admin server for the domain.
     * @return MBeanServerConnection of the Admin server for a domain
     * @throws JOUINotInEditSessionException
     */
    public static MBeanServerConnection getDomainConnection() throws JOUINotInEditSessionException {
        // Set only by initializeDomainRuntimeConnection and cleared by
        // cleanupDomainRuntimeConnection.
        if (DOMAIN_CONNECTION == null) {
            throw new JOUINotInEditSessionException("Domain connection not initialized");
        }
        return DOMAIN_CONNECTION;
    }

    private static void setDomainConnection(MBeanServerConnection connection) {
        DOMAIN_CONNECTION = connection;
    }

    /**
     * Gets the object name representing the domain configuration. Initialize must be called before
     * @return ObjectName representing the domain configuration.
     * @throws JOUINotInEditSessionException
     */
    public static ObjectName getDomainConfiguration() throws
                                                             JOUINotInEditSessionException {
        if (DOMAIN_CONFIGURATION == null) {
            throw new JOUINotInEditSessionException("Domain configuration not initialized");
        }
        return DOMAIN_CONFIGURATION;
    }

    /**
     * Sets the DOMAIN_CONFIGURATION object
     * @param configuration Object name representing the weblogic domain configurations
     *
     * */
    private static void setDomainConfiguration(ObjectName configuration) {
        DOMAIN_CONFIGURATION = configuration;
    }

    /**
     * Returns the object name representing the runtime service. Initialize must be called before
     * @return ObjectName representing the runtime service.
     * @throws JOUINotInEditSessionException
     */
    public static ObjectName getRuntimeService()throws
                                                              JOUINotInEditSessionException {
        if (RUNTIME_SERVICE == null) {
            throw new JOUINotInEditSessionException("Runtime service not initialized");
        }
        return RUNTIME_SERVICE;
    }

    /**
     * Sets the RUNTIME_SERVICE object
     * @param service Object name representing the weblogic runtime service
     *
     * */
    private static void setRuntimeService(ObjectName service) {
        RUNTIME_SERVICE = service;
    }

    /**
     * Returns the connections to the weblogic RMI runtime server
     * @return MBeanServerConnection of the Admin server
     * @throws JOUINotInEditSessionException
     */
    public static MBeanServerConnection getRuntimeConnection()throws
                                                                JOUINotInEditSessionException {
        if (RUNTIME_CONNECTION == null) {
            throw new JOUINotInEditSessionException("Runtime connection not initialized");
        }
        return RUNTIME_CONNECTION;
    }

    /**
     * Sets the MBeanServerConnection object for the runtime server
     * @param connection MBeanServerConnection representing admin server
     *
     * */
    private static void setRuntimeConnection(MBeanServerConnection connection) {
        RUNTIME_CONNECTION = connection;
    }

    /**
     * Gets the object name representing the edit service. Initialize must be called before
     * @return ObjectName representing the edit service.
     * @throws JOUINotInEditSessionException
     */
    public static ObjectName getEditService() throws
                                                         JOUINotInEditSessionException {
        if (EDIT_SERVICE == null) {
            throw new JOUINotInEditSessionException("Edit service not initialized");
        }
        return EDIT_SERVICE;
    }

    /** 
     * Sets the EDIT_SERVICE object
     * @param service Object name representing the weblogic edit service
     *
     * */
    private static void setEditService(ObjectName service) {
        EDIT_SERVICE = service;
    }

    /**
     * Gets the connection to the weblogic edit mbean server.
     * @return MBeanServerConnection to weblogic edit service.
     * @throws JOUINotInEditSessionException
     */
    public static MBeanServerConnection getEditConnection() throws JOUINotInEditSessionException {
        if (EDIT_CONNECTION == null) {
            throw new JOUINotInEditSessionException("Edit connection not initialized");
        }
        return EDIT_CONNECTION;
    }

    /**
     * Sets the EDIT_CONNECTION object
     * @param connection MBeanServerConnection representing the weblogic edit server
     *
     * */
    private static void setEditConnection(MBeanServerConnection connection) {
        EDIT_CONNECTION = connection;
    }

    /**
     * Initializes the connections to RMI runtime mbean server and gets various
     * Object names related to the session
     * @param host Host name of the admin server
     * @param portNum Port number of the admin server
     * @param userName Admin username
     * @param userPassword Password of the admin user
     * @throws JOUIUnabletoConnectException
     * @throws MalformedObjectNameException
     *  * */
    public void initializeRuntimeConnection(String host, String portNum,
            String userName, String userPassword, String keyStore) throws JOUIUnabletoConnectException, MalformedObjectNameException {
        JMXServiceURL runtimeServiceURL = null;
        int port = 0;
        try {
            // Same parsing rule as the domain runtime connection: no trimming, and any non-integer
            // text fails here before any network call.
            port = Integer.parseInt(portNum);
        } catch (NumberFormatException e) {
            throw new JOUIUnabletoConnectException("Port number: " + portNum +
                                                   " is not an integer");
        }
        @SuppressWarnings("rawtypes")
		Hashtable connectProps = new Hashtable();
        // The runtime MBean server of the server reached at host:port, here the admin server given
        // by the caller.
        String urlPath = "/jndi/weblogic.management.mbeanservers.runtime";
        try {
            connectProps.put("java.naming.security.principal", userName);
            connectProps.put("java.naming.security.credentials", userPassword);
            connectProps.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

            //Using T3 if the WALLET KEY is blank or null.
            String protocolToUse ="t3"; 
            String previousTrustStore = System.getProperty("javax.net.ssl.trustStore");
            String previousTrustedCA = System.getProperty("weblogic.security.SSL.trustedCAKeyStore");
            if(keyStore != null &&
               keyStore.trim().length() > 0) {
                System.setProperty("javax.net.ssl.trustStore",keyStore);
                System.setProperty("weblogic.security.SSL.trustedCAKeyStore",keyStore);
                protocolToUse = "t3s";
            }
            try {
                logger.log(Level.FINE,"Using ["+protocolToUse+"] for weblogic runtime connection.");
                runtimeServiceURL =
                        new JMXServiceURL(protocolToUse, host, port, urlPath);
                runtimeConnector =
                        JMXConnectorFactory.connect(runtimeServiceURL,
                                                    connectProps);
                logger.log(Level.FINE,"Weblogic connection successfully established.");
            } finally {
                // Same reset rule as the domain runtime connection: any non-null keyStore puts
                // both properties back.
                if(keyStore != null) {
                    restoreProperty("javax.net.ssl.trustStore", previousTrustStore);
                    restoreProperty("weblogic.security.SSL.trustedCAKeyStore", previousTrustedCA);
                }
            }
            setRuntimeConnection(runtimeConnector.getMBeanServerConnection());

            if ((runtimeConnector == null) ||
                (RUNTIME_CONNECTION == null)) {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic");
            }
            setRuntimeService(new ObjectName(
                    "com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean"));

        } catch (MalformedObjectNameException e) {
            throw new JOUIUnabletoConnectException("Malformed URL exception ");
        } catch (COMM_FAILURE e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, due to communication failure");            
        } catch (UnknownHostException e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, due to unreachable host");
        } catch (BAD_OPERATION e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, object does not support the operation that was invoked");
        } catch (IOException e) {
            if(e.getMessage() != null && e.getMessage().contains("Unhandled exception")) {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, username/password invalid");
            } else {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, IOException occured");
            }
        }
    }

    private void cleanupRuntimeConnection() {
        setRuntimeService(null);
        setRuntimeConnection(null);
        if(runtimeConnector != null) {
            try {
                runtimeConnector.close();
            } catch (IOException e) {
                logger.log(Level.INFO,"Unable to close Runtime MBean server connection");
            }
        }
    }
    
    /**
     * Filled only through initializeTargetRuntimeConnectionImpl. These connect to a managed
     * server's own address, not to the admin server.
     */
    private static MBeanServerConnection TARGET_RUNTIME_CONNECTION = null;
    private static ObjectName TARGET_RUNTIME_SERVICE = null;

    /**
     * Returns the connection to the weblogic RMI runtime server of a server/cluster under a domain 
     * @return MBeanServerConnection to the weblogic RMI runtime server of a server/cluster
     * @throws JOUINotInEditSessionException
     * */
    public static MBeanServerConnection getTargetRuntimeConnection() throws
                                                                            JOUINotInEditSessionException {
        if (TARGET_RUNTIME_CONNECTION == null) {
            throw new JOUINotInEditSessionException("WebLogic session not initialized properly"); 
        }
        return TARGET_RUNTIME_CONNECTION;
    }

    /**
     * Sets the connection to the weblogic RMI runtime server of the target
     * @param connection MBeanServerConnection to the target runtime server
     * */
    private static void setTargetRuntimeConnection(MBeanServerConnection connection) {
        TARGET_RUNTIME_CONNECTION = connection;
    }

    /**
     * Returns the object name representing the runtime service 
     * @return ObjectName of the weblogic runtime service 
     * */
    public static ObjectName getTargetRuntimeService() {
        // The only getter that returns null instead of throwing when the service is not set.
        return TARGET_RUNTIME_SERVICE;
    }

    /**
     * Sets the object name representing the runtime service 
     * @param service Object name representing the weblogic runtime service 
     * */
    private static void setTargetRuntimeService(ObjectName service) {
        TARGET_RUNTIME_SERVICE = service;
    }

    /**
     * Initializes the connections to RMI runtime mbean server and gets various
     * Object names related to the session
     * @param hostName Host name of the admin server.
     * @param portNum Port number of the admin server.
     * @param userName Admin username
     * @param userPassword Password of the admin user
     * @param serverName Target server name
     * @throws JOUIUnabletoConnectException
     * @throws MalformedObjectNameException
     * @throws JOUIUnabletoGetMbeanObjectException
     *  * */
    public void initializeTargetRuntimeConnection(String hostName,
                                                  String portNum,
                                                  String userName,
                                                  String userPassword,
                                                  String serverName, String keyStore , String clusterMember) throws IOException,
                                                                                JOUIUnabletoConnectException,
                                                                                MalformedObjectNameException,
                                                                                AttributeNotFoundException,
                                                                                InstanceNotFoundException,
                                                                                NullPointerException,
                                                                                MBeanException,
                                                                                ReflectionException,
                                                                                JOUIUnabletoGetMbeanObjectException,
                                                                                NamingException,
                                                                                JOUINotInEditSessionException , JOUITargetNotFoundException{
        String memberServer = null;
        // Builds a Domain from the admin credentials on its own, separately from the static domain
        // runtime connection.
        Domain domain = new Domain(hostName, portNum, userName, userPassword, keyStore);
        String adminServerName=domain.getAdminServerName();
        // Only logs. A separate target runtime connection is still opened to the admin server's
        // listen address.
        if(adminServerName.equalsIgnoreCase(serverName)){
            logger.log(Level.INFO,"Target is an admin server, runtime connections might be already initialized");
        }
        Target target = new Target(serverName);
        if(target.isCluster()){
            String clusterMembers=target.getClusterMembers();
            // Defaults to the first listed member. Split does not trim, so "ms1, ms2" yields "ms1"
            // and " ms2", and clusterMember "ms2" then matches nothing. An empty member string
            // yields "" here.
            memberServer=clusterMembers.split(",")[0];
            for(String member:clusterMembers.split(",")){
                // Case-sensitive match. A null or unmatched clusterMember keeps the first member.
                if(member.equals(clusterMember)){
                    memberServer=member;
                    break;
                }
            }
        }
        else{
            memberServer=serverName;
        }
        // Looks up the chosen member, or the server itself, to get the address actually connected
        // to.
        target=new Target(memberServer);
        String listenPort = target.getListenPort();
        String listenAddress = target.getListenAddress();

        // Both listen port and listen address are required; either one empty ends the call before
        // any connection attempt.
        if (!CoreUtils.isEmpty(listenPort) &&
            !CoreUtils.isEmpty(listenAddress)) {
            try {
                this.initializeTargetRuntimeConnectionImpl(listenAddress,
                                                        listenPort,
                                                        userName,
                                                        userPassword,
                                                        keyStore);
            } catch (JOUIUnabletoConnectException e) {
                // The inner message is dropped. The new one names the requested server or cluster
                // together with the member's address and port.
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic target '" +
                                                       serverName +
                                                       "' running at " +
                                                       listenAddress + ":" +
                                                       listenPort);
            }
        } else {
            logger.log(Level.SEVERE,"Unable to get target listen address or port");
            throw new JOUIUnabletoGetMbeanObjectException("Unable to get target listen address or port" );
        }
    }

    /**
     * Same connection steps as the other initializers, but it stores the result only in the target
     * runtime statics.
     */
    void initializeTargetRuntimeConnectionImpl(String host, String portNum,
            String userName, String userPassword, String keyStore)
            throws IOException,JOUIUnabletoConnectException , MalformedObjectNameException ,
                                               JOUINotInEditSessionException {
        JMXServiceURL serviceURL = null;
        int port = 0;
        try {
            port = Integer.parseInt(portNum);
        } catch (NumberFormatException e) {
            throw new JOUIUnabletoConnectException("Port number: " + portNum +
                                                   " is not an integer");
        }
        @SuppressWarnings("rawtypes")
		Hashtable connectProps = new Hashtable();
        String urlPath = "/jndi/weblogic.management.mbeanservers.runtime";
        try {
            connectProps.put("java.naming.security.principal", userName);
            connectProps.put("java.naming.security.credentials", userPassword);
            connectProps.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

            //Using T3 if the WALLET KEY is blank or null.
            String protocolToUse ="t3"; 
            String previousTrustStore = System.getProperty("javax.net.ssl.trustStore");
            String previousTrustedCA = System.getProperty("weblogic.security.SSL.trustedCAKeyStore");
            if(keyStore != null &&
               keyStore.trim().length() > 0) {
                System.setProperty("javax.net.ssl.trustStore",keyStore);
                System.setProperty("weblogic.security.SSL.trustedCAKeyStore",keyStore);
                protocolToUse = "t3s";
            }
            try {
                logger.log(Level.INFO,"Using ["+protocolToUse+"] for connecting to weblogic.");
                serviceURL =
                        new JMXServiceURL(protocolToUse, host, port, urlPath);
                targetRuntimeConnector =
                        JMXConnectorFactory.connect(serviceURL, connectProps);
                logger.log(Level.INFO,"Weblogic connection successfully established.");
            } finally {
                // Same reset rule: any non-null keyStore puts both properties back.
                if(keyStore != null) {
                    restoreProperty("javax.net.ssl.trustStore", previousTrustStore);
                    restoreProperty("weblogic.security.SSL.trustedCAKeyStore", previousTrustedCA);
                }
            }
            setTargetRuntimeConnection(targetRuntimeConnector.getMBeanServerConnection());
            if ((targetRuntimeConnector == null) ||
                (TARGET_RUNTIME_CONNECTION == null)) {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic");
            }         
            
            setTargetRuntimeService(new ObjectName(
                        "com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean"));
        } catch (MalformedObjectNameException e) {
            throw new JOUIUnabletoConnectException("Malformed URL exception ");
        } catch (COMM_FAILURE e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, due to communication failure");            
        } catch (UnknownHostException e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, due to unreachable host");
        } catch (BAD_OPERATION e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, object does not support the operation that was invoked");
        } catch (IOException e) {
            if(e.getMessage() != null && e.getMessage().contains("Unhandled exception")) {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, username/password invalid");
            } else {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, IOException occured");
            }
        }
    }

    private void cleanupTargetRuntimeConnection() {
        setTargetRuntimeService(null);
        setTargetRuntimeConnection(null);
        if(targetRuntimeConnector != null) {
            try {
                targetRuntimeConnector.close();
            } catch (IOException e) {
                logger.log(Level.INFO,"Unable to close Target Runtime MBean server connection");
            }
        }
    }

    /**
    * Initializes the connection to the weblogic edit mbean server.
    * @param host Host name of the admin server
    * @param portNum Port number of the admin server
    * @param userName Admin username
    * @param userPassword Password of the admin user
    * @throws JOUIUnabletoConnectException
    * @throws MalformedObjectNameException
    */
    public void initializeEditConnection(String host, String portNum,
            String userName, String userPassword, String keyStore)
            throws IOException,JOUIUnabletoConnectException , MalformedObjectNameException ,
                                               JOUINotInEditSessionException {
        JMXServiceURL serviceURL = null;
        int port = 0;
        try {
            port = Integer.parseInt(portNum);
        } catch (NumberFormatException e) {
            throw new JOUIUnabletoConnectException("Port number: " + portNum +
                                                   " is not an integer");
        }
        @SuppressWarnings("rawtypes")
		Hashtable connectProps = new Hashtable();
        // The edit MBean server of the admin server given by host:port.
        String urlPath = "/jndi/weblogic.management.mbeanservers.edit";
        try {
            connectProps.put("java.naming.security.principal", userName);
            connectProps.put("java.naming.security.credentials", userPassword);
            connectProps.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

            //Using T3 if the WALLET KEY is blank or null.
            String protocolToUse ="t3"; 
            String previousTrustStore = System.getProperty("javax.net.ssl.trustStore");
            String previousTrustedCA = System.getProperty("weblogic.security.SSL.trustedCAKeyStore");
            if(keyStore != null &&
               keyStore.trim().length() > 0) {
                System.setProperty("javax.net.ssl.trustStore",keyStore);
                System.setProperty("weblogic.security.SSL.trustedCAKeyStore",keyStore);
                protocolToUse = "t3s";
            }
            try {
                logger.log(Level.FINE,"Using ["+protocolToUse+"] for weblogic edit connection.");
                serviceURL =
                        new JMXServiceURL(protocolToUse, host, port, urlPath);
                editConnector =
                        JMXConnectorFactory.connect(serviceURL, connectProps);
                logger.log(Level.FINE,"Weblogic connection successfully established.");
            } finally {
                // Same reset rule: any non-null keyStore puts both properties back.
                if(keyStore != null) {
                    restoreProperty("javax.net.ssl.trustStore", previousTrustStore);
                    restoreProperty("weblogic.security.SSL.trustedCAKeyStore", previousTrustedCA);
                }
            }
            setEditConnection(editConnector.getMBeanServerConnection());
            if ((editConnector == null) || (EDIT_CONNECTION == null)) {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic");
            }            
            setEditService(new ObjectName(
                            "com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean"));

        } catch (MalformedObjectNameException e) {
            throw new JOUIUnabletoConnectException("Malformed URL exception ");
        } catch (COMM_FAILURE e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, due to communication failure");            
        } catch (UnknownHostException e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, due to unreachable host");
        } catch (BAD_OPERATION e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, object does not support the operation that was invoked");
        } catch (IOException e) {
            if(e.getMessage() != null && e.getMessage().contains("Unhandled exception")) {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, username/password invalid");
            } else {
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, IOException occured");
            }
        }
    }

    private void cleanupEditConnection() {
        setEditService(null);
        setEditConnection(null);
        if(editConnector != null) {
            try {
                editConnector.close();
            } catch (IOException e) {
                logger.log(Level.INFO,"Unable to close Edit MBean server connection");
            }
        }
    }

    /**
     * Connects in order: domain runtime, then edit, then runtime. A failure partway leaves the
     * earlier connections stored.
     */
    private void initializeAllConnection(String hostName, String portNum,
                                         String userName,
                                         String userPassword, String keyStore) throws IOException,
                                                                       JOUIUnabletoGetMbeanObjectException,
                                                                       MalformedObjectNameException,
                                                                       NullPointerException,
                                                                       JOUIUnabletoConnectException,
                                                                       JOUINotInEditSessionException {
        this.initializeDomainRuntimeConnection(hostName, portNum, userName,
                                               userPassword, keyStore);
        this.initializeEditConnection(hostName, portNum, userName, userPassword, keyStore);
        this.initializeRuntimeConnection(hostName, portNum, userName, userPassword, keyStore);
    }

    /**
     * Closes all three, but only connectors this instance opened.
     */
    private void cleanupAllConnection() {
        cleanupDomainRuntimeConnection();
        cleanupEditConnection();
        cleanupRuntimeConnection();
    }

    /**
     * Initializes the sessions to weblogic and opens an edit session. 
     * If a roll back flag is given, then it is set.
     * @param hostName Host name of the admin server
     * @param portNum Port number of the admin server
     * @param userName Admin username
     * @param userPassword Password of the admin user
     * @param target Target server or cluster which needs to be edited
     * @param rollbackFlag Roll back is enabled or disabled
     * @throws IOException
     * @throws JOUIUnabletoGetMbeanObjectException
     * @throws InstanceNotFoundException
     * @throws AttributeNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     * @throws JOUIUnabletoConnectException
     * @throws JOUIInvalidInputException
     */
    public void openEditSession(String hostName, String portNum, String userName,
                                String userPassword, String target,
                                String rollbackFlag, String keyStore) throws IOException, JOUIUnabletoGetMbeanObjectException,
                                                          InstanceNotFoundException,
                                                          AttributeNotFoundException,
                                                          MBeanException,
                                                          ReflectionException,
                                                          MalformedObjectNameException,
                                                          NullPointerException,
                                                          JOUIUnabletoConnectException,
                                                          JOUIInvalidInputException,
                                                          JOUINotInEditSessionException {
        // Accepts "true" or "false" in any case; for example, "TRUE" enables rollback. A null flag
        // leaves the value from an earlier session in place, and anything else is rejected before
        // any connection is made.
        if(rollbackFlag != null){
           if(rollbackFlag.equalsIgnoreCase("true")||rollbackFlag.equalsIgnoreCase("false")){
               setSessionRollBackEnabled(Boolean.valueOf(rollbackFlag));
        }
           else
               throw new JOUIInvalidInputException("Invalid value for roll back flag, it should be either true or false");
        }
        // A null target is only logged. The cluster flag and member list keep whatever an earlier
        // session set.
        if (target == null){
            logger.log(Level.INFO,"Deployment and configuration on cluster support disabled");
        }
        this.openEditSession(hostName,portNum,userName,userPassword,target,keyStore);
    }
 
    /**
     * Initializes the sessions to weblogic and opens an edit session. 
     * If a target is given, it is checked to be a cluster or a server.
     * @param hostName Host name of the admin server
     * @param portNum Port number of the admin server
     * @param userName Admin username
     * @param userPassword Password of the admin user
     * @param target Target server or cluster which needs to be edited
     * @throws IOException
     * @throws JOUIUnabletoGetMbeanObjectException
     * @throws InstanceNotFoundException
     * @throws AttributeNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     * @throws JOUIUnabletoConnectException
     * @throws JOUIInvalidInputException
     */
    public void openEditSession(String hostName, String portNum,
                                String userName,
                                String userPassword, String target, String keyStore) throws IOException,
                                                          JOUIUnabletoGetMbeanObjectException,
                                                          InstanceNotFoundException,
                                                          AttributeNotFoundException,
                                                          MBeanException,
                                                          ReflectionException,
                                                          MalformedObjectNameException,
                                                          NullPointerException,
                                                          JOUIUnabletoConnectException,
                                                          JOUIInvalidInputException ,
                                                          JOUINotInEditSessionException {
            // Connections are established before the WeblogicSessionManager is created and the
            // edit session is opened. The target is resolved only after that.
            this.initializeAllConnection(hostName, portNum, userName, userPassword, keyStore);
            WeblogicSessionManager wsm = new WeblogicSessionManager();
            wsm.openEditSession();
            if (target != null) {
                Target tgt = new Target(target);
                if (tgt.isCluster()) {
                    setSessionTargetCluster(true);
                    setSessionMemberServerCount(tgt.getClusterMembersCount());
                    // Member names are split on "," without trimming, as in
                    // initializeTargetRuntimeConnection.
                    setSessionMemeberServerList(tgt.getClusterMembers().split(","));
                    // For example, a reported count of 3 with members "ms1,ms2" gives 2 entries,
                    // so this fails.
                    if (getSessionMemeberServerList().length != getSessionMemberServerCount()) {
                        logger.log(Level.SEVERE,"Unable to get member servers for cluster "+target);
                        wsm.closeEditSession();
                        cleanupAllConnection();
                        throw new JOUIUnabletoGetMbeanObjectException("Unable to get member servers for cluster " + target);
                    }
                    logger.log (Level.INFO,
                            "WebLogic edit session detected the target as a cluster("+getSessionMemberServerCount()+" members)");                    
                } else if (tgt.isServer()) {                    
                    setSessionTargetCluster(false);                    
                    logger.log (Level.INFO,
                            "WebLogic edit session detected the target as a server");                    
                } else {
                    // A target that is neither a cluster nor a server cancels the edit session
                    // that was opened and drops the connections.
                    logger.log (Level.SEVERE,
                            "WebLogic edit session recieved an invalid target '"+target+"'");                    
                    wsm.closeEditSession();
                    cleanupAllConnection();
                    throw new JOUIInvalidInputException("WebLogic edit session recieved an invalid target '"+target+"'");
                }
            }
    }

    /**
     * Cancels a weblogic edit session.
     * @throws InstanceNotFoundException
     * @throws AttributeNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws IOException
     * @throws JOUIUnabletoGetMbeanObjectException */
    public void closeEditSession() throws InstanceNotFoundException,
                                          AttributeNotFoundException,
                                          MBeanException,
                                          ReflectionException,
                                          IOException,
                                          JOUIUnabletoGetMbeanObjectException,
                                          JOUINotInEditSessionException {
        WeblogicSessionManager wsm = new WeblogicSessionManager();
        // Connections stay open after this; only saveCloseEditSession and the cleanup methods drop
        // them.
        wsm.closeEditSession();
    }

    /**
     * Saves a weblogic edit session.
     * @throws InstanceNotFoundException
     * @throws AttributeNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws IOException
     * @throws JOUIUnabletoGetMbeanObjectException */
    public void saveEditSession() throws AttributeNotFoundException,
                                         InstanceNotFoundException,
                                         MBeanException,
                                         ReflectionException,
                                         IOException,
                                         JOUIUnabletoGetMbeanObjectException,
                                         JOUINotInEditSessionException {
        WeblogicSessionManager wsm = new WeblogicSessionManager();
        wsm.saveEditSession();
    }

    /**
     * Saves and then cancels a weblogic edit session.
     * @throws InstanceNotFoundException
     * @throws AttributeNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws IOException
     * @throws JOUIUnabletoGetMbeanObjectException */
    public void saveCloseEditSession()  throws AttributeNotFoundException,
                                               InstanceNotFoundException,
                                               MBeanException,
                                               ReflectionException,
                                               IOException,
                                               JOUIUnabletoGetMbeanObjectException,
                                               JOUINotInEditSessionException {
        WeblogicSessionManager wsm = new WeblogicSessionManager();
        // Runs save, then close, then cleanup. If save or close throws, the later steps are
        // skipped and connections stay open.
        wsm.saveEditSession();
        wsm.closeEditSession();
        cleanupAllConnection();
    }
    
    /** Clean up WLS edit connection
     * @throws AttributeNotFoundException 
     * @throws InstanceNotFoundException 
     * @throws MBeanException 
     * @throws ReflectionException 
     * @throws IOException 
     * @throws JOUIUnabletoGetMbeanObjectException 
     */ 
    public void cleanupEditSession()throws AttributeNotFoundException,
                                     InstanceNotFoundException,
                                     MBeanException,
                                     ReflectionException,
                                     IOException,
                                     JOUIUnabletoGetMbeanObjectException,
                                                                JOUINotInEditSessionException {
        // Drops only the edit connection and service; the domain runtime and runtime connections
        // stay.
        cleanupEditConnection();
    }
    
    /**
     * Initializes a read session.
     * @param hostName Host name of the admin server
     * @param portNum Port number of the admin server
     * @param userName Admin username
     * @param userPassword Password of the admin user
     * @throws IOException
     * @throws JOUIUnabletoGetMbeanObjectException
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     * @throws JOUIUnabletoConnectException
     */
    public void openReadSession(String hostName, String portNum,
                                String userName,
                                String userPassword, String keyStore) throws IOException,
                                                          JOUIUnabletoGetMbeanObjectException,
                                                          MalformedObjectNameException,
                                                          NullPointerException,
                                                          JOUIUnabletoConnectException, JOUINotInEditSessionException {
        // A read session opens no edit connection, so getEditConnection keeps throwing unless an
        // edit session set it.
        this.initializeDomainRuntimeConnection(hostName, portNum, userName,
                                               userPassword, keyStore);
        this.initializeRuntimeConnection(hostName, portNum, userName, userPassword, keyStore);
    }

    /**
     * Cleans up connections after read session.
     *
     */
    public void closeReadSession() {
        // Does not touch the edit connection.
        cleanupDomainRuntimeConnection();
        cleanupRuntimeConnection();
    }

    /**
     * Initializes target runtime connection session.
     * @param hostName Host name of the admin server
     * @param portNum Port number of the admin server
     * @param userName Admin username
     * @param userPassword Password of the admin user
     * @param target Target server or cluster which needs to be edited
     * @throws IOException
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     * @throws JOUIUnabletoGetMbeanObjectException
     * @throws JOUIUnabletoConnectException
     */
    public void openTargetRuntimeConnection(String hostName, String portNum,
            String userName, String userPassword, String target, String keyStore, String clusterMember)
            throws MalformedObjectNameException, NullPointerException,
                   IOException, JOUIUnabletoGetMbeanObjectException,
                   JOUIUnabletoConnectException , JOUINotInEditSessionException,
                   AttributeNotFoundException,InstanceNotFoundException ,
                   MBeanException, ReflectionException, NamingException  ,
                   JOUITargetNotFoundException{

        // The domain runtime connection is opened first. If the target step then fails, it stays
        // stored.
        initializeDomainRuntimeConnection(hostName, portNum, userName,
                                               userPassword, keyStore);
        initializeTargetRuntimeConnection(hostName ,portNum, userName, userPassword, target, keyStore, clusterMember);
    }

    /**
     * Cleans up connections after target runtime connection session.
     *
     */
    public void closeTargetRuntimeConnection() {
        // Leaves the runtime and edit connections as they are.
        cleanupDomainRuntimeConnection();
        cleanupTargetRuntimeConnection();
    }
    /** Puts a system property back to an earlier value, or clears it when there was none. */
    private static void restoreProperty(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * Checks the valid connection of WLS
     */    
    public boolean checkT3Connection(String host, int portNum,
            String userName, String userPassword)
            throws JOUIUnabletoConnectException {        
        // Always uses plain t3 with no trust store, and the port is already an int. The connector
        // opened here is closed again once connected.
        JMXServiceURL serviceURL = null;
        boolean result = false;
        @SuppressWarnings("rawtypes")
        Hashtable connectProps = new Hashtable();
        String urlPath = "/jndi/weblogic.management.mbeanservers.domainruntime";
        try {
            try {
                connectProps.put("java.naming.security.principal", userName);
                connectProps.put("java.naming.security.credentials", userPassword);
                connectProps.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
                logger.log(Level.INFO,"Using [t3] for connecting to weblogic.");
                serviceURL =
                        new JMXServiceURL("t3", host, portNum, urlPath);
                // result becomes true only after connect returns. Every path that is caught and
                // not rethrown returns false.
                JMXConnector connector = JMXConnectorFactory.connect(serviceURL, connectProps);
                if (connector == null) {
                    throw new JOUIUnabletoConnectException("Unable to connect to WebLogic");
                }
                connector.close();
                logger.log(Level.INFO,"Weblogic connection successfully established.");
                result = true;
            } catch (IOException e) {
                // rethrow the innermost cause so the handlers below can classify it
                throw getRootCause(e,0);
            }
        } catch (UnknownHostException e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, invalid host "+host);
        } catch (SecurityException e) {
            // Matches a SecurityException only when it is the root cause found by getRootCause.
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, username/password invalid");
        } catch (COMM_FAILURE e) {
            throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, communication failure");
        } catch (ConnectException e) {
            // Only a "Connection refused" message is reported as a wrong port. Any other
            // ConnectException is logged, and the method returns false.
            if(e.getMessage() != null && e.getMessage().contains("Connection refused")){
                throw new JOUIUnabletoConnectException("Unable to connect to WebLogic, incorrect port");
            }
            else
                logger.info("java.rmi.ConnectException : "+e.getMessage());
        }
        catch (Throwable e) {
            // Every other failure is logged at INFO and becomes false rather than an exception.
            logger.info(e.getClass()+" : "+e.getMessage());
            result = false;
        }
        return result;        
    }
    
    /**
     * Follows the cause chain of a throwable, at most a few levels deep.
     * @param th Throwable
     * @param limit int
     * @return Throwable
     */
    public Throwable getRootCause(Throwable th, int limit){
        // Returns th itself when it has no cause. For a chain a -> b -> c, starting with limit 0,
        // it returns c.
        Throwable thrw = th;
        if(th.getCause() != null){
            // Each step down the chain adds one to limit, and the walk stops once limit passes 5.
            // Starting at 0, it goes at most 6 causes below th, which also bounds a cyclic cause
            // chain.
            if(++limit > 5){
                //cancel recursion
                thrw = th.getCause();
            }
            else{
                thrw = getRootCause(th.getCause(),limit);
            }
        }
        return thrw;
    }
}
