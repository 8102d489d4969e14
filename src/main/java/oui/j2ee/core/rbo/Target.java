package oui.j2ee.core.rbo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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

import oui.j2ee.core.common.Global;
import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIEncryptionFailedException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUIOperationTimedOutException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoFindException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.util.CoreUtils;
import oui.j2ee.core.util.WeblogicSecurityUtil;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * Represents a named WebLogic server or cluster and works on it through MBean connections returned
 * by WeblogicFactory's static getters. No MBean references are kept between calls: each method
 * looks its objects up by name again. When the instance is dynamic, every method first calls
 * WeblogicFactory's initialize methods with the stored host, port, user, password and keystore.
 * Otherwise it uses whatever connection WeblogicFactory already holds.
 */
public class Target {

    /**
     * Create a Target object.
     *
     * @param name
     *            Name of the Target.
     */
    public Target(String name) {
        // This constructor stores no connection details, so such a Target relies entirely on a
        // connection set up elsewhere through WeblogicFactory. The member Targets built inside
        // this class use this form.
        this.isDynamic = false;
        this.name = name;
    }

    /**
     * Creates the <code>Target</code> object
     *
     * @param name
     *            name of the target
     * @param host
     *            host on which the Admin Server is running.
     * @param port
     *            port on which the Admin Server is Listening for requests.
     * @param user
     *            name of the user with which to perform the connection.
     * @param password
     *            password of the user.
     * @param keyStore
     *            keystore file
     */
    public Target(String name, String host, String port, String user,
            String password, String keyStore) {
        this(name);
        // This is set after this(name) so it replaces the false assigned there. From then on every
        // method re-runs the connection initialization with these values.
        this.isDynamic = true;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.keyStore = keyStore;
    }

    /**
     * Returns the name of the target.
     *
     * @return name of the target.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the Host of the target.
     *
     * @return host of the target.
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns the Port of the target.
     *
     * @return port of the target.
     */
    public String getPort() {
        return port;
    }

    /**
     * Returns the User of the target.
     *
     * @return user of the target.
     */
    public String getUser() {
        return user;
    }

    /**
     * Returns the Password of the target.
     *
     * @return password of the target.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Returns the Keystore of the target.
     *
     * @return Keystore of the target.
     */
    public String getKeyStore() {
        return keyStore;
    }

    /**
     * Returns whether the instance is dynamically connected to the Admin Server
     * or need to go existing DomainRuntime connection of the Domain Object.
     *
     * @return true - dynamic. false - instance based.
     */
    public Boolean isDynamic() {
        return isDynamic;
    }

    /**
     * Return startup timeout value
     *
     * @return startup timeout value;
     */
    public String getStartupTimeout() {
        // The value is kept as text and parsed with Integer.parseInt in startTarget. Null there
        // means 300 seconds.
        return startupTimeout;
    }

    /**
     * Set startup timeout value
     *
     * @param startupTimeout
     *            startup time out value.
     */
    public void setStartupTimeout(String startupTimeout) {
        this.startupTimeout = startupTimeout;
    }

    /**
     * Return shutdown timeout value
     *
     * @return shutdown timeout value;
     */
    public String getShutdownTimeout() {
        // Parsed with Integer.parseInt in shutdownTarget and sent to the server as the shutdown
        // timeout in seconds. Null means 300.
        return shutdownTimeout;
    }

    /**
     * Set shutdown timeout value
     *
     * @param shutdownTimeout
     *            shutdown time out value.
     */
    public void setShutdownTimeout(String shutdownTimeout) {
        this.shutdownTimeout = shutdownTimeout;
    }

    /**
     * Return ignore sessions value
     *
     * @return ignore sessions value;
     */
    public String getIgnoreSessions() {
        return ignoreSessions;
    }

    /**
     * Set ignore sessions value
     *
     * @param ignoreSessions
     *            ignore sessions value.
     */
    public void setIgnoreSessions(String ignoreSessions) {
        this.ignoreSessions = ignoreSessions;
    }

