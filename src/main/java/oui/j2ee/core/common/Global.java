package oui.j2ee.core.common;

/**
 * This class contains all related constants for entire application
 */
public class Global {

    /**
     * This is enum class for application start/stop action
     */
    public static enum APPLICATION_ACTION {

        /**
         * The constant names are lowercase, so name() and toString() yield "start" and "stop"
         * exactly as written.
         */
        start,
        stop;

        /**
         * This override returns the same text as the default, the declared constant name.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }
    /**
     * This is the default authenticator
     */
    public static final String DEFAULT_AUTHENTICATOR = "DefaultAuthenticator";
    /**
     * This is the default file store location
     */
    public static final String DEFAULT_FILE_STORE_LOCATION = "./";
    /**
     * This is the default migration policy to be used while creating new migratable targets
     */
    public static final String MIGRATABLE_TARGET_POLICY_MIGRATION = "manual";
    /**
     * This is the default password validator type
     */
    public static final String DEFAULT_PASSWORD_VALIDATOR_TYPE =
        "com.bea.security.providers.authentication.passwordvalidator.SystemPasswordValidator";
    /**
     * This is the default string to be used for migratable target, this will be append to managed server name
     */
    public static final String MIGRATABLE_TARGET_APPEND_STRING = " (migratable)";

    /**
     * T3 or T3S protocol
     */
    public static final String JMX_WEBLOGIC_T3_PROTOCOL = "t3";

    /**
     * T3 or T3S protocol
     */
    public static final String JMX_WEBLOGIC_T3S_PROTOCOL = "t3s";

    /**
     * JMX Connection JNDI String
     */
    public static final String JMX_WEBLOGIC_JNDI_ROOT = "/jndi/";

    /**
     * Protocol package for JMX Server connection. Create a JNDI handler mapping
     */
    public static final String JMX_WEBLOGIC_PROTOCOL_PROVIDER_PACKAGES =
        "weblogic.management.remote";

    /**
     * JMX MBeanServer JNDI string
     */
    public static final String JMX_WEBLOGIC_DOMAIN_RUNTIME_MBEANSERVER =
        "weblogic.management.mbeanservers.domainruntime";

    /**
     * JMX MBeanServer JNDI string
     */
    public static final String JMX_WEBLOGIC_RUNTIME_MBEANSERVER =
        "weblogic.management.mbeanservers.runtime";

    /**
     * JMX MBeanServer JNDI string
     */
    public static final String JMX_WEBLOGIC_EDIT_MBEANSERVER =
        "weblogic.management.mbeanservers.edit";

    /**
     * Weblogic Server state - RUNNING
     */
    public static final String WEBLOGIC_SERVER_STATE_RUNNING = "RUNNING";

    /**
     * Weblogic Server state - SHUTDOWN
     */
    public static final String WEBLOGIC_SERVER_STATE_SHUTDOWN = "SHUTDOWN";

    /**
     * Weblogic Server state - STARTING
     */
    public static final String WEBLOGIC_SERVER_STATE_STARTING = "STARTING";

    /**
     * JMX DomainRuntimeMXBean Object name
     */
    public static final String JMX_WEBLOGIC_DOMAIN_RUNTIME_SERVICE_OBJNAME =
        "com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers."
            + "domainruntime.DomainRuntimeServiceMBean";

    /**
     * JMX RuntimeMXBean Object Name
     */
    public static final String JMX_RUNTIME_SERVICE_OBJNAME =
        "com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime."
            + "RuntimeServiceMBean";

    /**
     * JMX EditSessionMXBean Object Name
     */
    public static final String JMX_EDIT_SERVICE_OBJNAME =
        "com.bea:Name=EditService,Type=weblogic.management.mbeanservers."
            + "edit.EditServiceMBean";

    /**
     * Edit Connection name key
     */
    public static final String EDIT_CONNECTION_NAME = "EDIT_CONNECTION";

    /**
     * Domain Connection name key
     */
    public static final String DOMAIN_CONNECTION_NAME = "DOMAIN_CONNECTION";

    /**
     * Runtime Connection name key
     */
    public static final String RUNTIME_CONNECTION_NAME = "RUNTIME_CONNECTION";

    /**
     * Domain Configuration name key
     */
    public static final String DOMAIN_CONFIGURATION_NAME =
        "DOMAIN_CONFIGURATION";

    /**
     * Domain Service name key
     */
    public static final String DOMAIN_SERVICE_NAME = "DOMAIN_SERVICE";

    /**
     * Edit Service name key
     */
    public static final String EDIT_SERVICE_NAME = "EDIT_SERVICE";