    /**
     * Method to find whether an user given <code>Target</code> object by name & is a clustered instance or not.
     *
     * @return true - if the instance is a clustered instance and fails other wise.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             I/O error
     * @throws JOUINotInEditSessionException
     *             This should not be thrown in reality.
     * @throws NullPointerException
     * @throws JOUIUnabletoConnectException
     *             Connection is null
     */
    public boolean isCluster() throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, JOUINotInEditSessionException, NullPointerException,
            JOUIUnabletoConnectException {
        // The answer depends only on whether lookupCluster on the domain configuration returns an
        // ObjectName for this name. Running state is not checked, and a cluster with no members
        // still counts.
        boolean cluster = false;
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        // A null result is read as "no such cluster" and gives false rather than an exception.
        ObjectName lookupObj = (ObjectName) domainConnection.invoke(domainObject,
                "lookupCluster", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (lookupObj == null) {
            logger.log(Level.FINER, "Cluster " + getName() + " not exist");
            cluster = false;
        } else {
            cluster = true;
        }
        return cluster;
    }

    /**
     * Method to find whether an user given <code>Target</code> object by name & is a server instance or not.
     *
     * @return true - if the instance is a server instance and fails other wise.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             I/O error
     * @throws JOUINotInEditSessionException
     *             This should not be thrown in reality.
     * @throws NullPointerException
     * @throws JOUIUnabletoConnectException
     *             Connection is null
     */
    public boolean isServer() throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, JOUINotInEditSessionException, NullPointerException,
            JOUIUnabletoConnectException {
        // This is the same test as isCluster but through lookupServer. A configured server that is
        // not running still returns true.
        boolean server = false;
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName lookupObj = (ObjectName) domainConnection.invoke(domainObject,
                "lookupServer", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (lookupObj == null) {
            logger.log(Level.FINER, "Server " + getName() + " not exist");
            server = false;
        } else {
            server = true;
        }
        return server;
    }

    /**
     * Returns the Managed Server Runtime MBeans for a given target. If the target is a simple server instance,
     * this would be a HashMap of size 1 and incase the given name is that of a cluster, the result will hold
     * the Managed Server Runtime MBeans corresponding to the running cluster members.
     *
     * @return map of server name to <code>ObjectName</code> objects of the MBean
     *         types <code>ManagedServerRuntimeMBean</code>.
     * @throws AttributeNotFoundException JMX attribute not found
     * @throws InstanceNotFoundException  Mbean instance not found
     * @throws MBeanException             The Wrapped exception.
     * @throws ReflectionException        Reflection Exception.
     * @throws IOException                IO exception
     * @throws JOUINotInEditSessionException  If not in edit mode.
     * @throws JOUIUnabletoConnectException If Connection failed.
     * @throws JOUIUnabletoGetMbeanObjectException If the domain service is not found.
     * @throws JOUITargetNotFoundException If the target is not found.
     */
    public HashMap<String, ObjectName> getServerRuntime() throws JOUIUnabletoConnectException,
            AttributeNotFoundException, InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, JOUITargetNotFoundException, JOUIUnabletoGetMbeanObjectException,
            JOUINotInEditSessionException {
        // The result maps only servers that have an entry in the domain runtime's ServerRuntimes.
        // Members without one are left out silently, so a cluster with no such member gives an
        // empty map rather than an exception.
        HashMap<String, ObjectName> serverRuntimeMap = new HashMap<String, ObjectName>();
        HashMap<String, ObjectName> targetRuntimeMap = new HashMap<String, ObjectName>();
        String serverName = null;
        ObjectName[] serverRuntimes = null;
        ObjectName memberServerRuntime = null;
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainService = WeblogicFactory.getDomainService();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainService == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        // Get Server objects from Domain level ServerRuntimes
        serverRuntimes = (ObjectName[]) domainConnection.getAttribute(
                domainService, "ServerRuntimes");
        // An empty ServerRuntimes array is treated as an error for the whole domain, before the
        // target name is even considered.
        if (serverRuntimes.length == 0) {
            logger.log(Level.SEVERE, "No targets available in the domain");
            throw new JOUITargetNotFoundException(
                    "No targets available in the domain");
        }
        for (ObjectName serverRuntime : serverRuntimes) {
            serverName = (String) domainConnection.getAttribute(serverRuntime,
                    "Name");
            // Keys are the runtime Name values exactly as reported. The later member and target
            // lookups are HashMap lookups and are therefore case-sensitive.
            serverRuntimeMap.put(serverName, serverRuntime);
        }
        // isCluster and getClusterMembers each look the cluster up again, and for a dynamic
        // instance each calls the connection initialization again.
        if (isCluster()) {
            String members = getClusterMembers();
            // getClusterMembers ends with a trailing comma, for example "ms1,ms2,". String.split
            // drops the trailing empty element, which gives ["ms1", "ms2"].
            String[] membersList = members.split(",");
            for (String memberName : membersList) {
                memberServerRuntime = serverRuntimeMap.get(memberName);
                if (null != memberServerRuntime) {
                    serverName = (String) domainConnection.getAttribute(
                            memberServerRuntime, "Name");
                    targetRuntimeMap.put(serverName, memberServerRuntime);
                }
            }
        } else {
            // When the name is not a cluster it is looked up directly. A name with no
            // ServerRuntimes entry, or one that matches nothing, gives an empty map.
            memberServerRuntime = serverRuntimeMap.get(getName());
            if (null != memberServerRuntime) {
                serverName = (String) domainConnection.getAttribute(
                        memberServerRuntime, "Name");
                targetRuntimeMap.put(serverName, memberServerRuntime);
            }
        }
        return targetRuntimeMap;
    }

    /**
     * Returns the JDK Java vendor of all the managed servers and corresponding
     * Admin Server part or cluster part. If the target is a Managed server then
     * this would be a collection of size 1 and else for a cluster it would be
     * more than 1.
     *
     * @return map of server name to Java vendor.
     * @throws AttributeNotFoundException
     *             JMX Attribute not found.
     * @throws InstanceNotFoundException
     *             Mbean instance not found.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception.
     * @throws JOUINotInEditSessionException
     *             If not in edit mode.
     * @throws JOUIUnabletoConnectException
     *             If Connection failed.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUITargetNotFoundException
     *             If the target is not found.
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     * @throws IOException
     */
    public HashMap<String, String> getJavaVendor()
            throws MalformedObjectNameException, IOException, JOUIUnabletoConnectException,
            InstanceNotFoundException, AttributeNotFoundException, MBeanException,
            ReflectionException, NullPointerException, JOUIUnabletoGetMbeanObjectException,
            JOUITargetNotFoundException, JOUINotInEditSessionException {
        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, ObjectName> serverRuntimeMap = new HashMap<String, ObjectName>();
        String serverName = null;
        ObjectName[] serverRuntimes = null;
        ObjectName memberServerRuntime = null;

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainService = WeblogicFactory.getDomainService();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainService == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        // Get Server objects from Domain level ServerRuntimes
        serverRuntimes = (ObjectName[]) domainConnection.getAttribute(
                domainService, "ServerRuntimes");
        if (serverRuntimes.length == 0) {
            logger.log(Level.SEVERE, "No targets available in the domain");
            throw new JOUITargetNotFoundException(
                    "No targets available in the domain");
        }
        for (ObjectName serverRuntime : serverRuntimes) {
            serverName = (String) domainConnection.getAttribute(serverRuntime,
                    "Name");
            serverRuntimeMap.put(serverName, serverRuntime);
        }
        // Selection is the same as in getServerRuntime: configured members that have a
        // ServerRuntimes entry, matched by exact name. Only the value stored for each server
        // differs.
        if (isCluster()) {
            String members = getClusterMembers();
            String[] membersList = members.split(",");
            for (String memberName : membersList) {
                memberServerRuntime = serverRuntimeMap.get(memberName);
                if (null != memberServerRuntime) {
                    ObjectName jvmRuntime = (ObjectName) domainConnection.getAttribute(
                            memberServerRuntime, "JVMRuntime");
                    serverName = (String) domainConnection.getAttribute(
                            memberServerRuntime, "Name");
                    // JavaVendor is read from the JVMRuntime child of the server runtime, not from
                    // configuration.
                    String javaVendor = (String) domainConnection.getAttribute(jvmRuntime, "JavaVendor");
                    map.put(serverName, javaVendor);
                }
            }
        } else {
            memberServerRuntime = serverRuntimeMap.get(getName());
            if (null != memberServerRuntime) {
                ObjectName jvmRuntime = (ObjectName) domainConnection.getAttribute(memberServerRuntime, "JVMRuntime");
                serverName = (String) domainConnection.getAttribute(memberServerRuntime, "Name");
                String javaVendor = (String) domainConnection.getAttribute(jvmRuntime, "JavaVendor");
                map.put(serverName, javaVendor);
            }
        }
        return map;
    }

    /**
     * Returns the JDK Java Version of all the managed servers and corresponding
     * Admin Server part or cluster part. If the target is a Managed server then
     * this would be a collection of size 1 and else for a cluster it would be
     * more than 1.
     *
     * @return map of server name to Java version.
     * @throws AttributeNotFoundException
     *             JMX Attribute not found.
     * @throws InstanceNotFoundException
     *             Mbean instance not found.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception.
     * @throws JOUINotInEditSessionException
     *             If not in edit mode.
     * @throws JOUIUnabletoConnectException
     *             If Connection failed.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUITargetNotFoundException
     *             If the target is not found.
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     * @throws IOException
     */
    public HashMap<String, String> getJavaVersion()
            throws MalformedObjectNameException, IOException, JOUIUnabletoConnectException,
            InstanceNotFoundException, AttributeNotFoundException, MBeanException,
            ReflectionException, NullPointerException, JOUIUnabletoGetMbeanObjectException,
            JOUITargetNotFoundException, JOUINotInEditSessionException {
        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, ObjectName> serverRuntimeMap = new HashMap<String, ObjectName>();
        String serverName = null;
        ObjectName[] serverRuntimes = null;
        ObjectName memberServerRuntime = null;

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainService = WeblogicFactory.getDomainService();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainService == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        // Get Server objects from Domain level ServerRuntimes
        serverRuntimes = (ObjectName[]) domainConnection.getAttribute(
                domainService, "ServerRuntimes");
        if (serverRuntimes.length == 0) {
            logger.log(Level.SEVERE, "No targets available in the domain");
            throw new JOUITargetNotFoundException(
                    "No targets available in the domain");
        }
        for (ObjectName serverRuntime : serverRuntimes) {
            serverName = (String) domainConnection.getAttribute(serverRuntime,
                    "Name");
            serverRuntimeMap.put(serverName, serverRuntime);
        }
        // Same member selection as getJavaVendor. The value stored is JavaVersion from each
        // member's JVMRuntime.
        if (isCluster()) {
            String members = getClusterMembers();
            String[] membersList = members.split(",");
            for (String memberName : membersList) {
                memberServerRuntime = serverRuntimeMap.get(memberName);
                if (null != memberServerRuntime) {
                    ObjectName jvmRuntime = (ObjectName) domainConnection.getAttribute(
                            memberServerRuntime, "JVMRuntime");
                    serverName = (String) domainConnection.getAttribute(
                            memberServerRuntime, "Name");
                    String javaVersion = (String) domainConnection.getAttribute(jvmRuntime, "JavaVersion");
                    map.put(serverName, javaVersion);
                }
            }
        } else {
            memberServerRuntime = serverRuntimeMap.get(getName());
            if (null != memberServerRuntime) {
                ObjectName jvmRuntime = (ObjectName) domainConnection.getAttribute(memberServerRuntime, "JVMRuntime");
                serverName = (String) domainConnection.getAttribute(memberServerRuntime, "Name");
                String javaVersion = (String) domainConnection.getAttribute(jvmRuntime, "JavaVersion");
                map.put(serverName, javaVersion);
            }
        }
        return map;
    }

    /**
     * Returns the JDK Java VM vendor of all the managed servers and corresponding
     * Admin Server part or cluster part. If the target is a Managed server then
     * this would be a collection of size 1 and else for a cluster it would be
     * more than 1.
     *
     * @return map of server name to Java VM vendor.
     * @throws AttributeNotFoundException
     *             JMX Attribute not found.
     * @throws InstanceNotFoundException
     *             Mbean instance not found.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception.
     * @throws JOUINotInEditSessionException
     *             If not in edit mode.
     * @throws JOUIUnabletoConnectException
     *             If Connection failed.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUITargetNotFoundException
     *             If the target is not found.
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     * @throws IOException
     */
    public HashMap<String, String> getJavaVmVendor()
            throws MalformedObjectNameException, IOException, JOUIUnabletoConnectException,
            InstanceNotFoundException, AttributeNotFoundException, MBeanException,
            ReflectionException, NullPointerException, JOUIUnabletoGetMbeanObjectException,
            JOUITargetNotFoundException, JOUINotInEditSessionException {
        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, ObjectName> serverRuntimeMap = new HashMap<String, ObjectName>();
        String serverName = null;
        ObjectName[] serverRuntimes = null;
        ObjectName memberServerRuntime = null;

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainService = WeblogicFactory.getDomainService();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainService == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        // Get Server objects from Domain level ServerRuntimes
        serverRuntimes = (ObjectName[]) domainConnection.getAttribute(
                domainService, "ServerRuntimes");
        if (serverRuntimes.length == 0) {
            logger.log(Level.SEVERE, "No targets available in the domain");
            throw new JOUITargetNotFoundException(
                    "No targets available in the domain");
        }
        for (ObjectName serverRuntime : serverRuntimes) {
            serverName = (String) domainConnection.getAttribute(serverRuntime,
                    "Name");
            serverRuntimeMap.put(serverName, serverRuntime);
        }
        // Same member selection as getJavaVendor. The value stored is JavaVMVendor from each
        // member's JVMRuntime.
        if (isCluster()) {
            String members = getClusterMembers();
            String[] membersList = members.split(",");
            for (String memberName : membersList) {
                memberServerRuntime = serverRuntimeMap.get(memberName);
                if (null != memberServerRuntime) {
                    ObjectName jvmRuntime = (ObjectName) domainConnection.getAttribute(
                            memberServerRuntime, "JVMRuntime");
                    serverName = (String) domainConnection.getAttribute(
                            memberServerRuntime, "Name");
                    String javaVmVendor = (String) domainConnection.getAttribute(jvmRuntime, "JavaVMVendor");
                    map.put(serverName, javaVmVendor);
                }
            }
        } else {
            memberServerRuntime = serverRuntimeMap.get(getName());
            if (null != memberServerRuntime) {
                ObjectName jvmRuntime = (ObjectName) domainConnection.getAttribute(memberServerRuntime, "JVMRuntime");
                serverName = (String) domainConnection.getAttribute(memberServerRuntime, "Name");
                String javaVmVendor = (String) domainConnection.getAttribute(jvmRuntime, "JavaVMVendor");
                map.put(serverName, javaVmVendor);
            }
        }
        return map;
    }

    /**
     * Returns the maximum heap of all the server target. If the target is a Managed server then
     * this would be a collection of size 1 and else for a cluster it would be
     * more than 1.
     *
     * @return Maximum heap of the target in Megabytes.
     * @throws AttributeNotFoundException
     *             JMX Attribute not found.
     * @throws InstanceNotFoundException
     *             Mbean instance not found.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception.
     * @throws JOUINotInEditSessionException
     *             If not in edit mode.
     * @throws JOUIUnabletoConnectException
     *             If Connection failed.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUITargetNotFoundException
     *             If the target is not found.
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     * @throws IOException
     */
    public HashMap<String, Long> getJavaVmMaxHeapMB()
            throws MalformedObjectNameException, IOException, JOUIUnabletoConnectException,
            InstanceNotFoundException, AttributeNotFoundException, MBeanException,
            ReflectionException, NullPointerException, JOUIUnabletoGetMbeanObjectException,
            JOUITargetNotFoundException, JOUINotInEditSessionException {
        // Returns the maximum heap in whole megabytes for each selected server, with the 1/128
        // uplift applied when the vendor contains "sun". The map can be partial when a vendor is
        // missing.
        HashMap<String, Long> map = new HashMap<String, Long>();
        HashMap<String, ObjectName> serverRuntimeMap = new HashMap<String, ObjectName>();
        String serverName = null;
        ObjectName[] serverRuntimes = null;
        ObjectName memberServerRuntime = null;

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainService = WeblogicFactory.getDomainService();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainService == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        // Get Server objects from Domain level ServerRuntimes
        serverRuntimes = (ObjectName[]) domainConnection.getAttribute(
                domainService, "ServerRuntimes");
        if (serverRuntimes.length == 0) {
            logger.log(Level.SEVERE, "No targets available in the domain");
            throw new JOUITargetNotFoundException(
                    "No targets available in the domain");
        }
        for (ObjectName serverRuntime : serverRuntimes) {
            serverName = (String) domainConnection.getAttribute(serverRuntime,
                    "Name");
            serverRuntimeMap.put(serverName, serverRuntime);
        }
        // The vendors are fetched first, in a separate call that scans ServerRuntimes again. That
        // map is keyed by the same runtime Name as here, so the lookup below is an exact,
        // case-sensitive match.
        HashMap<String, String> javaVendors = getJavaVendor();
        if (isCluster()) {
            String members = getClusterMembers();
            String[] membersList = members.split(",");
            for (String memberName : membersList) {
                memberServerRuntime = serverRuntimeMap.get(memberName);
                if (null != memberServerRuntime) {
                    ObjectName jvmRuntime = (ObjectName) domainConnection.getAttribute(
                            memberServerRuntime, "JVMRuntime");
                    // HeapSizeMax is in bytes and is divided as a long, so any fraction is
                    // dropped. 1,073,741,824 bytes gives 1024 MB. 1,100,000,000 bytes gives 1049
                    // MB, because the exact 1049.04 is truncated. The uplift below works on this
                    // truncated value.
                    Long heapSizeMaxMB = (Long) domainConnection.getAttribute(jvmRuntime, "HeapSizeMax") / (1024 * 1024);
                    // For Sun JVMs the maximum is increased by 1/128 of itself, rounded up
                    String server = ((String) domainConnection.getAttribute(
                            memberServerRuntime, "Name"));
                    String javaVendor = javaVendors.get(server);
                    logger.log(Level.INFO, "Java vendor for the server " + server + " is :" + javaVendor);
                    // If a server has no entry in the vendor map, the whole method returns at once
                    // without an exception. Servers already handled stay in the returned map, and
                    // the remaining members are never looked at.
                    if (null == javaVendor) {
                        logger.log(Level.WARNING, "Java vendor not found for server : " + server);
                        return map;
                    }
                    // The vendor test is case-insensitive and matches "sun" anywhere in the vendor
                    // string. Any other vendor keeps the plain truncated value.
                    if (javaVendor.toLowerCase().contains("sun")) {
                        // Worked numbers for the Sun uplift: 1000 MB is not a multiple of 128, so
                        // 1000/128 = 7 is rounded up to 8 and the result is 1008 MB. 1024 MB is an
                        // exact multiple, so exactly 8 is added and the result is 1032 MB.
                        heapSizeMaxMB = heapSizeMaxMB + ((heapSizeMaxMB % 128) == 0 ? (heapSizeMaxMB / 128) : (heapSizeMaxMB / 128) + 1);
                    }
                    map.put(server, heapSizeMaxMB);
                }
            }
        } else {
            memberServerRuntime = serverRuntimeMap.get(getName());
            if (null != memberServerRuntime) {
                ObjectName jvmRuntime = (ObjectName) domainConnection.getAttribute(memberServerRuntime, "JVMRuntime");
                Long heapSizeMaxMB = (Long) domainConnection.getAttribute(jvmRuntime, "HeapSizeMax") / (1024 * 1024);
                // For Sun JVMs the maximum is increased by 1/128 of itself, rounded up
                String server = ((String) domainConnection.getAttribute(memberServerRuntime, "Name"));
                String javaVendor = javaVendors.get(server);
                logger.log(Level.INFO, "Java vendor for the server " + server + " is :" + javaVendor);
                if (null == javaVendor) {
                    logger.log(Level.WARNING, "Java vendor not found for server : " + server);
                    return map;
                }
                if (javaVendor.toLowerCase().contains("sun")) {
                    // The same uplift as in the cluster branch. For example, 512 MB is a multiple
                    // of 128, so 4 is added and the result is 516 MB.
                    heapSizeMaxMB = heapSizeMaxMB + ((heapSizeMaxMB % 128) == 0 ? (heapSizeMaxMB / 128) : (heapSizeMaxMB / 128) + 1);
                }
                map.put(server, heapSizeMaxMB);
            }
        }
        return map;
    }

    /**
     * Returns the listen port of the target.
     *
     * @return Listen Port of the target.
     * @throws AttributeNotFoundException If the requested Attribute not found.
     * @throws InstanceNotFoundException If the specified JMX instance not available.
     * @throws MBeanException The Wrapped exception.
     * @throws ReflectionException Reflection Exception.
     * @throws IOException I/O error
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUINotInEditSessionException
     *             This should not be thrown in reality.
     * @throws JOUIUnabletoConnectException
     *             Connection is null.
     * @throws JOUITargetNotFoundException
     *             Desired target not found.
     * @throws NullPointerException
     */
    public String getListenPort()
            throws AttributeNotFoundException, InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, JOUIUnabletoGetMbeanObjectException,
            JOUINotInEditSessionException, NullPointerException,
            JOUIUnabletoConnectException, JOUITargetNotFoundException {
        // ListenPort is read from the server's configuration MBean. A cluster name fails
        // lookupServer and ends with JOUITargetNotFoundException.
        Integer portNumber = 0;

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                "lookupServer", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (server == null) {
            logger.log(Level.SEVERE, getName() + " not found");
            throw new JOUITargetNotFoundException(getName() + " not found");
        }
        portNumber = (Integer) domainConnection.getAttribute(server,
                "ListenPort");

        // CoreUtils.isEmpty decides when the port counts as not configured. In that case the
        // method throws rather than returning a default.
        if (CoreUtils.isEmpty(portNumber)) {
            logger.log(Level.SEVERE, "Unable to retrieve listen port for server '"
                    + getName() + "'");
            throw new JOUIUnabletoGetMbeanObjectException("Unable to retrieve "
                    + "listen port for server '" + getName() + "'");
        }
        return String.valueOf(portNumber);
    }

    /**
     * Returns the SSL Listen port of the target.
     *
     * @return SSL Listen Port of the target.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             I/O error
     * @throws AttributeNotFoundException
     *             If the requested Attribute not found.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUINotInEditSessionException
     *             This should not be thrown in reality.
     * @throws NullPointerException
     * @throws JOUIUnabletoConnectException
     *             Connection is null.
     * @throws JOUITargetNotFoundException
     *             Desired target not found.
     */
    public String getSSLListenPort() throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, AttributeNotFoundException,
            JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException,
            NullPointerException, JOUIUnabletoConnectException,
            JOUITargetNotFoundException {

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();

        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                "lookupServer", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (server == null) {
            logger.log(Level.SEVERE, "Target " + getName() + " not found");
            throw new JOUITargetNotFoundException("Target " + getName()
                    + " not found");
        }
        // The SSL settings are held in a child MBean of the server configuration, reached through
        // its SSL attribute.
        ObjectName ssl = (ObjectName) domainConnection.getAttribute(server, "SSL");
        Integer listenPort = (Integer) domainConnection.getAttribute(ssl,
                "ListenPort");

        if (CoreUtils.isEmpty(listenPort)) {
            logger.log(Level.SEVERE, "Unable to retrieve SSL listen port for "
                    + "target '" + getName() + "'");
            throw new JOUIUnabletoGetMbeanObjectException("Unable to retrieve "
                    + "SSL listen port for target '" + getName() + "'");
        }
        // The port is returned as decimal text, for example 7002 becomes "7002". This is the form
        // isListenPortAlreadyConfigured compares against in changeSSL.
        return String.valueOf(listenPort);
    }

    /**
     * Returns the classpath of the target.
     *
     * @return classPath of the target.
     * @throws MalformedObjectNameException If the given Object name did not match the pattern.
     * @throws NullPointerException         Null pointer
     * @throws JOUIUnabletoConnectException If the domain server connection is null.
     * @throws JOUINotInEditSessionException
     *                                      If the edit connection could not be retrieved. Null object.
     * @throws ReflectionException          Reflection Exception.
     * @throws JOUITargetNotFoundException  If the target is not found.
     * @throws InstanceNotFoundException    If the specified JMX instance not available.
     * @throws MBeanException               The Wrapped exception.
     * @throws IOException                  I/O error
     * @throws JOUIUnabletoGetMbeanObjectException
     *                                      If the domain service is not found.
     * @throws NamingException              If the target name is missing.
     * @throws AttributeNotFoundException   If the specified attribute not found.
     */
    public String getClasspath() throws MalformedObjectNameException,
            AttributeNotFoundException, InstanceNotFoundException,
            NullPointerException, MBeanException, ReflectionException,
            JOUIUnabletoGetMbeanObjectException, IOException,
            JOUIUnabletoConnectException, NamingException,
            JOUITargetNotFoundException, JOUINotInEditSessionException {

        String classPath = "";

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();

        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                "lookupServer", new Object[] { getName() },
                new String[] { "java.lang.String" });
        // A cluster name, or a name that matches no server, ends here with
        // JOUITargetNotFoundException.
        if (CoreUtils.isEmpty(server)) {
            logger.log(Level.SEVERE, "Target " + getName() + " not found");
            throw new JOUITargetNotFoundException("Target " + getName()
                    + " not found");
        }

        // ClassPath is read from the ServerStart child of the server configuration and returned
        // unchecked.
        ObjectName serverStart = (ObjectName) domainConnection.getAttribute(server, "ServerStart");
        classPath = (String) domainConnection.getAttribute(serverStart, "ClassPath");
        return classPath;
    }

    /**
     * Configure SSL Listen port of a target.
     *
     * @param newPort
     *            New SSL listen port to be set.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws AttributeNotFoundException
     *             If the specified attribute not found.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws InvalidAttributeValueException
     *             If the value specified for the attribute is invalid.
     * @throws JOUINotInEditSessionException
     *             If the edit connection could not be retrieved. Null object.
     * @throws NullPointerException
     *             Null pointer
     * @throws JOUIUnabletoConnectException
     *             If the domain server connection is null.
     * @throws MalformedObjectNameException
     *             If the given Object name did not match the pattern.
     * @throws JOUIInvalidInputException
     *             If the provided input is malformed.
     */
    public void setSSLListenPort(String newPort) throws InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            AttributeNotFoundException, JOUIUnabletoGetMbeanObjectException,
            InvalidAttributeValueException, JOUINotInEditSessionException,
            NullPointerException, JOUIUnabletoConnectException,
            MalformedObjectNameException, JOUIInvalidInputException {

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
            wfact.initializeEditConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        MBeanServerConnection editConnection = WeblogicFactory.getEditConnection();

        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        if (editConnection == null) {
            logger.log(Level.SEVERE, "Unable to get connection to Edit service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to Edit service");
        }
        ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                "lookupServer", new Object[] { getName() },
                new String[] { "java.lang.String" });
        ObjectName ssl = (ObjectName) domainConnection.getAttribute(server, "SSL");
        // Integer.parseInt runs before the write, so a non-numeric newPort throws
        // NumberFormatException and nothing is changed.
        Attribute listenPort = new Attribute("ListenPort", Integer.parseInt(newPort));
        // The SSL ObjectName found through the domain runtime connection is used as-is on the edit
        // connection.
        editConnection.setAttribute(ssl, listenPort);
    }

    /**
     * Method to identify the list of servers in a cluster, get their
     * listen address and ports and then compose the ClusterAddress of the
     * cluster and set the WLS attribute when it is not configured yet.
     *
     * @throws NullPointerException
     *             Null pointer
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If not able to get the MBEAN.
     * @throws JOUIUnabletoConnectException
     *             If the connection is null
     * @throws JOUINotInEditSessionException
     *             Not in edit session
     * @throws InstanceNotFoundException
     *             if the instance me not found
     * @throws MBeanException
     * @throws ReflectionException
     * @throws IOException
     * @throws AttributeNotFoundException
     *             If the specified attribute not found
     * @throws MalformedObjectNameException
     *             Malformed object name
     * @throws InvalidAttributeValueException
     *             Invalid attribute name
     * @throws JOUIInvalidInputException
     *             If the provided input is malformed
     * @throws NamingException
     *             If the target name is missing
     * @throws JOUITargetNotFoundException
     *             When desired target not found
     */
    public void updateClusterAddress() throws InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, AttributeNotFoundException,
            MalformedObjectNameException, NullPointerException,
            JOUIUnabletoConnectException, NamingException,
            InvalidAttributeValueException, JOUINotInEditSessionException,
            JOUIInvalidInputException, JOUITargetNotFoundException {

        // The name is validated before any connection work, so an empty or blank name never
        // reaches lookupCluster.
        if (getName() == null || getName().trim().length() == 0) {
            throw new JOUIInvalidInputException("Cluster Name is null or empty");
        }

        // isCluster sets up its own connection. This check runs before the edit connection is
        // initialized, so a missing cluster never opens the edit connection.
        if (!isCluster()) {
            logger.log(Level.SEVERE, "Cluster " + getName() + " does not exist");
            throw new JOUITargetNotFoundException("Cluster " + getName() + " does not exist");
        }
        StringBuffer clusterAddressValue = new StringBuffer("");
        String serverName = null;
        String listenPort = null;
        String listenAddress = null;
        // This starts as true and is cleared only when the existing ClusterAddress is empty. An
        // address that is already configured is therefore never overwritten by this method.
        boolean configured = true;

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
            wfact.initializeEditConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        MBeanServerConnection editConnection = WeblogicFactory.getEditConnection();

        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        if (editConnection == null) {
            logger.log(Level.SEVERE, "Unable to get connection to Edit service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to Edit service");
        }

        ObjectName clusterObj = (ObjectName) domainConnection.invoke(domainObject,
                "lookupCluster", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (clusterObj == null) {
            logger.log(Level.SEVERE, "Cluster '" + getName() + "' does not exist");
            throw new JOUITargetNotFoundException("Cluster '" + getName() + "' does not exist");
        }
        // Servers is the cluster's configured membership, so members that are not running are
        // included and must also have a listen address.
        ObjectName[] servers = (ObjectName[]) domainConnection.getAttribute(clusterObj, "Servers");
        if (servers.length == 0) {
            logger.log(Level.SEVERE, "Cluster '" + getName() + "' does not have any member servers");
            throw new JOUIUnabletoGetMbeanObjectException("Cluster '" + getName() + "' does not have any member servers");
        }
        for (ObjectName server : servers) {
            serverName = (String) domainConnection.getAttribute(server, "Name");
            // Member Targets are created by name only. Their lookups run against whatever
            // connection WeblogicFactory holds at that moment, which for a dynamic instance is the
            // one initialized above.
            Target target = new Target(serverName);
            // Both calls throw for a member with no configured value. One incomplete member
            // therefore aborts the whole update before anything is written.
            listenPort = target.getListenPort();
            listenAddress = target.getListenAddress();

            if (CoreUtils.isEmpty(listenAddress)) {
                logger.log(Level.SEVERE, "Listen address for server '"
                        + serverName + "' is not configured");
                throw new JOUIUnabletoGetMbeanObjectException("Listen address "
                        + "for server '" + serverName + "' is not configured");
            }
            // Every entry is prefixed with a comma. The leading comma is removed just before the
            // value is written.
            clusterAddressValue.append(",").append(listenAddress).append(":").append(listenPort);
        }
        // The new address has already been built for every member before this check. The member
        // lookups, and any exceptions they raise, happen even when nothing ends up being written.
        String clusterAddress = (String) domainConnection.getAttribute(clusterObj, "ClusterAddress");

        if (CoreUtils.isEmpty(clusterAddress)) {
            logger.log(Level.INFO, "Existing cluster address is null or empty");
            configured = false;
        } else {
            logger.log(Level.INFO, "Cluster address is already configured to '"
                    + clusterAddress + "'");
        }
        if (!configured) {
            // replaceFirst removes only the leading separator: ",h1:7003,h2:7005" becomes
            // "h1:7003,h2:7005". The first argument is a regular expression, but a lone comma has
            // no special meaning in one.
            String newClusterAddress = clusterAddressValue.toString().replaceFirst(",", "");
            logger.log(Level.INFO, "Setting attribute ClusterAddress to '"
                    + newClusterAddress + "'");
            Attribute clusterAddressAttr = new Attribute("ClusterAddress", newClusterAddress);
            editConnection.setAttribute(clusterObj, clusterAddressAttr);
        }
    }

    /**
     * Method to get the value of cluster address of a cluster.
     *
     * @return Value of cluster address of a cluster
     * @throws JOUIUnabletoConnectException
     *             If the domain connection is null.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws NullPointerException
     *             Null pointer
     * @throws AttributeNotFoundException
     *             If the specified attribute not found.
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     * @throws JOUITargetNotFoundException
     *             If the desired target not found.
     */
    public String getClusterAddress()
            throws JOUINotInEditSessionException,
            InstanceNotFoundException, MBeanException, ReflectionException,
            IOException, JOUITargetNotFoundException, AttributeNotFoundException,
            NullPointerException, JOUIUnabletoConnectException {
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        String clusterAddress = null;
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName clusterObj = (ObjectName) domainConnection.invoke(domainObject,
                "lookupCluster", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (clusterObj == null) {
            logger.log(Level.SEVERE, "Cluster '" + getName() + "' does not exist");
            throw new JOUITargetNotFoundException("Cluster '" + getName() + "' does not exist");
        }

        // The value is returned as stored, with no check for null or empty.
        clusterAddress = (String) domainConnection.getAttribute(clusterObj, "ClusterAddress");

        return clusterAddress;
    }

    /**
     * Rebuilds the ClusterAddress of this cluster from the listen addresses and ports of its member
     * servers, placing the given member server first, and sets it unconditionally.
     *
     * @param targetName                Name of the member server to be placed first
     * @throws JOUINotInEditSessionException
     *                                  Not in edit session
     * @throws JOUIUnabletoGetMbeanObjectException
     *                                  If not able to get the MBean
     * @throws JOUIUnabletoConnectException
     *                                  Connection null
     * @throws InstanceNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws IOException
     * @throws AttributeNotFoundException
     *                                  if the attribute is not found
     * @throws MalformedObjectNameException
     * @throws NullPointerException
     *                                  Null pointer
     * @throws NamingException
     * @throws InvalidAttributeValueException
     * @throws JOUIInvalidInputException
     * @throws JOUITargetNotFoundException
     *
     */
    public void updateClusterAddressWebLogicBug(String targetName)
            throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, JOUIUnabletoGetMbeanObjectException,
            AttributeNotFoundException, MalformedObjectNameException,
            NullPointerException, JOUIUnabletoConnectException, NamingException,
            InvalidAttributeValueException, JOUINotInEditSessionException,
            JOUIInvalidInputException, JOUITargetNotFoundException {

        // Unlike updateClusterAddress, this method writes the value every time and replaces any
        // existing ClusterAddress.
        if (getName() == null || getName().trim().length() == 0) {
            throw new JOUIInvalidInputException("Cluster Name is null or empty");
        }

        if (!isCluster()) {
            logger.log(Level.SEVERE, "Cluster '" + getName() + "' does not exist");
            throw new JOUITargetNotFoundException("Cluster '" + getName() + "' does not exist");
        }

        StringBuffer clusterAddressValue = new StringBuffer("");
        String serverName = null;
        String listenPort = null;
        String listenAddress = null;
        boolean serverFound = false;
        // This holds the named member's entry so it can be placed ahead of the others, whatever
        // its position in Servers.
        StringBuilder first = new StringBuilder();

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
            wfact.initializeEditConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        MBeanServerConnection editConnection = WeblogicFactory.getEditConnection();

        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        if (editConnection == null) {
            logger.log(Level.SEVERE, "Unable to get connection to Edit service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to Edit service");
        }

        ObjectName clusterObj = (ObjectName) domainConnection.invoke(domainObject,
                "lookupCluster", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (clusterObj == null) {
            logger.log(Level.SEVERE, "Cluster '" + getName() + "' does not exist");
            throw new JOUITargetNotFoundException("Cluster " + getName() + " does not exist");
        }

        ObjectName[] servers = (ObjectName[]) domainConnection.getAttribute(clusterObj, "Servers");
        if (servers.length == 0) {
            logger.log(Level.SEVERE, "Cluster '" + getName() + "' does not have any member servers");
            throw new JOUIUnabletoGetMbeanObjectException("Cluster '" + getName() + "' does not have any member servers");
        }
        for (ObjectName server : servers) {
            serverName = (String) domainConnection.getAttribute(server, "Name");
            Target targ = new Target(serverName);
            // The member is matched to targetName ignoring case. A null targetName never matches,
            // and the method then ends with JOUITargetNotFoundException.
            if (serverName.equalsIgnoreCase(targetName)) {
                listenPort = targ.getListenPort();
                listenAddress = targ.getListenAddress();
                serverFound = true;

                if (CoreUtils.isEmpty(listenAddress)) {
                    logger.log(Level.SEVERE, "Listen address for server '"
                            + serverName + "' is not configured");
                    throw new JOUIUnabletoGetMbeanObjectException("Listen "
                            + "address for server '" + serverName + "' is not "
                            + "configured");
                }
                // No comma is added here. The entries for the other members each carry their own
                // leading comma, so the two parts join without a separator fix-up.
                first.append(listenAddress).append(":").append(listenPort);
            } else {
                listenPort = targ.getListenPort();
                listenAddress = targ.getListenAddress();

                if (CoreUtils.isEmpty(listenAddress)) {
                    logger.log(Level.SEVERE, "Listen address for server '"
                            + serverName + "' is not configured");
                    throw new JOUIUnabletoGetMbeanObjectException("Listen "
                            + "address for server '" + serverName + "' is not "
                            + "configured");
                }
                clusterAddressValue.append(",").append(listenAddress).append(":").append(listenPort);
            }
        }
        // Every member's address is gathered before this check. A member with no listen address is
        // therefore reported ahead of an unknown targetName.
        if (!serverFound) {
            logger.log(Level.SEVERE, "Server '" + targetName + "' not found");
            throw new JOUITargetNotFoundException("Server '" + targetName + "' not found");
        }
        // Worked example: members ms1 (h1:7003), ms2 (h2:7005) and ms3 (h3:7007), with targetName
        // "ms2". This gives "h2:7005" + ",h1:7003,h3:7007", which is "h2:7005,h1:7003,h3:7007".
        String newClusterAddress = first.toString() + clusterAddressValue.toString();
        logger.log(Level.INFO, "Setting attribute ClusterAddress to '"
                + newClusterAddress + "'");
        Attribute clusterAddressAttr = new Attribute("ClusterAddress", newClusterAddress);
        editConnection.setAttribute(clusterObj, clusterAddressAttr);
    }

    /**
     * Returns a comma separated list of cluster members.
     *
     * @return Comma seperated list of cluster members of a target
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws NullPointerException
     *             Null pointer
     * @throws AttributeNotFoundException
     *             If the specified attribute not found.
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     * @throws JOUIUnabletoConnectException
     *             If the domain connection is null.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     */
    public String getClusterMembers()
            throws AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException,
            NullPointerException, JOUIUnabletoConnectException {
        // A name that is not a cluster throws here rather than returning an empty string. Callers
        // that may hold a plain server check isCluster or isServer first.
        if (!isCluster()) {
            logger.log(Level.INFO, getName() + " is not a cluster");
            throw new JOUIUnabletoGetMbeanObjectException("Target "
                    + getName() + " is not a cluster");
        }
        StringBuffer serverList = new StringBuffer();

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName clusterObj = (ObjectName) domainConnection.invoke(domainObject,
                "lookupCluster", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (clusterObj == null) {
            logger.log(Level.FINER, "Cluster '" + getName() + "' not exist");
            throw new JOUIUnabletoGetMbeanObjectException("Cluster '"
                    + getName() + "' not exist");
        }

        // This is the configured membership from the cluster's Servers attribute, so stopped
        // servers are listed. getClusterMembersRunning returns only the running ones.
        ObjectName servers[] = (ObjectName[]) domainConnection.getAttribute(clusterObj, "Servers");
        if (servers.length == 0) {
            logger.log(Level.INFO, "Cluster '" + getName()
                    + "' does not have any member servers");
            throw new JOUIUnabletoGetMbeanObjectException("Cluster '"
                    + getName() + "' does not have any member servers");
        }

        for (ObjectName server : servers) {
            serverList.append((String) domainConnection.getAttribute(server, "Name"));
            // Every name is followed by a comma, the last one included: members ms1 and ms2 give
            // "ms1,ms2,". Callers rely on String.split dropping the trailing empty element.
            serverList.append(",");
        }
        return serverList.toString();
    }

    /**
     * Returns a comma separated list of cluster members that are running.
     *
     * @return String the comma separated values in a string. Empty string if nothing exists
     * @throws NullPointerException
     *             Null pointer
     * @throws JOUIUnabletoConnectException
     *             If connection is null
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     * @throws AttributeNotFoundException
     *             If the specified attribute not found.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     */
    public String getClusterMembersRunning()
            throws NullPointerException, JOUIUnabletoConnectException,
            JOUINotInEditSessionException, AttributeNotFoundException,
            InstanceNotFoundException, MBeanException, ReflectionException,
            IOException {

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();

        ObjectName service = WeblogicFactory.getDomainService();

        // There is no isCluster check. A name that is not a cluster, or a cluster with no running
        // members, yields "".
        if (domainConnection == null || service == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        StringBuffer memberList = new StringBuffer();

        ArrayList<String> list = new ArrayList<String>();
        String serverName = null;
        String state = null;
        String cluster = null;
        ObjectName clusterRuntime = null;
        ObjectName[] runtimes = null;

        runtimes = (ObjectName[]) domainConnection.getAttribute(service,
                "ServerRuntimes");
        for (ObjectName runtime : runtimes) {
            serverName = (String) domainConnection.getAttribute(runtime,
                    "Name");
            state = (String) domainConnection.getAttribute(runtime,
                    "State");
            clusterRuntime = (ObjectName) domainConnection.getAttribute(runtime,
                    "ClusterRuntime");
            // Only servers whose State is RUNNING (in any case) and that report a ClusterRuntime
            // are considered. Starting or standalone servers are skipped.
            if ((null != clusterRuntime) && "RUNNING".equalsIgnoreCase(state)) {
                cluster = (String) domainConnection.getAttribute(clusterRuntime,
                        "Name");
                // Cluster names are compared ignoring case, unlike the exact HashMap lookups in
                // getServerRuntime.
                if (cluster.equalsIgnoreCase(getName())) {
                    list.add(serverName);
                }
            }
        }
        // The names are sorted so the result does not depend on the order of ServerRuntimes, for
        // example "ms1,ms2,ms3,". Each name is followed by a comma, as in getClusterMembers.
        Collections.sort(list);
        for (String name : list) {
            memberList.append(name).append(",");
        }
        return memberList.toString();
    }

    /**
     * Method to get the number of members in a cluster.
     *
     * @return number of members in a cluster in an integer value.
     * @throws AttributeNotFoundException
     *             If the requested attribute is not found.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws IOException
     *             IO exception
     * @throws NullPointerException
     *             Null pointer
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the desired name of the cluster does not exist.
     * @throws JOUIUnabletoConnectException
     *             If the MBeanServerConnection is null
     * @throws JOUINotInEditSessionException
     *             When the connection is not edit
     */
    public int getClusterMembersCount()
            throws AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException,
            NullPointerException, JOUIUnabletoConnectException {
        // -1 means "not a cluster" and cannot be confused with a real count. A cluster with no
        // members never returns 0, because getClusterMembers throws in that case.
        if (!isCluster()) {
            logger.log(Level.INFO, getName() + " is not a cluster");
            return -1;
        }
        String members = getClusterMembers();
        // "ms1,ms2," splits into two elements, so the count is 2. The trailing empty element is
        // dropped by split.
        String memberList[] = members.trim().split(",");
        return memberList.length;
    }

    /**
     * Method to get the Target type of an <code>Target</code> instance.
     *
     * @return Type of the target
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws MalformedObjectNameException
     *             If the given Object name did not match
     * @throws NullPointerException
     *             Null pointer
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws NamingException
     *             If the target name is missing
     * @throws JOUIUnabletoConnectException
     *             If the connection is null
     * @throws AttributeNotFoundException
     *             If the specified attribute is not found
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     */
    public String getTargetType()
            throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, MalformedObjectNameException,
            AttributeNotFoundException, NullPointerException,
            JOUIUnabletoGetMbeanObjectException, JOUIUnabletoConnectException,
            NamingException, JOUINotInEditSessionException {
        String targetType = "";
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName lookupObj = (ObjectName) domainConnection.invoke(domainObject,
                "lookupCluster", new Object[] { getName() },
                new String[] { "java.lang.String" });
        // Clusters are checked first, so a name used by both a cluster and a server is reported as
        // "cluster".
        if (lookupObj == null) {
            lookupObj = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupServer", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            if (lookupObj == null) {
                // "unknown" is returned instead of an exception when neither lookup finds the
                // name.
                targetType = "unknown";
            } else {
                targetType = "server";
            }
        } else {
            targetType = "cluster";
        }
        return targetType;
    }

    /**
     * Method to start a WebLogic target instance.
     *
     * @return true - Target started. false - Target failed
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws NullPointerException
     *             Null pointer
     * @throws AttributeNotFoundException
     *             If the specified attribute is not found
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the server life cycle runtime is not found.
     * @throws MalformedObjectNameException
     *             If the given Object name did not match
     * @throws InterruptedException
     *             If interrupted while waiting.
     * @throws JOUIOperationTimedOutException
     *             If the operation timed out.
     * @throws JOUIUnabletoConnectException
     *             If the connection is null
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     */
    public boolean startTarget()
            throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, MalformedObjectNameException,
            AttributeNotFoundException, NullPointerException,
            JOUIUnabletoGetMbeanObjectException, JOUIUnabletoConnectException,
            InterruptedException, JOUIOperationTimedOutException,
            JOUINotInEditSessionException {
        boolean success = false;
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        ObjectName serverLifeCycleTaskRuntimeBean = null;
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        if (domainConnection == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        // The lifecycle lookup uses a Domain built with its no-argument constructor, even for a
        // dynamic Target.
        Domain domain = new Domain();
        ObjectName serverLifeCycleRuntime = (ObjectName) domainConnection.invoke(domain.getDomainRuntimeObject(),
                "lookupServerLifeCycleRuntime", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (serverLifeCycleRuntime == null) {
            logger.log(Level.SEVERE, "Unable to get server life cycle runtime "
                    + "for target '" + getName() + "'");
            throw new JOUIUnabletoGetMbeanObjectException("Unable to get "
                    + "server life cycle runtime for target '" + getName() + "'");
        }
        logger.log(Level.INFO, "Starting target " + getName());
        // The start request returns a task MBean straight away. Completion is known only by
        // polling that task's Operation, Status and Running attributes below.
        serverLifeCycleTaskRuntimeBean = (ObjectName) domainConnection.invoke(serverLifeCycleRuntime, "start", null, null);

        // Wait for completion ..
        // Default wait time 5 mins
        int timeOut = Global.DEFAULT_START_TIMEOUT;
        if (getStartupTimeout() != null) {
            // The timeout is parsed only after the start request has been sent. A non-numeric
            // startupTimeout therefore throws NumberFormatException with the start already under
            // way.
            timeOut = Integer.parseInt(getStartupTimeout());
        }
        int pollCount = 1;
        // Each poll sleeps 2 seconds, so the timeout is turned into a count of polls. With 300
        // seconds, pollDiv is 150. pollCount starts at 1 and reaches 150 after 149 polls, which is
        // about 298 seconds. With a timeout of 3, pollDiv is 1, so the timeout test below is met
        // on the very first poll.
        int pollDiv = timeOut / 2;
        boolean loopExit = true;
        do {
            //sleep for 2 secs
            Thread.sleep(Global.POLL_DELAY_SERVER_OPS);
            pollCount++;
            String operationName = (String) domainConnection.getAttribute(
                    serverLifeCycleTaskRuntimeBean, "Operation");
            String operationStatus = (String) domainConnection.getAttribute(
                    serverLifeCycleTaskRuntimeBean, "Status");
            Boolean runningFlag = (Boolean) domainConnection.getAttribute(
                    serverLifeCycleTaskRuntimeBean, "Running");
            logger.log(Level.INFO, "Operation '" + operationName + "' is having "
                    + "running flag '" + runningFlag
                    + "' and current status is '" + operationStatus + "'");
            // Any status containing COMPLETED counts as finished, whatever the running flag says.
            // FAILED counts only once the task reports it is no longer running. Every other status
            // keeps the loop going.
            if (operationStatus.contains("COMPLETED")) {
                loopExit = false;
                success = true;
                logger.log(Level.INFO, "Startup completed for target '" + getName() + "'");
                break;
            } else if (!runningFlag && operationStatus.equalsIgnoreCase("FAILED")) {
                loopExit = true;
                success = false;
                logger.log(Level.INFO, "Startup failed for target '" + getName() + "'");
                break;
            }
            // This test runs on every pass that saw neither COMPLETED nor FAILED; both leave the
            // loop through their break.
            if (pollCount >= pollDiv) {
                loopExit = false;
                logger.log(Level.SEVERE, "Startup timed out for target '" + getName() + "'");
                throw new JOUIOperationTimedOutException("Startup timed out for "
                        + "target '" + getName() + "'");
            }
        } while (loopExit);
        // This returns false only through the FAILED branch. A timeout throws
        // JOUIOperationTimedOutException instead of returning.
        return success;
    }

    /**
     * Method to find where a <code>Target</code> instance running or not.
     *
     * @return true - Target running
     *         false -  Target not running
     * @throws MalformedObjectNameException
     *             If the given Object name did not match
     * @throws NullPointerException
     *             Null pointer
     * @throws IOException
     *             IO exception
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUIUnabletoConnectException
     *             If the connection is null
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws AttributeNotFoundException
     *             If the specified attribute is not found
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     */
    public boolean isTargetRunning()
            throws MalformedObjectNameException, NullPointerException,
            IOException, JOUIUnabletoGetMbeanObjectException,
            JOUIUnabletoConnectException, JOUINotInEditSessionException,
            InstanceNotFoundException, AttributeNotFoundException,
            MBeanException, ReflectionException {
        boolean status = false;

        Domain domain = new Domain();

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        if (domainConnection == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName serverLifeCycleRuntime = (ObjectName) domainConnection.invoke(domain.getDomainRuntimeObject(),
                "lookupServerLifeCycleRuntime", new Object[] { getName() },
                new String[] { "java.lang.String" });
        // A server with no lifecycle runtime is reported as not running rather than raising an
        // error. isTargetShutdown throws in the same case.
        if (serverLifeCycleRuntime == null) {
            logger.log(Level.SEVERE, "Unable to get Server Life Cycle "
                    + "Runtime for target '" + getName() + "'");
            return status;
        }
        String state = (String) domainConnection.getAttribute(serverLifeCycleRuntime, "State");
        logger.log(Level.INFO, getName() + " status is " + state);

        // Only the state RUNNING counts, ignoring case and surrounding blanks. States such as
        // STARTING or ADMIN give false.
        if (!CoreUtils.isEmpty(state) && state.trim().toLowerCase().equalsIgnoreCase(
                "RUNNING".toLowerCase())) {
            status = true;
        }
        return status;
    }

    /**
     * Method to find where a <code>Target</code> instance shutdown.
     *
     * @return true - Target shutdown
     *         false -  Target running
     * @throws MalformedObjectNameException
     *             If the given Object name did not match
     * @throws NullPointerException
     *             Null pointer
     * @throws IOException
     *             IO exception
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the server life cycle runtime is not found.
     * @throws JOUIUnabletoConnectException
     *             If the connection is null
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws AttributeNotFoundException
     *             If the specified attribute is not found
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     */
    public boolean isTargetShutdown()
            throws MalformedObjectNameException, NullPointerException,
            IOException, JOUIUnabletoGetMbeanObjectException,
            JOUIUnabletoConnectException, JOUINotInEditSessionException,
            InstanceNotFoundException, AttributeNotFoundException,
            MBeanException, ReflectionException {
        boolean status = false;

        Domain domain = new Domain();

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        if (domainConnection == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName serverLifeCycleRuntime = (ObjectName) domainConnection.invoke(domain.getDomainRuntimeObject(),
                "lookupServerLifeCycleRuntime", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (serverLifeCycleRuntime == null) {
            logger.log(Level.SEVERE, "Unable to get Server Life Cycle "
                    + "Runtime for target '" + getName() + "'");
            throw new JOUIUnabletoGetMbeanObjectException("Unable to get "
                    + "Server Life Cycle Runtime for target '" + getName() + "'");
        }
        String state = (String) domainConnection.getAttribute(serverLifeCycleRuntime, "State");
        logger.log(Level.INFO, getName() + " status is '" + state + "'");

        // Only SHUTDOWN counts. Any other state, FAILED and UNKNOWN included, gives false.
        if (!CoreUtils.isEmpty(state) && state.trim().toLowerCase().equalsIgnoreCase
                ("SHUTDOWN".toLowerCase())) {
            status = true;
        }
        return status;
    }

    /**
     * Method to shutdown a WebLogic target instance.
     *
     * @return true - Target shutdown. false - target failed
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws NullPointerException
     *             Null pointer
     * @throws AttributeNotFoundException
     *             If the specified attribute is not found
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the server life cycle runtime is not found.
     * @throws MalformedObjectNameException
     *             If the given Object name did not match
     * @throws NamingException
     *             If the target name is missing
     * @throws InterruptedException
     *             If interrupted while waiting.
     * @throws JOUIOperationTimedOutException
     *             If the operation timed out.
     * @throws JOUIUnabletoConnectException
     *             If the connection is null
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     */
    public boolean shutdownTarget()
            throws MalformedObjectNameException, NullPointerException,
            AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, InterruptedException,
            JOUIOperationTimedOutException, JOUIUnabletoConnectException,
            JOUINotInEditSessionException, NamingException {
        boolean success = false;
        ObjectName serverLifeCycleTaskRuntimeBean = null;
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        // A dynamic target builds its Domain from its own connection details; one made inside a
        // session uses the session's. It supplies the Administration Server's name and the domain
        // runtime object used for the lifecycle lookup.
        Domain domain = isDynamic() ? new Domain(getHost(), getPort(), getUser(), getPassword(), getKeyStore()) : new Domain();
        String adminServerName = domain.getAdminServerName();
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        if (domainConnection == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        ObjectName serverLifeCycleRuntime = (ObjectName) domainConnection.invoke(domain.getDomainRuntimeObject(),
                "lookupServerLifeCycleRuntime", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (serverLifeCycleRuntime == null) {
            logger.log(Level.SEVERE, "Unable to get Server Life Cycle "
                    + "Runtime for target '" + getName() + "'");
            throw new JOUIUnabletoGetMbeanObjectException("Unable to get Server "
                    + "Life Cycle Runtime for target '" + getName() + "'");
        }
        logger.log(Level.INFO, "Initiating shutdown for target '" + getName() + "'");
        int timeOut = Global.DEFAULT_SHUTDOWN_TIMEOUT;
        if (getShutdownTimeout() != null) {
            timeOut = Integer.parseInt(getShutdownTimeout());
        }
        // This defaults to true when ignoreSessions is unset. A set value goes through
        // Boolean.parseBoolean, so anything other than "true" in any case means false.
        Boolean ignoreSessionFlag = true;
        if (getIgnoreSessions() != null) {
            ignoreSessionFlag = Boolean.parseBoolean(getIgnoreSessions());
        }
        // timeOut is passed to the server as the shutdown timeout and also bounds the local
        // polling below. The boxed Integer and Boolean match the signature strings given with the
        // call.
        serverLifeCycleTaskRuntimeBean = (ObjectName) domainConnection.invoke(serverLifeCycleRuntime,
                "shutdown", new Object[] { timeOut, ignoreSessionFlag },
                new String[] { "java.lang.Integer", "java.lang.Boolean" });

        // If shutting down Admin server, then let us assume that it will be successful and exit
        if (getName().equalsIgnoreCase(adminServerName)) {
            // For the Administration Server, the request is reported as successful without
            // polling. The domain runtime connection that would be polled is served by that same
            // server. The name comparison ignores case.
            logger.log(Level.INFO, "Request to shutdown the Administration server of this domain is complete");
            return true;
        }

        boolean loopContinue = true;
        // Wait for poll time for completion ..
        // Default wait time 5 mins
        int pollCount = 1;
        // This uses the same budget as startTarget. With 300 seconds, pollDiv is 150, which allows
        // about 149 polls of 2 seconds before JOUIOperationTimedOutException.
        int pollDiv = timeOut / 2;
        String serverStatus = null;
        do {
            //sleep for 2 secs
            Thread.sleep(Global.POLL_DELAY_SERVER_OPS);
            pollCount++;
            String operationName = null;
            String operationStatus = null;
            Boolean runningFlag = null;

            operationName = (String) domainConnection.getAttribute(serverLifeCycleTaskRuntimeBean, "Operation");
            operationStatus = (String) domainConnection.getAttribute(serverLifeCycleTaskRuntimeBean, "Status");
            runningFlag = (Boolean) domainConnection.getAttribute(serverLifeCycleTaskRuntimeBean, "Running");
            // The server's own State is read on every pass as well. Shutdown counts as done once
            // the server reports SHUTDOWN, even if the task status has not yet turned COMPLETED.
            serverStatus = (String) domainConnection.getAttribute(serverLifeCycleRuntime, "State");

            logger.log(Level.INFO, "Task '" + operationName + "' Running flag  '"
                    + runningFlag + "' Current status '" + operationStatus
                    + "' Target State '" + serverStatus + "'");

            if (operationStatus.contains("COMPLETED") || "SHUTDOWN".equalsIgnoreCase(serverStatus)) {
                loopContinue = false;
                success = true;
                logger.log(Level.INFO, "Shutdown completed for target '" + getName() + "'");
            } else if (!runningFlag && operationStatus.equalsIgnoreCase("FAILED")) {
                loopContinue = false;
                success = false;
                logger.log(Level.INFO, "Shutdown failed for target " + getName());
                break;
            } else if (pollCount >= pollDiv) {
                logger.log(Level.SEVERE, "Shutdown timed out for target '" + getName() + "'");
                throw new JOUIOperationTimedOutException("Shutdown timed out for target '"
                        + getName() + "'");
            }
        } while (loopContinue);
        return success;
    }

    /**
     * Returns the status of 'SSL Enabled' attribute for this target
     *
     * @return true if SSL is enabled and false otherwise.
     * @throws MalformedObjectNameException
     *             If the given Object name did not match the pattern.
     * @throws NullPointerException
     *             Could not find the Mbean Object.
     * @throws IOException
     *             I/O problem
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUIUnabletoConnectException
     *             If the domain server connection is null.
     * @throws JOUINotInEditSessionException
     *             If the edit connection is null.
     * @throws InstanceNotFoundException
     *             Instance of the corresponding Object Name was not found.
     * @throws JOUITargetNotFoundException
     *             Desired target not found.
     * @throws ReflectionException
     *             Checked error at WLS.
     * @throws MBeanException
     *             Internal WLS Error.
     * @throws AttributeNotFoundException
     *             Desired attribute not found.
     * @throws NamingException
     *             If the target name is missing
     */
    public boolean isSSLEnabled() throws MalformedObjectNameException,
            AttributeNotFoundException, InstanceNotFoundException,
            NullPointerException, MBeanException, ReflectionException,
            JOUIUnabletoGetMbeanObjectException, IOException,
            JOUIUnabletoConnectException, NamingException,
            JOUITargetNotFoundException, JOUINotInEditSessionException {
        boolean enabled = false;
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                "lookupServer", new Object[] { getName() },
                new String[] { "java.lang.String" });
        if (server == null) {
            logger.log(Level.SEVERE, "Target '" + getName() + "' not found");
            throw new JOUITargetNotFoundException("Target '" + getName()
                    + "' not found");
        }
        ObjectName ssl = (ObjectName) domainConnection.getAttribute(server, "SSL");
        // Enabled is unboxed to a boolean, so a null value throws NullPointerException.
        enabled = (Boolean) domainConnection.getAttribute(ssl, "Enabled");
        return enabled;
    }

    /**
     * Method will change the status of SSL to the new status.
     *
     * @param baseSSLPort
     *            SSL port to be set
     * @param enableFlag
     *            true - to enable SSL and false to disable the SSL
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws JOUITargetNotFoundException
     *             If the desired target not found.
     * @throws AttributeNotFoundException
     *             If the specified attribute not found.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws InvalidAttributeValueException
     *             If the value specified for the attribute is invalid.
     * @throws JOUINotInEditSessionException
     *             If the edit connection could not be retrieved. Null object.
     * @throws NullPointerException
     *             Null pointer
     * @throws JOUIUnabletoConnectException
     *             If the domain server connection is null.
     * @throws JOUICreateMethodFailedException
     *             If the creation fails.
     * @throws MalformedObjectNameException
     *             If the given Object name did not match the pattern.
     * @throws JOUIInvalidInputException
     *             If the provided input is malformed.
     */
    public void changeSSL(String baseSSLPort,
            String enableFlag)
            throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, JOUITargetNotFoundException,
            AttributeNotFoundException, JOUIUnabletoGetMbeanObjectException,
            JOUINotInEditSessionException, InvalidAttributeValueException,
            JOUICreateMethodFailedException, NullPointerException,
            JOUIUnabletoConnectException, MalformedObjectNameException,
            JOUIInvalidInputException {

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
            wfact.initializeEditConnection(getHost(), getPort(), getUser(),
                    getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        MBeanServerConnection editConnection = WeblogicFactory.getEditConnection();

        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        if (editConnection == null) {
            logger.log(Level.SEVERE, "Unable to get connection to Edit service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to Edit service");
        }

        // Any value other than "true" in any case, null included, means disable.
        boolean sslEnable = Boolean.parseBoolean(enableFlag);
        // This is added to the port of each member that gets SSL switched on, so cluster members
        // end up on consecutive ports.
        int portIncr = 0;
        // For a cluster, each configured member is handled on its own. A name that is not a
        // cluster falls to the else branch, which throws if the name is not a server either.
        if (isCluster()) {
            String members = getClusterMembers();
            if (members != null) {
                String memberArray[] = members.split(",");
                for (String member : memberArray) {
                    ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                            "lookupServer", new Object[] { member },
                            new String[] { "java.lang.String" });
                    ObjectName ssl = (ObjectName) domainConnection.getAttribute(server, "SSL");
                    Boolean alreadyEnabled = (Boolean) domainConnection.getAttribute(ssl, "Enabled");
                    // There are four cases, from the current and requested state. Enabled with
                    // enable requested, and disabled with disable requested, are logged and
                    // skipped. Enabled with disable requested writes Enabled=false. Disabled with
                    // enable requested sets a port and then Enabled=true.
                    if (alreadyEnabled && sslEnable) {
                        logger.log(Level.INFO, "SSL already enabled for target '"
                                + member + "'. Skipping");
                    } else if (alreadyEnabled && !sslEnable) {
                        logger.log(Level.INFO, "SSL already enabled for target '"
                                + member + "'. Disabling");
                        Attribute enabled = new Attribute("Enabled",
                                Boolean.parseBoolean("false"));
                        editConnection.setAttribute(ssl, enabled);
                    } else if (!alreadyEnabled && sslEnable) {
                        logger.log(Level.INFO, "SSL disabled at present for "
                                + "target '" + member + "'. Enabling");
                        Target targ = new Target(member);
                        String sslPort = baseSSLPort;
                        // This port is computed up front from baseSSLPort and is replaced below
                        // when baseSSLPort is empty.
                        Attribute port = new Attribute("ListenPort",
                                (CoreUtils.convertToInt(sslPort) + portIncr));
                        // When no base port is given, the member keeps its current SSL port unless
                        // that number already appears among the domain's listen or SSL ports. In
                        // that case the highest port in the domain plus one plus portIncr is used.
                        if (CoreUtils.isEmpty(baseSSLPort)) {
                            sslPort = targ.getSSLListenPort();
                            if (isListenPortAlreadyConfigured(sslPort)) {
                                // Example: if the highest port in the domain is 8002 and portIncr
                                // is 1, the new port is 8002 + 1 + 1 = 8004.
                                Integer newPort = getUniquePortInDomain()
                                        + portIncr;
                                logger.log(Level.INFO, "Default SSL port is "
                                        + "already in use, using a unique port "
                                        + "in the domain '" + newPort + "'");
                                port = new Attribute("ListenPort", newPort);
                            } else {
                                port = new Attribute("ListenPort",
                                        (CoreUtils.convertToInt(sslPort)
                                                + portIncr));
                            }
                        }
                        // The port is written before Enabled is set to true.
                        editConnection.setAttribute(ssl, port);
                        // Worked example: baseSSLPort "7002" with three members that all have SSL
                        // disabled gives 7002, 7003 and 7004, in member order. Members that are
                        // skipped or disabled do not advance the increment.
                        portIncr++;
                        Attribute enabled = new Attribute("Enabled",
                                Boolean.parseBoolean("true"));
                        editConnection.setAttribute(ssl, enabled);
                        logger.log(Level.INFO, "SSL is now enabled for "
                                + "target '" + member + "'");
                    } else if (!alreadyEnabled && !sslEnable) {
                        logger.log(Level.INFO, "SSL already disabled for "
                                + "target '" + member + "'. Skipping");
                    }
                }
            }
        } else {
            // A name that is neither a cluster nor a server is rejected here, before anything is
            // written.
            if (!isServer()) {
                logger.log(Level.SEVERE, "Target '" + getName() + "' not found");
                throw new JOUITargetNotFoundException("Target '" + getName()
                        + "' not found");
            }
            ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupServer", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            ObjectName ssl = (ObjectName) domainConnection.getAttribute(server, "SSL");
            Boolean alreadyEnabled = (Boolean) domainConnection.getAttribute(ssl, "Enabled");
            if (alreadyEnabled && sslEnable) {
                logger.log(Level.INFO, "SSL already enabled for target '" + getName()
                        + "'. Skipping");
            } else if (alreadyEnabled && !sslEnable) {
                logger.log(Level.INFO, "SSL already enabled for target '" + getName()
                        + "'. Disabling");
                Attribute enabled = new Attribute("Enabled",
                        Boolean.parseBoolean("false"));
                editConnection.setAttribute(ssl, enabled);
            } else if (!alreadyEnabled && sslEnable) {
                logger.log(Level.INFO, "SSL disabled at present for target '"
                        + getName() + "'. Enabling");
                Target targ = new Target(getName());
                String sslPort = baseSSLPort;
                // Only one server is handled in this branch, so portIncr is still 0 and the port
                // is baseSSLPort itself.
                Attribute port = new Attribute("ListenPort",
                        (CoreUtils.convertToInt(sslPort) + portIncr));
                if (CoreUtils.isEmpty(baseSSLPort)) {
                    sslPort = targ.getSSLListenPort();
                    if (isListenPortAlreadyConfigured(sslPort)) {
                        Integer newPort = getUniquePortInDomain() + portIncr;
                        logger.log(Level.INFO, "Default SSL port is already in "
                                + "use, using a unique port in the domain '"
                                + newPort + "'");
                        port = new Attribute("ListenPort", newPort);
                    } else {
                        port = new Attribute("ListenPort",
                                (CoreUtils.convertToInt(sslPort) + portIncr));
                    }
                }
                editConnection.setAttribute(ssl, port);
                portIncr++;
                Attribute enabled = new Attribute("Enabled",
                        Boolean.parseBoolean("true"));
                editConnection.setAttribute(ssl, enabled);
                logger.log(Level.INFO, "SSL is now enabled for target '" + getName()
                        + "'");
            } else if (!alreadyEnabled && !sslEnable) {
                logger.log(Level.INFO, "SSL already disabled for target '"
                        + getName() + "'. Skipping");
            }
        }
    }

    /**
     * Method to find whether the listen port proposed for the server already exists in the Domain or not.
     *
     * @param listenPort
     *            Port number to check against for duplication.
     * @return true if the specified listen port exists and false otherwise.
     * @throws AttributeNotFoundException
     *             If the specified attribute not found.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUIUnabletoConnectException
     *             If the domain server connection is null.
     * @throws JOUINotInEditSessionException
     *             If the edit connection is null.
     * @throws NullPointerException
     *             Could not find the Mbean Object.
     */
    public boolean isListenPortAlreadyConfigured(String listenPort)
            throws AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException,
            NullPointerException, JOUIUnabletoConnectException {
        // This compares the given port against the plain listen ports and the SSL listen ports of
        // every configured server, including the server the port is meant for.
        String portNumber = "";
        boolean inUse = false;

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName servers[] = (ObjectName[]) domainConnection.getAttribute(
                domainObject, "Servers");

        for (int i = 0; i < servers.length; i++) {
            // Ports are compared as decimal text. "7001" matches 7001, but "07001" or " 7001" does
            // not.
            portNumber = String.valueOf(domainConnection.getAttribute(
                    servers[i], "ListenPort"));
            if (portNumber == null) {
                logger.log(Level.SEVERE, "Unable to read Listen port for "
                        + "server '" + servers[i] + "'");
                throw new JOUIUnabletoGetMbeanObjectException("Unable to read "
                        + "Listen port for server '" + servers[i] + "'");
            }
            if (portNumber.equalsIgnoreCase(listenPort)) {
                return true;
            }
        }
        // SSL ports are scanned only after no plain listen port has matched.
        for (int i = 0; i < servers.length; i++) {

            ObjectName ssl = (ObjectName) domainConnection.getAttribute(
                    servers[i], "SSL");
            portNumber = domainConnection.getAttribute(ssl, "ListenPort").toString();
            if (portNumber == null) {
                logger.log(Level.SEVERE, "Unable to read Listen port for "
                        + "server '" + servers[i] + "'");
                throw new JOUIUnabletoGetMbeanObjectException("Unable to read "
                        + "Listen port for server '" + servers[i] + "'");
            }
            if (portNumber.equalsIgnoreCase(listenPort)) {
                return true;
            }
        }
        // This is reached only when nothing matched, so it always returns false.
        return inUse;
    }

    /**
     * Method to get the next unique port in the domain so that it can be used accordingly.
     *
     * @return Integer unique integer value.
     * @throws AttributeNotFoundException
     *             If the specified attribute not found.
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws IOException
     *             IO exception
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws JOUIUnabletoConnectException
     *             If the domain server connection is null.
     * @throws JOUINotInEditSessionException
     *             If the edit connection is null.
     * @throws NullPointerException
     *             Could not find the Mbean Object.
     */
    public Integer getUniquePortInDomain()
            throws AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException,
            NullPointerException, JOUIUnabletoConnectException {
        // The starting value is overwritten at once. The result is always the largest listen or
        // SSL port in the domain plus one.
        Integer uniquePort = 7900;
        ArrayList<Integer> portList = getAllListenPorts();
        // Example: plain ports 7001 and 7003 with SSL ports 7002 and 7004 give 7005.
        // Collections.max throws NoSuchElementException when the list is empty, which happens for
        // a domain with no configured servers.
        uniquePort = Collections.max(portList);
        uniquePort = uniquePort + 1;
        return uniquePort;
    }

    /**
     * Returns a list containing listen ports and the SSL Listen port numbers of all servers in the domain.
     *
     * @return list of listen and SSL listen port numbers
     * @throws javax.management.AttributeNotFoundException
     *                              if the specified attribute is not found.
     * @throws javax.management.InstanceNotFoundException
     *                              if the specified Mbean instance is not available.
     * @throws javax.management.MBeanException
     *                              The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                              Reflection Exception.
     * @throws java.io.IOException  I/O error
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException
     *                              If a listen port could not be read.
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException
     *                              This should not be thrown in reality.
     * @throws NullPointerException
     *                              Null pointer exception
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException
     *                              Connection is null.
     */
    public ArrayList<Integer> getAllListenPorts() throws AttributeNotFoundException,
            InstanceNotFoundException, MBeanException, ReflectionException,
            IOException, JOUIUnabletoGetMbeanObjectException,
            JOUINotInEditSessionException, NullPointerException,
            JOUIUnabletoConnectException {

        // For N configured servers the result has 2N entries: all plain listen ports first, then
        // all SSL listen ports, each in Servers order. Duplicates are kept.
        Integer portNumber = 0;
        ArrayList<Integer> portList = new ArrayList<Integer>();

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName[] servers = (ObjectName[]) domainConnection.getAttribute(
                domainObject, "Servers");
        for (int i = 0; i < servers.length; i++) {
            // A null port throws JOUIUnabletoGetMbeanObjectException instead of being skipped, so
            // one unreadable server fails the whole list.
            portNumber = (Integer) domainConnection.getAttribute(
                    servers[i], "ListenPort");
            if (portNumber == null) {
                logger.log(Level.SEVERE, "Unable to read listener port for "
                        + "server '" + servers[i] + "'");
                throw new JOUIUnabletoGetMbeanObjectException("Unable to read "
                        + "listener port for server '" + servers[i] + "'");
            }
            portList.add(portNumber);
        }
        for (int i = 0; i < servers.length; i++) {
            ObjectName ssl = (ObjectName) domainConnection.getAttribute(
                    servers[i], "SSL");
            portNumber = (Integer) domainConnection.getAttribute(ssl, "ListenPort");
            if (portNumber == null) {
                logger.log(Level.SEVERE, "Unable to read listener port for "
                        + "server '" + servers[i] + "'");
                throw new JOUIUnabletoGetMbeanObjectException("Unable to read "
                        + "listener port for server '" + servers[i] + "'");
            }
            portList.add(portNumber);
        }
        return portList;
    }

    /**
     * Method to tell whether an application is deployed to the server or not.
     *
     * @param appName
     *            Application Name
     * @return true if the application exist else false
     * @throws NullPointerException
     *             If connection is null
     * @throws JOUIUnabletoConnectException
     *             Unable to connection
     * @throws MalformedObjectNameException
     *             If the given Object name did not match
     * @throws IOException
     *             IO exception
     * @throws AttributeNotFoundException
     *             If the specified attribute not found
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws NamingException
     *             If the target name is missing
     * @throws JOUITargetNotFoundException
     *             The desired target not found.
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     */
    public boolean isApplicationExist(String appName)
            throws IOException, JOUIUnabletoConnectException, MalformedObjectNameException,
            NullPointerException, AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException, JOUIUnabletoGetMbeanObjectException,
            NamingException, JOUINotInEditSessionException, JOUITargetNotFoundException {

        boolean appExist = false;
        // For a cluster, the search stops at the first member that has the application. Members
        // are checked in configured order.
        if (isCluster()) {
            String members = getClusterMembers();
            String[] memberList = members.split(",");
            for (String member : memberList) {
                // This member Target is created by name only and uses the current connection. A
                // member with no ServerRuntimes entry makes isApplicationExistImpl throw
                // JOUITargetNotFoundException, which ends the search.
                Target target = new Target(member);
                appExist = target.isApplicationExistImpl(appName);
                if (appExist) {
                    return appExist;
                }
            }
        } else {
            appExist = isApplicationExistImpl(appName);
        }
        return appExist;
    }

    /**
     * Core implementation without out clustering support.
     *
     * @param appName           Application name
     * @return true             if the applications exists otherwise false.
     * @throws NullPointerException         If the connections are null
     * @throws JOUIUnabletoConnectException
     *                          Failed to connect
     * @throws javax.management.MalformedObjectNameException
     *                          If the given Object name did not match the pattern.
     * @throws javax.management.AttributeNotFoundException
     *                          Attribute not found.
     * @throws javax.management.InstanceNotFoundException
     *                          If the instance not found
     * @throws javax.management.MBeanException
     *                          The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                          Reflection Exception.
     * @throws java.io.IOException I/O error
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException
     *                          If the domain service is not found.
     * @throws javax.naming.NamingException
     *                          If the target name is missing
     * @throws oui.j2ee.core.exception.JOUITargetNotFoundException
     *                          If the desired target not found.
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException
     *                          If not in edit session.
     */
    public boolean isApplicationExistImpl(String appName) throws IOException,
            JOUIUnabletoConnectException, MalformedObjectNameException,
            NullPointerException, AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException,
            JOUIUnabletoGetMbeanObjectException, NamingException,
            JOUINotInEditSessionException, JOUITargetNotFoundException {

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName service = WeblogicFactory.getDomainService();

        if (domainConnection == null || service == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        String serverName = null;
        boolean serverFound = false;
        boolean appFound = false;
        ObjectName serverRuntime = null;
        ObjectName[] runtimes = (ObjectName[]) domainConnection.getAttribute(service, "ServerRuntimes");
        for (ObjectName runtime : runtimes) {
            serverName = (String) domainConnection.getAttribute(runtime, "Name");
            // The server is matched ignoring case. The application name below is matched exactly,
            // case included.
            if ((null != serverName) && serverName.equalsIgnoreCase(getName())) {
                serverRuntime = runtime;
                serverFound = true;
                break;
            }
        }
        // serverFound and serverRuntime are always set together, so either one alone decides this
        // branch.
        if (serverFound && (null != serverRuntime)) {
            ObjectName[] appRuntimes = (ObjectName[]) domainConnection.getAttribute(serverRuntime, "ApplicationRuntimes");
            String actualAppName = null;
            for (ObjectName appRuntime : appRuntimes) {
                actualAppName = (String) domainConnection.getAttribute(appRuntime, "Name");
                if ((null != actualAppName) && (actualAppName.equals(appName))) {
                    appFound = true;
                    break;
                }
            }
            return appFound;
        } else {
            // A server that is configured but has no entry in ServerRuntimes ends here, the same
            // as an unknown name.
            logger.log(Level.SEVERE, "Unable to find target '" + getName() + "'");
            throw new JOUITargetNotFoundException("Unable to find target '" + getName() + "'");
        }
    }

    /**
     * Method to tell whether an library is deployed to the server or not.
     *
     * @param libName
     *            Library Name
     * @return true if the library exist else false
     * @throws NullPointerException
     *             If connection is null
     * @throws JOUIUnabletoConnectException
     *             Unable to connection
     * @throws MalformedObjectNameException
     *             If the given Object name did not match
     * @throws IOException
     *             IO exception
     * @throws AttributeNotFoundException
     *             If the specified attribute not found
     * @throws InstanceNotFoundException
     *             If the specified JMX instance not available.
     * @throws MBeanException
     *             The Wrapped exception.
     * @throws ReflectionException
     *             Reflection Exception.
     * @throws JOUIUnabletoGetMbeanObjectException
     *             If the domain service is not found.
     * @throws NamingException
     *             If the target name is missing
     * @throws JOUITargetNotFoundException
     *             The desired target not found.
     * @throws JOUINotInEditSessionException
     *             If not an edit session. Null object.
     */
    public boolean isLibExist(String libName) throws IOException,
            JOUIUnabletoConnectException, MalformedObjectNameException,
            NullPointerException, AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException, JOUIUnabletoGetMbeanObjectException,
            NamingException, JOUINotInEditSessionException, JOUITargetNotFoundException {

        boolean libExist = false;
        if (isCluster()) {
            String members = getClusterMembers();
            String[] memberList = members.split(",");
            for (String member : memberList) {
                Target target = new Target(member);
                // As with applications, a member with no ServerRuntimes entry throws
                // JOUITargetNotFoundException and ends the search before later members are
                // checked.
                libExist = target.isLibExistImpl(libName);
                if (libExist) {
                    return libExist;
                }
            }
        } else {
            libExist = isLibExistImpl(libName);
        }
        return libExist;
    }

    /**
     * Core implementation without out clustering support.
     *
     * @param libName           Library name
     * @return true             if the library exists otherwise false.
     * @throws NullPointerException         If the connections are null
     * @throws JOUIUnabletoConnectException
     *                          Failed to connect
     * @throws javax.management.MalformedObjectNameException
     *                          If the given Object name did not match the pattern.
     * @throws javax.management.AttributeNotFoundException
     *                          Attribute not found.
     * @throws javax.management.InstanceNotFoundException
     *                          If the instance not found
     * @throws javax.management.MBeanException
     *                          The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                          Reflection Exception.
     * @throws java.io.IOException I/O error
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException
     *                          If the domain service is not found.
     * @throws javax.naming.NamingException
     *                          If the target name is missing
     * @throws oui.j2ee.core.exception.JOUITargetNotFoundException
     *                          If the desired target not found.
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException
     *                          If not in edit session.
     */
    public boolean isLibExistImpl(String libName) throws IOException,
            JOUIUnabletoConnectException, MalformedObjectNameException,
            NullPointerException, AttributeNotFoundException, InstanceNotFoundException,
            MBeanException, ReflectionException,
            JOUIUnabletoGetMbeanObjectException, NamingException,
            JOUINotInEditSessionException, JOUITargetNotFoundException {

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName service = WeblogicFactory.getDomainService();

        if (domainConnection == null || service == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        String serverName = null;
        boolean serverFound = false;
        boolean libFound = false;
        ObjectName serverRuntime = null;
        ObjectName[] runtimes = (ObjectName[]) domainConnection.getAttribute(service, "ServerRuntimes");
        for (ObjectName runtime : runtimes) {
            serverName = (String) domainConnection.getAttribute(runtime, "Name");
            if ((null != serverName) && serverName.equalsIgnoreCase(getName())) {
                serverRuntime = runtime;
                serverFound = true;
                break;
            }
        }
        if (serverFound && (null != serverRuntime)) {
            ObjectName[] appRuntimes = (ObjectName[]) domainConnection.getAttribute(serverRuntime, "LibraryRuntimes");
            String actualAppName = null;
            for (ObjectName appRuntime : appRuntimes) {
                actualAppName = (String) domainConnection.getAttribute(appRuntime, "Name");
                // This is a substring match: libName "lib" also matches a library named
                // "mylib-ext". The first match in LibraryRuntimes order wins.
                if ((null != actualAppName) && actualAppName.contains(libName)) {
                    libFound = true;
                    break;
                }
            }
            return libFound;
        } else {
            logger.log(Level.SEVERE, "Unable to find target '" + getName() + "'");
            throw new JOUITargetNotFoundException("Unable to find target '" + getName() + "'");
        }
    }

    /**
     * Method to get the <b>ApplicationRuntimeMBean</b> object of the application.
     *
     * @param appName                       Application Name
     * @return ObjectName the runtime object of the application
     * @throws JOUIUnabletoConnectException
     *                                      Exception
     * @throws JOUINotInEditSessionException
     *                                      Not in edit session
     * @throws MBeanException               Exception
     * @throws AttributeNotFoundException  Exception
     * @throws InstanceNotFoundException   Exception
     * @throws ReflectionException         Exception
     * @throws IOException                 Exception
     * @throws JOUITargetNotFoundException  Exception
     */
    ObjectName getApplicationMBean(String appName)
            throws JOUIUnabletoConnectException, JOUINotInEditSessionException,
            MBeanException, AttributeNotFoundException, InstanceNotFoundException,
            ReflectionException, IOException, JOUITargetNotFoundException {

        // Returns null when the server has a runtime entry but no matching application. Throws
        // JOUITargetNotFoundException when the server has no entry in ServerRuntimes.
        ObjectName appMBean = null;

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }

        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName service = WeblogicFactory.getDomainService();
        String serverName = null;
        boolean serverFound = false;
        ObjectName serverRuntime = null;
        ObjectName[] runtimes = (ObjectName[]) domainConnection.getAttribute(service, "ServerRuntimes");
        for (ObjectName runtime : runtimes) {
            serverName = (String) domainConnection.getAttribute(runtime, "Name");
            if ((null != serverName) && serverName.equalsIgnoreCase(getName())) {
                serverRuntime = runtime;
                serverFound = true;
                break;
            }
        }
        if (serverFound && (null != serverRuntime)) {
            ObjectName[] appRuntimes = (ObjectName[]) domainConnection.getAttribute(serverRuntime, "ApplicationRuntimes");
            String actualAppName = null;
            for (ObjectName appRuntime : appRuntimes) {
                // Applications are matched on ApplicationName, not on Name, ignoring case. A name
                // such as "APP" therefore matches appName "app".
                actualAppName = (String) domainConnection.getAttribute(appRuntime, "ApplicationName");
                if (actualAppName.equalsIgnoreCase(appName)) {
                    appMBean = appRuntime;
                    break;
                } else if (actualAppName.contains("#") && actualAppName.split("#")[0].equalsIgnoreCase(appName)) {
                    appMBean = appRuntime;
                    break;
                }
            }
            return appMBean;
        } else {
            logger.log(Level.SEVERE, "Unable to find target '" + getName() + "'");
            throw new JOUITargetNotFoundException("Unable to find target '" + getName() + "'");
        }
    }

    /**
     * Gets the <b>LibraryRuntimeMBean</b> object of a given library on the server. This is to get the
     * management runtime object of a library.
     *
     * @param libName                       Name of the Library
     * @return                              Library Runtime Object
     * @throws JOUIUnabletoConnectException
     *                                      If the connection is null
     * @throws JOUINotInEditSessionException
     *                                      If not in edit session
     * @throws MBeanException               Exception
     * @throws AttributeNotFoundException   Exception
     * @throws InstanceNotFoundException    Exception
     * @throws ReflectionException          Exception
     * @throws IOException                  Exception
     * @throws JOUITargetNotFoundException  Exception
     */
    ObjectName getLibraryMBean(String libName)
            throws JOUIUnabletoConnectException,
            JOUINotInEditSessionException, MBeanException,
            AttributeNotFoundException, InstanceNotFoundException,
            ReflectionException, IOException, JOUITargetNotFoundException {

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }

        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName service = WeblogicFactory.getDomainService();
        ObjectName libraryMBean = null;
        String serverName = null;
        boolean serverFound = false;
        ObjectName serverRuntime = null;

        ObjectName[] runtimes = (ObjectName[]) domainConnection.getAttribute(service, "ServerRuntimes");
        for (ObjectName runtime : runtimes) {
            serverName = (String) domainConnection.getAttribute(runtime, "Name");
            if ((null != serverName) && serverName.equalsIgnoreCase(getName())) {
                serverRuntime = runtime;
                serverFound = true;
                break;
            }
        }
        if (serverFound && (null != serverRuntime)) {
            ObjectName[] appRuntimes = (ObjectName[]) domainConnection.getAttribute(serverRuntime, "LibraryRuntimes");
            String actualAppName = null;
            for (ObjectName appRuntime : appRuntimes) {
                actualAppName = (String) domainConnection.getAttribute(appRuntime, "Name");
                if (actualAppName.equalsIgnoreCase(libName)) {
                    libraryMBean = appRuntime;
                    break;
                } else if (actualAppName.contains("#") && actualAppName.split("#")[0].equalsIgnoreCase(libName)) {
                    libraryMBean = appRuntime;
                    break;
                }
            }
            return libraryMBean;
        } else {
            logger.log(Level.SEVERE, "Unable to find target '" + getName() + "'");
            throw new JOUITargetNotFoundException("Unable to find target '" + getName() + "'");
        }
    }

    /**
     * This will return the version of the shared library, which is stored using the attribute
     * 'ImplementationVersion' of <b>LibraryRuntimeMBean</b>.
     *
     * @param libName                       Name of the Library
     * @return                              Version
     * @throws JOUIUnabletoConnectException
     *                                      If the connection is null
     * @throws JOUINotInEditSessionException
     *                                      If not in edit session
     * @throws MBeanException               Exception
     * @throws AttributeNotFoundException   Exception
     * @throws InstanceNotFoundException    Exception
     * @throws ReflectionException          Exception
     * @throws IOException                  Exception
     * @throws JOUIUnabletoFindException    Exception
     * @throws JOUITargetNotFoundException  Exception
     */
    public String getLibraryVersion(String libName)
            throws JOUIUnabletoConnectException,
            JOUINotInEditSessionException, MBeanException,
            AttributeNotFoundException, InstanceNotFoundException,
            ReflectionException, IOException, JOUIUnabletoFindException,
            JOUITargetNotFoundException {
        String version = "";

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }

        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        // A missing library raises JOUIUnabletoFindException. A server with no runtime entry
        // raises JOUITargetNotFoundException from getLibraryMBean.
        ObjectName libMBean = getLibraryMBean(libName);
        if (null == libMBean) {
            throw new JOUIUnabletoFindException("Unable to find the library "
                    + "with name " + libName);
        }
        version = (String) domainConnection.getAttribute(libMBean, "ImplementationVersion");
        // A null ImplementationVersion is returned as "", so callers can compare without a null
        // check.
        if (version == null) {
            version = "";
        }
        return version;
    }

    /**
     * This will return the version of the application, which is stored using the attribute
     * 'ApplicationVersion' of <b>ApplicationRuntimeMBean</b>.
     *
     * @param appName                       Application Name
     * @return                              Application Version
     * @throws JOUIUnabletoConnectException If the connection is null
     * @throws JOUINotInEditSessionException
     *                                      If not in edit session
     * @throws MBeanException               Exception
     * @throws AttributeNotFoundException   Exception
     * @throws InstanceNotFoundException    Exception
     * @throws ReflectionException          Exception
     * @throws IOException                  Exception
     * @throws JOUIUnabletoFindException    Exception
     * @throws JOUITargetNotFoundException  Exception
     */
    public String getApplicationVersion(String appName)
            throws JOUIUnabletoConnectException,
            JOUINotInEditSessionException, MBeanException,
            AttributeNotFoundException, InstanceNotFoundException,
            ReflectionException, IOException, JOUIUnabletoFindException,
            JOUITargetNotFoundException {
        String version = "";

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName appMBean = getApplicationMBean(appName);

        if (null == appMBean) {
            throw new JOUIUnabletoFindException("Unable to find the "
                    + "application with name " + appName);
        }
        version = (String) domainConnection.getAttribute(appMBean, "ApplicationVersion");
        // Same normalisation: an application with no ApplicationVersion gives "".
        if (version == null) {
            version = "";
        }
        return version;
    }

    /**
     * Returns a comma separated URLs for all cluster members / server.
     *
     * @param contextRoot      Context root of the application
     * @param httpsAlso        <code>true</code> to display SSL URLs and <code>false</code> otherwise.
     * @return                  String URLs of an application URL
     * @throws javax.management.InstanceNotFoundException
     *                          If the specified JMX instance not available.
     * @throws javax.management.AttributeNotFoundException
     *                          If the specified attribute not found
     * @throws javax.management.MBeanException
     *                          The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                          Reflection Exception.
     * @throws java.io.IOException
     *                          IO Exception
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException
     *                          If not in edit session. Null object.
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException
     *                          If the domain service is not found.
     * @throws NullPointerException
     *                          Null pointer exception
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException
     *                          If the domain server connection is null.
     * @throws javax.management.MalformedObjectNameException
     *                          If the given Object name did not match the pattern.
     * @throws javax.naming.NamingException
     *                          If the target name is missing
     * @throws oui.j2ee.core.exception.JOUITargetNotFoundException
     *                          If the desired target not found.
     */
    public String getApplicationUrls(String contextRoot, boolean httpsAlso)
            throws InstanceNotFoundException, AttributeNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUINotInEditSessionException, JOUIUnabletoGetMbeanObjectException,
            NullPointerException, JOUIUnabletoConnectException,
            MalformedObjectNameException, NamingException,
            JOUITargetNotFoundException {

        final String HTTP = "http://";
        final String HTTPS = "https://";

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();

        ObjectName domainService = WeblogicFactory.getDomainService();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainService == null
                || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        StringBuilder appUrls = new StringBuilder();
        String host = null;

        // The server branch is tried first. A name that is neither a server nor a cluster leaves
        // the list empty, and only the proxy part can follow.
        if (isServer()) {
            host = getListenAddress();
            String port = getListenPort();
            appUrls.append(HTTP).append(host).append(":").append(port).append("/")
                    .append(contextRoot).append(",");
            // An HTTPS URL is added only when httpsAlso is true and SSL is enabled on that server.
            // It uses the same host as the HTTP URL.
            if (httpsAlso && isSSLEnabled()) {
                port = getSSLListenPort();
                if (port != null) {
                    appUrls.append(HTTPS).append(host).append(":").append(port)
                            .append("/").append(contextRoot).append(",");
                }
            }
        } else if (isCluster()) {
            String clusterMembers = getClusterMembers();
            String[] clusterArray = clusterMembers.split(",");
            String port;
            for (String member : clusterArray) {
                Target target = new Target(member);
                host = target.getListenAddress();
                port = target.getListenPort();
                appUrls.append(HTTP).append(host).append(":").append(port)
                        .append("/").append(contextRoot).append(",");
                if (httpsAlso && target.isSSLEnabled()) {
                    port = target.getSSLListenPort();
                    if (port != null) {
                        appUrls.append(HTTPS).append(host).append(":").append(port)
                                .append("/").append(contextRoot).append(",");
                    }
                }
            }
        }
        String normalUrl = (appUrls.length() > 0) ? appUrls.toString().substring(0, appUrls.toString().length() - 1) : "";
        appUrls = new StringBuilder(normalUrl);
        // The proxy URL goes on a new line after a marker. Without both a frontend host and a
        // frontend HTTP port, getProxyUrl returns null and nothing is appended.
        String proxyUrl = getProxyUrl(contextRoot, httpsAlso);
        if (proxyUrl != null) {
            appUrls.append("\nProxy URL ==> ");
            appUrls.append(proxyUrl);
        }
        return appUrls.toString();
    }

    /**
     * Returns a comma separated URLs for all cluster members / server. This method will return the URL
     * if and only if 'Frontend Host' related attributes are configured.
     *
     * @param contextRoot      Context root of the application
     * @param httpsAlso         <code>true</code> to display SSL URLs and <code>false</code> otherwise.
     * @return                  String URLs of an application URL
     * @throws javax.management.InstanceNotFoundException
     *                          If the specified JMX instance not available.
     * @throws javax.management.AttributeNotFoundException
     *                          If the specified attribute not found
     * @throws javax.management.MBeanException
     *                          The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                          Reflection Exception.
     * @throws java.io.IOException
     *                          IO Exception
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException If not in edit session. Null object.
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException If the domain service is not found.
     * @throws NullPointerException Null pointer exception
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException If the domain server connection is null.
     * @throws javax.management.MalformedObjectNameException If the given Object name did not match the pattern.
     * @throws javax.naming.NamingException If the target name is missing
     * @throws oui.j2ee.core.exception.JOUITargetNotFoundException If the desired target not found.
     */
    public String getProxyUrl(String contextRoot, boolean httpsAlso)
            throws InstanceNotFoundException, AttributeNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUINotInEditSessionException, JOUIUnabletoGetMbeanObjectException,
            NullPointerException, JOUIUnabletoConnectException,
            MalformedObjectNameException, NamingException,
            JOUITargetNotFoundException {

        final String HTTP = "http://";
        final String HTTPS = "https://";

        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();

        ObjectName domainService = WeblogicFactory.getDomainService();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainService == null
                || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        StringBuilder appUrls = null;
        String host = null;

        host = getFrontendHost();
        Integer port = getFrontendHTTPPort();
        // The frontend host and the HTTP port must both be set. An HTTPS port on its own never
        // produces a URL.
        if (host == null || port == null) {
            return null;
        }
        appUrls = new StringBuilder();
        appUrls.append(HTTP).append(host).append(":").append(port).append("/").append(contextRoot).append(",");
        if (httpsAlso) {
            port = getFrontendHTTPSPort();
            if (port != null) {
                appUrls.append(HTTPS).append(host).append(":").append(port)
                        .append("/").append(contextRoot).append(",");
            }
        }
        return (appUrls.length() > 0) ? appUrls.toString().substring(0, appUrls.toString().length() - 1) : "";
    }

    /**
     * Method to return Frontend Host.
     *
     * @return             Frontend Host
     * @throws javax.management.AttributeNotFoundException
     *                          If the specified attribute not found
     * @throws javax.management.InstanceNotFoundException
     *                          If the specified JMX instance not available.
     * @throws javax.management.MBeanException
     *                          The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                          Reflection Exception.
     * @throws java.io.IOException
     *                          IO Exception
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException If not in edit session. Null object.
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException If the domain service is not found.
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException If the domain server connection is null.
     */
    public String getFrontendHost() throws JOUIUnabletoConnectException,
            JOUINotInEditSessionException, InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, AttributeNotFoundException {
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName server;
        ObjectName webServer;
        String listenAddress = null;

        // For a cluster, the value comes from the cluster MBean itself. For a server, it comes
        // from its WebServer child. It can be null when unset, which getProxyUrl treats as having
        // no proxy.
        if (isCluster()) {
            ObjectName cluster = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupCluster", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            if (cluster == null) {
                logger.log(Level.SEVERE, getName() + " not found");
                throw new JOUIUnabletoGetMbeanObjectException(getName() + " not found");
            }
            listenAddress = (String) domainConnection.getAttribute(cluster, "FrontendHost");
        } else {
            server = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupServer", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            if (server == null) {
                logger.log(Level.SEVERE, getName() + " not found");
                throw new JOUIUnabletoGetMbeanObjectException(getName() + " not found");
            }
            webServer = (ObjectName) domainConnection.getAttribute(server, "WebServer");
            listenAddress = (String) domainConnection.getAttribute(webServer, "FrontendHost");
        }
        return listenAddress;
    }

    /**
     * Method to return Frontend HTTP Port.
     *
     * @return             Frontend HTTP Port
     * @throws javax.management.AttributeNotFoundException
     *                          If the specified attribute not found
     * @throws javax.management.InstanceNotFoundException
     *                          If the specified JMX instance not available.
     * @throws javax.management.MBeanException
     *                          The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                          Reflection Exception.
     * @throws java.io.IOException
     *                          IO Exception
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException If not in edit session. Null object.
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException If the domain service is not found.
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException If the domain server connection is null.
     */
    public Integer getFrontendHTTPPort() throws JOUIUnabletoConnectException,
            JOUINotInEditSessionException, InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, AttributeNotFoundException {
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName server;
        ObjectName webServer;
        Integer listenPort = null;

        if (isCluster()) {
            ObjectName cluster = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupCluster", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            if (cluster == null) {
                logger.log(Level.SEVERE, getName() + " not found");
                throw new JOUIUnabletoGetMbeanObjectException(getName() + " not found");
            }
            // The port is returned boxed. A null value is passed on to the caller unchanged.
            listenPort = (Integer) domainConnection.getAttribute(cluster,
                    "FrontendHTTPPort");
        } else {
            server = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupServer", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            if (server == null) {
                logger.log(Level.SEVERE, getName() + " not found");
                throw new JOUIUnabletoGetMbeanObjectException(getName() + " not found");
            }
            webServer = (ObjectName) domainConnection.getAttribute(server, "WebServer");
            listenPort = (Integer) domainConnection.getAttribute(webServer, "FrontendHTTPPort");
        }
        return listenPort;
    }

    /**
     * Method to return Frontend HTTPS Port.
     *
     * @return              Frontend HTTPS Port
     * @throws javax.management.AttributeNotFoundException
     *                          If the specified attribute not found
     * @throws javax.management.InstanceNotFoundException
     *                          If the specified JMX instance not available.
     * @throws javax.management.MBeanException
     *                          The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                          Reflection Exception.
     * @throws java.io.IOException
     *                          IO Exception
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException If not in edit session. Null object.
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException If the domain service is not found.
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException If the domain server connection is null.
     */
    public Integer getFrontendHTTPSPort() throws JOUIUnabletoConnectException,
            JOUINotInEditSessionException, InstanceNotFoundException,
            MBeanException, ReflectionException, IOException,
            JOUIUnabletoGetMbeanObjectException, AttributeNotFoundException {
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }

        ObjectName server;
        ObjectName webServer;
        Integer listenPort = null;

        if (isCluster()) {
            ObjectName cluster = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupCluster", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            if (cluster == null) {
                logger.log(Level.SEVERE, getName() + " not found");
                throw new JOUIUnabletoGetMbeanObjectException(getName() + " not found");
            }
            listenPort = (Integer) domainConnection.getAttribute(cluster,
                    "FrontendHTTPSPort");
        } else {
            server = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupServer", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            if (server == null) {
                logger.log(Level.SEVERE, getName() + " not found");
                throw new JOUIUnabletoGetMbeanObjectException(getName() + " not found");
            }
            webServer = (ObjectName) domainConnection.getAttribute(server, "WebServer");
            listenPort = (Integer) domainConnection.getAttribute(webServer, "FrontendHTTPSPort");
        }
        return listenPort;
    }

    /**
     * Method to set maximum time in which a thread becomes stuck before
     * a server fails itself in the overload protection attributes of the cluster
     * or server. The tuning attribute of each server is set as well when requested.
     *
     * @param maxTime           Max time to be set in seconds.
     * @param setTuningAlso     <code>true</code> to set the tuning attributes of the target and
     *                          <code>false</code> otherwise.
     * @throws javax.management.InstanceNotFoundException
     *                          If the specified JMX instance not available.
     * @throws javax.management.MBeanException
     *                          The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                          Reflection Exception.
     * @throws java.io.IOException I/O problem
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException
     *                          If not an edit session. Null object.
     * @throws javax.management.AttributeNotFoundException
     *                          If the specified attribute was not found.
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException
     *                          If the mbeaan was not found
     * @throws javax.management.InvalidAttributeValueException
     *                          if the attribute value is invalid
     * @throws NullPointerException
     *                          Null pointer exception
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException
     *                          If the connection was null
     * @throws javax.management.MalformedObjectNameException
     *                          If the Object name is invalid
     */
    public void setStuckThreadMaxTime(int maxTime, boolean setTuningAlso)
            throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, JOUINotInEditSessionException,
            AttributeNotFoundException, JOUIUnabletoGetMbeanObjectException,
            InvalidAttributeValueException, NullPointerException,
            JOUIUnabletoConnectException, MalformedObjectNameException {
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
            wfact.initializeEditConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        MBeanServerConnection editConnection = WeblogicFactory.getEditConnection();

        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        if (editConnection == null) {
            logger.log(Level.SEVERE, "Unable to get connection to Edit service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to Edit service");
        }

        Integer stuckThreadMaxTime = null;
        if (isCluster()) {
            ObjectName cluster = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupCluster", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            ObjectName overloadProtection = (ObjectName) domainConnection.getAttribute(cluster, "OverloadProtection");
            ObjectName serverFailureTrigger = (ObjectName) domainConnection.getAttribute(overloadProtection, "ServerFailureTrigger");

            // If the overload protection has no ServerFailureTrigger yet, one is created through
            // the edit connection before its MaxStuckThreadTime is read.
            if (serverFailureTrigger == null) {
                serverFailureTrigger = (ObjectName) editConnection.invoke(overloadProtection,
                        "createServerFailureTrigger", null, null);
            }
            stuckThreadMaxTime = (Integer) domainConnection.getAttribute(serverFailureTrigger,
                    "MaxStuckThreadTime");
            // The value is only ever raised. An existing value equal to or above maxTime is left
            // alone, so 600 stays 600 for a request of 300, while 120 becomes 300. The value is
            // unboxed, so a null MaxStuckThreadTime throws NullPointerException.
            if (stuckThreadMaxTime >= maxTime) {
                logger.log(Level.INFO, "Cluster " + getName()
                        + ":Overload>MaxStuckThreadTime is already configured "
                        + "to a value >= " + maxTime);
            } else {
                Attribute stuckThreadMaxTimeAttr = new Attribute(
                        "MaxStuckThreadTime", maxTime);
                editConnection.setAttribute(serverFailureTrigger, stuckThreadMaxTimeAttr);
                logger.log(Level.INFO, "Cluster " + getName()
                        + ":Overload>MaxStuckThreadTime changed to " + maxTime);
            }

            // The tuning value is applied to each configured member through a separate name-only
            // Target, after the cluster's overload setting.
            if (setTuningAlso) {
                String clusterMembers = getClusterMembers();
                if (clusterMembers != null) {
                    String[] members = clusterMembers.split(",");
                    for (String member : members) {
                        Target target = new Target(member);
                        target.setTuningStuckThreadMaxTime(maxTime);
                    }
                }
            }
        } else {
            ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                    "lookupServer", new Object[] { getName() },
                    new String[] { "java.lang.String" });
            ObjectName overloadProtection = (ObjectName) domainConnection.getAttribute(server, "OverloadProtection");
            ObjectName serverFailureTrigger = (ObjectName) domainConnection.getAttribute(overloadProtection, "ServerFailureTrigger");

            if (serverFailureTrigger == null) {
                serverFailureTrigger = (ObjectName) editConnection.invoke(overloadProtection,
                        "createServerFailureTrigger", null, null);
            }
            stuckThreadMaxTime = (Integer) domainConnection.getAttribute(serverFailureTrigger,
                    "MaxStuckThreadTime");
            if (stuckThreadMaxTime >= maxTime) {
                logger.log(Level.INFO, "Server " + getName()
                        + ":Overload>MaxStuckThreadTime is already configured "
                        + "to a value >= " + maxTime);
            } else {
                Attribute stuckThreadMaxTimeAttr = new Attribute(
                        "MaxStuckThreadTime", maxTime);
                editConnection.setAttribute(serverFailureTrigger, stuckThreadMaxTimeAttr);
                logger.log(Level.INFO, "Server " + getName()
                        + ":Overload>MaxStuckThreadTime changed to " + maxTime);

            }

            if (setTuningAlso) {
                // For a single server, the same raise-only rule is applied to its Tuning
                // StuckThreadMaxTime.
                setTuningStuckThreadMaxTime(maxTime);
            }
        }
    }

    /**
     * Method to set maximum time in which a thread becomes stuck before
     * a server fails itself in Tuning attributes.
     *
     * @param maxTime               Max time to be set in seconds.
     * @throws javax.management.InstanceNotFoundException
     *                              If the specified JMX instance not available.
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException
     *                              If not an edit session. Null object.
     * @throws javax.management.MBeanException
     *                              The Wrapped exception.
     * @throws javax.management.ReflectionException
     *                              Reflection Exception.
     * @throws java.io.IOException  I/O problem
     * @throws javax.management.AttributeNotFoundException
     *                              If the specified attribute was not found.
     * @throws javax.management.InvalidAttributeValueException
     *                              if the attribute value is invalid
     * @throws NullPointerException
     *                              Null pointer exception
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException
     *                              If the connection was null
     * @throws javax.management.MalformedObjectNameException
     *                              If the Object name is invalid
     */
    private void setTuningStuckThreadMaxTime(Integer maxTime)
            throws JOUINotInEditSessionException,
            InstanceNotFoundException, MBeanException, ReflectionException,
            IOException, AttributeNotFoundException, InvalidAttributeValueException,
            NullPointerException, JOUIUnabletoConnectException,
            MalformedObjectNameException {
        // When called on name-only member Targets, this method is not dynamic and uses the
        // connections WeblogicFactory already holds.
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
            wfact.initializeEditConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        MBeanServerConnection editConnection = WeblogicFactory.getEditConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        Integer stuckThreadMaxTime = null;
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        if (editConnection == null) {
            logger.log(Level.SEVERE, "Unable to get connection to Edit service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to Edit service");
        }

        ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                "lookupServer", new Object[] { getName() },
                new String[] { "java.lang.String" });
        stuckThreadMaxTime = (Integer) domainConnection.getAttribute(server,
                "StuckThreadMaxTime");
        // This is also raise-only. StuckThreadMaxTime is read from the server's configuration and
        // is separate from the overload protection value set by the caller.
        if (stuckThreadMaxTime >= maxTime) {
            logger.log(Level.INFO, "Server " + getName()
                    + ":Tuning>StuckThreadMaxTime is already configured to a "
                    + "value >= " + maxTime);
        } else {
            Attribute stuckThreadMaxTimeAttr = new Attribute(
                    "StuckThreadMaxTime", maxTime);
            editConnection.setAttribute(server, stuckThreadMaxTimeAttr);
            logger.log(Level.INFO, "Server " + getName()
                    + ":Tuning>StuckThreadMaxTime changed to " + maxTime);
        }
    }