    /**
     * Runtime Service name key
     */
    public static final String RUNTIME_SERVICE_NAME = "RUNTIME_SERVICE";

    /**
     * Default Entity Notes for User Creation
     */
    public static final String DEFAULT_ENTITY_NOTES =
        "Created by Oracle Universal Installer";

    /**
     * Default First Name property for User Creation
     */
    public static final String DEFAULT_FIRST_NAME = "Oracle";

    /**
     * Default Last Name property for User Creation
     */
    public static final String DEFAULT_LAST_NAME = "Oracle";

    /**
     * Default timeout values for stopping server
     */
    public static final int DEFAULT_SHUTDOWN_TIMEOUT = 300;

    /**
     * Default timeout value for starting server
     */
    public static final int DEFAULT_START_TIMEOUT = 300;

    /**
     * Default session save wait time
     */
    public static final long DEFAULT_EDITSESSION_SAVE_WAIT = 1000L;

    /**
     * Default session activate wait time
     */
    public static final long DEFAULT_SESSION_ACTIVATE_WAIT = 120000L;

    /**
     * Default edit session start wait time
     */
    public static final int DEFAULT_EDITSTART_WAIT = 60000;

    /**
     * Default edit session timeout  wait time
     */
    public static final int DEFAULT_EDITSTART_TIMEOUT = 120000;

    /**
     * Wait interval between two polls for server operations
     */
    public static final long POLL_DELAY_SERVER_OPS = 2000L;

    /**
     *  Clustering settings for entity
     */

    // entities that may be targeted to a cluster
    public static final boolean CLUSTER_ALLOWED_APPLICATION = true;
    /**
     * These flags are compile-time constants, and javac inlines them into every class that reads
     * them. Changing a value means recompiling those readers as well.
     */
    public static final boolean CLUSTER_ALLOWED_JDBCDATASOURCE = true;
    public static final boolean CLUSTER_ALLOWED_JMSSYSRES = true;

    public static final boolean CLUSTER_ALLOWED_JMSCONNFACTORY = true;
    public static final boolean CLUSTER_ALLOWED_MAXTHRDCONSTR = true;
    public static final boolean CLUSTER_ALLOWED_MINTHRDCONSTR = true;
    public static final boolean CLUSTER_ALLOWED_WORKMGR = true;

    // entities that may not be targeted to a cluster
    public static final boolean CLUSTER_ALLOWED_JDBCDATASTORE = false;
    public static final boolean CLUSTER_ALLOWED_FILESTORE = false;
    public static final boolean CLUSTER_ALLOWED_JMSSERVER = false;
    public static final boolean CLUSTER_ALLOWED_SAFAGENT = false;

    /**
     *  Security related settings
     */
    public static final String SECURITY_ROLEMAPPER_DEFAULT =
        "XACMLRoleMapper";

    /**
     * Oracle, jdbc connection string constants
     */
    public static final String ORACLE_DB_URL_PREFIX = "jdbc:oracle:thin:@";

    /**
     * Constants to determine which domain targets to display
     */
    public static final String DOMAIN_TARGETS_FLAG_SHOW_ALL = "SHOW_ALL";
    /**
     * Each selection flag has a _RUNNING twin whose value is the base value followed by
     * "_RUNNING".
     */
    public static final String DOMAIN_TARGETS_FLAG_SHOW_ALL_RUNNING =
        "SHOW_ALL_RUNNING";
    public static final String DOMAIN_TARGETS_FLAG_ONLY_CLUSTER =
        "ONLY_CLUSTER";
    public static final String DOMAIN_TARGETS_FLAG_ONLY_CLUSTER_RUNNING =
        "ONLY_CLUSTER_RUNNING";
    public static final String DOMAIN_TARGETS_FLAG_ONLY_SASRVR =
        "ONLY_SASRVR";
    public static final String DOMAIN_TARGETS_FLAG_ONLY_SASRVR_RUNNING =
        "ONLY_SASRVR_RUNNING";
    public static final String DOMAIN_TARGETS_FLAG_SASRVR_CLUSTER =
        "SASRVR_CLUSTER";
    public static final String DOMAIN_TARGETS_FLAG_SASRVR_CLUSTER_RUNNING =
        "SASRVR_CLUSTER_RUNNING";
    /**
     * Here the constant name says SRVRS but the value is "ONLY_SERVERS". Compare against the
     * value, not the name.
     */
    public static final String DOMAIN_TARGETS_FLAG_ONLY_SRVRS =
        "ONLY_SERVERS";
    public static final String DOMAIN_TARGETS_FLAG_ONLY_SRVRS_RUNNING =
        "ONLY_SERVERS_RUNNING";

    /**
     * OS commands to find data model and bit architecture of the system
     */
    //solaris will return the result in below format"32-bit /64-bit"
    public static final String OS_DATAMODEL_SOLARIS_CMD = "isainfo -b";
    // no command on windows
    public static final String OS_DATAMODEL_WINDOWS_CMD = "";
    //linux will return one of the following in below format: "i686" corresponds to 32 bit and "x86_64" corresponds to 64 bit
    public static final String OS_DATAMODEL_LINUX_CMD = "uname -m";


    /**
     *Query to check oracle db version
     */
    public static final String ORACLE_VERSION_QUERY =
        "select version from product_component_version where product like 'Oracle%'";

    /**
     * Query to get the location of datafiles in ORACLE server
     */
    public static final String ORACLE_DBFLOC_QUERY =
        "select name from v$datafile where rownum =1";

    /**
     * Query to check if a table exists in the connected db
     */
    public static final String ORACLE_TABLECHECK_QUERY =
        "SELECT COUNT(1) FROM USER_TABLES WHERE TABLE_NAME =";

    /**
     * Query to check if a tablespace with the given contents exists in the connected db
     */
    public static final String ORACLE_TABLESPACECHECK_QUERY =
        "SELECT COUNT(1) FROM DBA_TABLESPACES WHERE TABLESPACE_NAME='%s' AND " +
        "CONTENTS='%s'";

    /**
     * ORACLE_IS_SYS_USER_QUERY above writes 'SYS' literally rather than using this constant. Both
     * of its %s slots take the user being checked. It counts the roles held by exactly one of that
     * user and SYS, so a count of 0 means the user holds the same roles as SYS.
     */
    public static final String SYS_USER_NAME = "SYS";

    /**
     *Query to check user is SYS privileged user or not
     */
    public static final String ORACLE_IS_SYS_USER_QUERY =
        "SELECT COUNT(*) FROM (" +
        "SELECT GRANTED_ROLE FROM (SELECT GRANTED_ROLE " +
        "FROM DBA_ROLE_PRIVS WHERE GRANTEE='%s' MINUS SELECT " +
        "GRANTED_ROLE FROM DBA_ROLE_PRIVS WHERE GRANTEE='SYS') UNION ALL ( " +
        "SELECT GRANTED_ROLE FROM DBA_ROLE_PRIVS WHERE GRANTEE='SYS' " +
        "MINUS " +
        "SELECT GRANTED_ROLE FROM DBA_ROLE_PRIVS WHERE GRANTEE='%s'))";
    /**
     * Query to check which of the given system privileges a user has
     */
    public static final String ORACLE_PRIVILEGECHECK_QUERY =
        "SELECT PRIVILEGE FROM DBA_SYS_PRIVS WHERE GRANTEE='%s' AND PRIVILEGE IN (%s)";

    /**
     * Query to check which of the given roles a user has
     */
    public static final String ORACLE_ROLLCHECK_QUERY =
        "SELECT GRANTED_ROLE FROM DBA_ROLE_PRIVS WHERE GRANTEE='%s' AND GRANTED_ROLE IN (%s)";

    /**
     *Query to check the user existance against the ORACLE RDBMS connected
     */
    public static final String ORACLE_USER_QUERY =
        "SELECT COUNT(UPPER(USERNAME)) FROM DBA_USERS WHERE USERNAME='";

    /**
     * Weblogic Encryption tag text constant
     */
    public final static String ENCR_WL = "ENCR_WL";

    /**
     * ELM Encryption tag text constant
     */
    public final static String ENCR_EL = "ENCR_EL";

    /**
     * Server startup state messages
     */
    public static final String SERVER_SHUTDOWN = "  (Server is not running)";
    /**
     * These messages start with two spaces so they can be appended straight after a name. For
     * example, "ms1" + SERVER_RUNNING gives "ms1  (Server is running)".
     */
    public static final String SERVER_STARTING = "  (Server is starting)";
    public static final String SERVER_RUNNING = "  (Server is running)";

    /**
     * Cluster startup state messages
     */
    public static final String CLUSTER_SHUTDOWN = "  (Cluster is not running)";
    /**
     * Like the server messages, these start with two spaces for appending after a cluster name.
     */
    public static final String CLUSTER_RUNNING = "  (Cluster is running)";
    public static final String CLUSTER_PARTIALLY_RUNNING =
        "  (Cluster is partially running)";

}