    /**
     * Returns the listen address of the target.
     *
     * @return Listen Address of the target.
     * @throws AttributeNotFoundException
     *                              If the requested Attribute not found.
     * @throws InstanceNotFoundException
     *                              If the specified JMX instance not available.
     * @throws MBeanException       The Wrapped exception.
     * @throws ReflectionException  Reflection Exception.
     * @throws IOException          I/O error
     * @throws JOUIUnabletoGetMbeanObjectException
     *                              If the server is not found or has no listen address.
     * @throws JOUINotInEditSessionException
     *                              This should not be thrown in reality.
     * @throws NullPointerException Null pointer exception
     * @throws JOUIUnabletoConnectException
     *                              If the connection is null
     * @throws NamingException      If the target name is missing
     */
    public String getListenAddress()
            throws MalformedObjectNameException,
            AttributeNotFoundException, InstanceNotFoundException,
            NullPointerException, MBeanException, ReflectionException,
            JOUIUnabletoGetMbeanObjectException, IOException,
            JOUIUnabletoConnectException, NamingException,
            JOUINotInEditSessionException {
        // An empty or unset address throws rather than returning "". Callers use the result
        // directly in host:port strings.
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        String listenAddress = "";

        ObjectName server = (ObjectName) domainConnection.invoke(domainObject,
                "lookupServer", new Object[] { getName() },
                new String[] { "java.lang.String" });
        // A cluster name fails lookupServer and ends here.
        if (server == null) {
            logger.log(Level.SEVERE, getName() + " not found");
            throw new JOUIUnabletoGetMbeanObjectException(getName() + " not found");
        }
        listenAddress = (String) domainConnection.getAttribute(server,
                "ListenAddress");

        if (CoreUtils.isEmpty(listenAddress)) {
            logger.log(Level.SEVERE, "Listen address is not configured for "
                    + "server '" + getName() + "'");
            throw new JOUIUnabletoGetMbeanObjectException("Listen address is "
                    + "not configured for server '" + getName() + "'");
        }
        return listenAddress;
    }

    /**
     * Method to write the boot file containing the domain's encrypted username and password
     *
     * @param domainHome                The domain home where boot file is to be written.
     * @param targetName                The WLS target for which the bootfile is to be created.
     * @param userName                  The name of the user with which connection needs to be made.
     * @param password                  The user's password.
     * @throws IOException              Unable to create directories
     */
    void writeBootFile(String domainHome, String targetName, String userName, String password)
            throws IOException {

        BufferedWriter out = null;
        FileWriter fstream = null;
        try {
            // Generate the server directory under which boot.properties has to be created.
            String serverDir = domainHome + File.separator + "servers"
                    + File.separator + targetName;
            // The servers/<targetName> directory under the domain home must already exist. Only
            // the security directory below it is created: domain home "/d" with target "ms1"
            // writes "/d/servers/ms1/security/boot.properties", with File.separator between the
            // parts.
            if (!(new File(serverDir).exists())) {
                logger.severe(new StringBuilder().append("'").append(serverDir)
                        .append("'").append(" dont exist").toString());
                throw new IOException(new StringBuilder().append("'").append(
                        serverDir).append("'").append(" dont exist").toString());

            }
            File dir = new File(serverDir + File.separator + "security");
            if (!dir.exists()) {
                logger.fine("Creating security directory");
                // mkdir creates a single level. Its parent was checked above, so a false return
                // means the directory could not be created and IOException is thrown.
                if (!dir.mkdir()) {
                    logger.severe("Unable to create directory : "
                            + dir.getAbsolutePath());
                    throw new IOException("Unable to create directory : "
                            + dir.getAbsolutePath());
                }
                logger.fine("Created security directory");
            }
            String bootFile = serverDir + File.separator + "security" + File.separator + "boot.properties";
            logger.info("Creating boot file in : " + bootFile);

            // FileWriter is opened without the append flag, so an existing boot.properties is
            // replaced.
            fstream = new FileWriter(bootFile);
            out = new BufferedWriter(fstream);
            // The values are written as given, after "username=" and "password=". createBootFile
            // passes text that is already encrypted. Line ends use the platform line separator.
            out.append("username=" + userName).append(System.getProperty("line.separator"));
            out.append("password=" + password).append(System.getProperty("line.separator"));
            logger.info("Created boot file in : " + bootFile);
        } catch (IOException e) {
            logger.severe("Error while creating boot.properties, " + e.getMessage());
            // The same exception is rethrown after logging, so the caller sees the original cause.
            throw e;
        } finally {
            // Closing the BufferedWriter also closes the FileWriter beneath it and flushes the two
            // lines.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Method to create the domain boot.properties such that username and password is used instead of typing
     * the credentials during server startup. The given user name and password are encrypted using
     * weblogic util.
     *
     * @param userName                      User Name to be WebLogic encrypted
     * @param password                      Password to be WebLogic encrypted
     * @throws InstanceNotFoundException    Instance not found
     * @throws MBeanException               Exception
     * @throws ReflectionException          Exception
     * @throws IOException                  IO exception
     * @throws JOUINotInEditSessionException
     *                                      Not an edit session
     * @throws JOUIUnabletoConnectException
     *                                      Unable to connect
     * @throws AttributeNotFoundException   Attribute not found
     * @throws JOUIUnabletoGetMbeanObjectException
     *                                      Not able to fetch the MBean
     * @throws IllegalArgumentException     Domain home, user name or password is null or empty
     * @throws JOUIEncryptionFailedException
     *                                      Encryption failed
     */
    public void createBootFile(String userName, String password)
            throws InstanceNotFoundException, MBeanException, ReflectionException,
            IOException, JOUINotInEditSessionException, JOUIUnabletoConnectException,
            AttributeNotFoundException, JOUIUnabletoGetMbeanObjectException,
            JOUIEncryptionFailedException {
        // The domain home and the credentials are checked before any encryption. Bad input raises
        // the unchecked IllegalArgumentException, which is not among the declared exceptions.
        String domainHome = new Domain().getDomainHome();

        if (CoreUtils.isEmpty(domainHome)) {
            logger.severe("Domain home is null or empty");
            throw new IllegalArgumentException("Domain home is null or empty");
        }
        if (CoreUtils.isEmpty(userName) || CoreUtils.isEmpty(password)) {
            logger.severe("Username or password is null or empty");
            throw new IllegalArgumentException("Username or password is null or empty");
        }
        WeblogicSecurityUtil wsutil = new WeblogicSecurityUtil();

        // Each value is encrypted once, so every member's boot file receives the same encrypted
        // text.
        userName = wsutil.getWebLogicEncryptedText(userName);
        password = wsutil.getWebLogicEncryptedText(password);

        // If clustered, create boot file in all managed server's security directory
        if (isServer()) {
            // A plain server gets a single file in its own directory. Any other name is treated as
            // a cluster. getClusterMembers throws when it is not one, and a member whose server
            // directory is missing stops the loop, leaving files already written in place.
            writeBootFile(domainHome, getName(), userName, password);
        } else {
            String list = getClusterMembers();
            if (list != null) {
                String[] members = list.split(",");
                for (String member : members) {
                    writeBootFile(domainHome, member, userName, password);
                }
            }
        }
    }

    /**
     * Returns the target MBean looked up by the name of this target.
     *
     * @return ObjectName   Object name of the target
     * @throws NullPointerException         Null pointer
     * @throws JOUIUnabletoConnectException Unable to connect
     * @throws JOUINotInEditSessionException
     *                                      Not an edit session
     * @throws InstanceNotFoundException    Instance for the given target name not found.
     * @throws MBeanException               Error during the fetch of obeject
     * @throws ReflectionException          Exception
     * @throws IOException                  Exception
     */
    public ObjectName getTargetMbean()
            throws NullPointerException, JOUIUnabletoConnectException,
            JOUINotInEditSessionException, InstanceNotFoundException, MBeanException,
            ReflectionException, IOException {
        if (isDynamic()) {
            WeblogicFactory wfact = new WeblogicFactory();
            wfact.initializeDomainRuntimeConnection(getHost(), getPort(),
                    getUser(), getPassword(), getKeyStore());
        }
        MBeanServerConnection domainConnection = WeblogicFactory.getDomainConnection();
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        if (domainConnection == null || domainObject == null) {
            logger.log(Level.SEVERE,
                    "Unable to get connection to DomainRuntime service");
            throw new JOUIUnabletoConnectException("Unable to get connection "
                    + "to DomainRuntime service");
        }
        // lookupTarget is given the name without first checking whether it is a server or a
        // cluster.
        return ((ObjectName) domainConnection.invoke(domainObject,
                "lookupTarget", new Object[] { getName() },
                new String[] { "java.lang.String" }));
    }

    /**
     * Method to enable/disable the normal or SSL port of a given server, or of every member of a cluster.
     *
     * @param enableFlag                This can be "true" or "false" value.
     * @param ssl                       Enable flag for the port i.e. <code>false</code> for normal port
     *                                  and <code>true</code> for SSL port.
     * @throws javax.management.InstanceNotFoundException  If the specified JMX instance not available.
     * @throws oui.j2ee.core.exception.JOUIUnabletoConnectException  If the connection was null
     * @throws oui.j2ee.core.exception.JOUICreateMethodFailedException  If the creation fails.
     * @throws javax.management.MBeanException  The Wrapped exception.
     * @throws javax.management.ReflectionException   Reflection Exception.
     * @throws java.io.IOException       I/O problem
     * @throws oui.j2ee.core.exception.JOUITargetNotFoundException  If the desired target is not found.
     * @throws javax.management.AttributeNotFoundException If the specified attribute not found.
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException  If the domain service is not found.
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException  If the edit connection null.
     * @throws javax.management.InvalidAttributeValueException  If the attribute value is invalid.
     */
    public void manageServerPort(String enableFlag, boolean ssl)
            throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, JOUITargetNotFoundException,
            AttributeNotFoundException, JOUIUnabletoGetMbeanObjectException,
            JOUINotInEditSessionException, InvalidAttributeValueException,
            JOUICreateMethodFailedException, JOUIUnabletoConnectException {

        // There is no dynamic connection setup here. Both connections are whatever WeblogicFactory
        // currently holds, even when this Target is dynamic.
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

        boolean enable = Boolean.parseBoolean(enableFlag);

        // By default only this name is changed. It is replaced by the member list only when the
        // name is a cluster.
        String memberArray[] = new String[] { getName() };
        // If clustered, apply the change to every member server
        if (isCluster()) {
            String members = getClusterMembers();
            if (members != null) {
                memberArray = members.split(",");
            }
        }
        Attribute enabled;
        // Members are changed one at a time. A member that cannot be found throws, and changes
        // already made to earlier members stay on the edit connection.
        for (String member : memberArray) {
            ObjectName server = (ObjectName) WeblogicFactory.getDomainConnection().invoke(domainObject,
                    "lookupServer", new Object[] { member },
                    new String[] { "java.lang.String" });
            if (server == null) {
                throw new JOUITargetNotFoundException("Member Server '"
                        + member + "' not found");
            }

            // Toggle SSL port or normal listen port
            if (ssl) {
                // The SSL child is read through the edit connection, the same connection that is
                // then written.
                ObjectName sslON = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(server, "SSL");
                enabled = new Attribute("Enabled", enable);
                WeblogicFactory.getEditConnection().setAttribute(sslON, enabled);
            } else {
                // ListenPortEnabled on the server switches the plain listen port on or off. In the
                // other branch, Enabled on the SSL child does the same for SSL.
                enabled = new Attribute("ListenPortEnabled", enable);
                WeblogicFactory.getEditConnection().setAttribute(server, enabled);
            }
        }
    }

    /**
     * Unique(with respect to the instance) name of the <code>target</code>.      Name
     */
    private String name = null;

    /**
     * The Host name of the Admin Server.      Host name / IP if the instance is dynamic. Else null.
     */
    private String host = null;

    /**
     * The port number of the Admin Server.      Port of the server if the instance is dynamic. Else null.
     */
    private String port = null;

    /**
     * The user name of the Target.      User name of the server if the instance is dynamic. Else it is null.
     */
    private String user = null;

    /**
     * Password of the user.      Password of the user in case it is a dynamic. Else null.
     */
    private String password = null;

    /**
     * Keystore / TrustStore location of the server.      Else null.
     */
    private String keyStore = null;

    /**
     * Whether the caller side is dynamically connecting to the back end server or not.      False means the
     * method call
     * has to be routed to Domain level DomainRuntime object.
     */
    private Boolean isDynamic = false;

    /**
     * The timeout value to be used while shutting down the server.      Default is 300 secs.
     */
    private String shutdownTimeout = null;

    /**
     * The timeout value to be used while starting the server.      Default is 300 secs.
     */
    private String startupTimeout = null;

    /**
     * Whether pending sessions are ignored on shutdown.      Default is true.
     */
    private String ignoreSessions = null;

    /**
     * Logger for this class.      To be initiated with the class name.
     */
    private static final Logger logger      = Logger.getLogger(Target.class.getName());

}
