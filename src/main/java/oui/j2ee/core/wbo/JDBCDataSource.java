/*
 * Collects the settings of one JDBC data source, mostly as string fields, and writes them into the
 * domain configuration through JMX calls on the edit connection from WeblogicFactory. Several
 * setters parse their input up front and reject bad numbers or flags with
 * JOUIInvalidInputException, while the other setters store their values unchecked. The name is the
 * shared key: fetch looks up the system resource by name, and create, delete and exist all start
 * from fetch. create reuses or creates that resource and targets it. It then sets attributes on
 * the child MBeans for driver, data source, pool, XA and Oracle params, one call per attribute,
 * skipping most null fields.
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
import oui.j2ee.core.common.JDBCComponent;
import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIEncryptionFailedException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.util.CoreUtils;
import oui.j2ee.core.util.WeblogicSecurityUtil;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * Each instance describes one data source, identified by its name, and holds no MBean handle
 * between calls, so every operation looks the resource up again through fetch.
 */
public class JDBCDataSource implements ConfigObject {

    /*
     * Logger instance
     */
    private static final Logger logger = Logger.getLogger(JDBCDataSource.class.getName());

    public String getCapacityIncrement() {
        return capacityIncrement;
    }

    public void setCapacityIncrement(String capacityIncrement) {
        this.capacityIncrement = capacityIncrement;
    }

    /**
     * Kept as a string and not parsed by its setter; create later passes it to Integer.parseInt,
     * so "5" becomes CapacityIncrement 5, while non-numeric text surfaces as NumberFormatException
     * during create.
     */
    private String capacityIncrement = null;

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

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getDbHost() {
        return dbHost;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public String getDbPort() {
        return dbPort;
    }

    /**
     * Only checks that the text parses as an int. "1521" and "-1" are accepted, while " 1521" and
     * "99999999999" are rejected. A null argument also fails, because Integer.parseInt(null)
     * throws NumberFormatException. The original string is stored, not the parsed number.
     */
    public void setDbPort(String dbPort) throws JOUIInvalidInputException {
        try {
            Integer.parseInt(dbPort);
        } catch (NumberFormatException nfe) {
            throw new JOUIInvalidInputException("DB Port:" + dbPort + " is not an Integer");
        }
        this.dbPort = dbPort;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getGtxProtocol() {
        return gtxProtocol;
    }

    public void setGtxProtocol(String gtxProtocol) {
        this.gtxProtocol = gtxProtocol;
    }

    public String getIsXaInterface() {
        return isXaInterface;
    }

    /**
     * Accepts "true" or "false" in any letter case and stores the text unchanged. create reads it
     * with Boolean.parseBoolean, which also ignores case, so "TRUE" turns UseXaDataSourceInterface
     * on. A null argument throws NullPointerException from equalsIgnoreCase, not
     * JOUIInvalidInputException.
     */
    public void setIsXaInterface(String isXaInterface) throws JOUIInvalidInputException {
        if (!isXaInterface.equalsIgnoreCase("true") && !isXaInterface.equalsIgnoreCase("false")) {
            throw new JOUIInvalidInputException("XA Interface Enabled Flag:" + isXaInterface + " should be either true or false");
        }
        this.isXaInterface = isXaInterface;
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public String getTestTable() {
        return testTable;
    }

    public void setTestTable(String testTable) {
        this.testTable = testTable;
    }

    public String getTransactionTimeout() {
        return transactionTimeout;
    }

    /**
     * Same integer-only check as setDbPort; create later writes the parsed value as
     * XaTransactionTimeout.
     */
    public void setTransactionTimeout(String transactionTimeout) throws JOUIInvalidInputException {
        try {
            Integer.parseInt(transactionTimeout);
        } catch (NumberFormatException nfe) {
            throw new JOUIInvalidInputException("Transaction Time Out:" + transactionTimeout + " is not an Integer");
        }
        this.transactionTimeout = transactionTimeout;
    }

    public String getTestConnectionOnReserve() {
        return testConnectionOnReserve;
    }

    /**
     * Same true/false check as setIsXaInterface, including the NullPointerException on null input.
     */
    public void setTestConnectionOnReserve(String testConnectionOnReserve) throws JOUIInvalidInputException {
        if (!testConnectionOnReserve.equalsIgnoreCase("true") && !testConnectionOnReserve.equalsIgnoreCase("false")) {
            throw new JOUIInvalidInputException("Test Connection on Reserve Flag :" + testConnectionOnReserve + " should be either true or false");
        }
        this.testConnectionOnReserve = testConnectionOnReserve;
    }

    public String getRowPrefetchEnabled() {
        return rowPrefetchEnabled;
    }

    /**
     * Not validated; create converts it with Boolean.parseBoolean, so any text other than "true"
     * in some letter case, for example "yes", becomes false.
     */
    public void setRowPrefetchEnabled(String rowPrefetchEnabled) {
        this.rowPrefetchEnabled = rowPrefetchEnabled;
    }

    public String getRowPrefetchSize() {
        return rowPrefetchSize;
    }

    /**
     * Not validated here; create converts it with CoreUtils.convertToInt before writing
     * RowPrefetchSize.
     */
    public void setRowPrefetchSize(String rowPrefetchSize) {
        this.rowPrefetchSize = rowPrefetchSize;
    }

    /**
     * private variables to store the JDBC Data Source properties.
     */
    private String name = null;

    private String target = null;

    private String driverName = null;

    private String urlPrefix = null;

    private String userName = null;

    /**
     * Plain text as given by the caller; create never writes it directly, only the result of
     * WeblogicSecurityUtil.getWebLogicEncryptedText.
     */
    private String userPassword = null;

    private String dbHost = null;

    private String dbPort = null;

    private String dbId = null;

    private String gtxProtocol = null;

    /**
     * Stays null until setIsXaInterface is called. create treats null as "leave the XA driver
     * settings alone". Any non-null value, even "false", makes create write
     * UseXaDataSourceInterface and visit JDBCXAParams.
     */
    private String isXaInterface = null;

    private String jndiName = null;

    private String testTable = null;

    private String transactionTimeout = null;

    private String testConnectionOnReserve = null;

    private String rowPrefetchEnabled = null;

    private String rowPrefetchSize = null;

    /**
     * Defaults to true, and create writes RemoveInfectedConnections in both states, so a new
     * instance sets it to true unless a caller clears it.
     */
    private boolean removeInfectedConnections = true;

    /**
     * Defaults to 0, which is non-null, so create writes ConnectionCreationRetryFrequencySeconds
     * as 0 unless a caller explicitly sets null; the same holds for the next field.
     */
    private Integer connectionCreationRetryFrequencySeconds = 0;

    private Integer secondsToTrustAnIdlePoolConnection = 0;


    public void setRemoveInfectedConnections(boolean removeInfectedConnections) {
        this.removeInfectedConnections = removeInfectedConnections;
    }

    public boolean isRemoveInfectedConnections() {
        return removeInfectedConnections;
    }

    private String initialCapacity = null;

    /**
     * Primitive with default 0; create treats 0 as unset and writes XaRetryDurationSeconds only
     * for nonzero values, and only when isXaInterface is non-null.
     */
    private int xaRetryDurationSeconds;

    /**
     * Unvalidated; create reads it with Boolean.parseBoolean, and only when isXaInterface is
     * non-null and the resource has a JDBCXAParams child.
     */
    private String xaEndOnlyOnce;

    public String getInitialCapacity() {
        return initialCapacity;
    }

    /**
     * Same integer-only check as setDbPort; the value is not compared with the increment or
     * maximum capacity.
     */
    public void setInitialCapacity(String initialCapacity) throws JOUIInvalidInputException {
        try {
            Integer.parseInt(initialCapacity);
        } catch (NumberFormatException nfe) {
            throw new JOUIInvalidInputException("Connection Pool's Initial Capacity :" + initialCapacity + " is not an Integer");
        }
        this.initialCapacity = initialCapacity;
    }

    public int getXaRetryDurationSeconds() {
        return xaRetryDurationSeconds;
    }

    public void setXaRetryDurationSeconds(int xaRetryDurationSeconds) {
        this.xaRetryDurationSeconds = xaRetryDurationSeconds;
    }

    public String getXaEndOnlyOnce() {
        return xaEndOnlyOnce;
    }

    public void setXaEndOnlyOnce(String xaEndOnlyOnce) {
        this.xaEndOnlyOnce = xaEndOnlyOnce;
    }

    public String getMaxCapacity() {
        return maxCapacity;
    }

    /**
     * Same integer-only check as setDbPort.
     */
    public void setMaxCapacity(String maxCapacity) throws JOUIInvalidInputException {
        try {
            Integer.parseInt(maxCapacity);
        } catch (NumberFormatException nfe) {
            throw new JOUIInvalidInputException("Connection Pool's Max Capacity :" + maxCapacity + " is not an Integer");
        }
        this.maxCapacity = maxCapacity;
    }

    private String maxCapacity = null;

    /**
     * Used only for grid-link URLs: create passes it, with urlPrefix and dbId, to
     * JDBCComponent.getDBURLForDataSource when host, port or id is missing.
     */
    private String racNodeString = null;

    /**
     * Written as OnsNodeList only in the grid-link case with fanEnabled true; without it, not even
     * FanEnabled is set.
     */
    private String onsHostString = null;

    /**
     * Has an effect only together with the grid-link URL branch and a non-null onsHostString.
     */
    private boolean fanEnabled = false;

    /**
     * create writes XaSetTransactionTimeout only when this is true; false means the attribute is
     * not written at all.
     */
    private boolean xaSetTransactionTimeout = false;

    /**
     * Creating the JDBC Data Source on the domain.
     *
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
     * @throws JOUIEncryptionFailedException
     * @throws JOUINotInEditSessionException
     * @throws NullPointerException
     * @throws JOUIUnabletoConnectException
     */
    public void create() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUIEncryptionFailedException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException {
        createImpl();

    }

    /**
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
     * @throws JOUIEncryptionFailedException
     * @throws JOUINotInEditSessionException
     * @throws NullPointerException
     * @throws JOUIUnabletoConnectException
     */
    private void createImpl() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUIEncryptionFailedException, JOUINotInEditSessionException, NullPointerException, JOUIUnabletoConnectException {
        // Acts as create-or-update. When a resource with this name already exists, it is reused
        // and its attributes are set again. A second call therefore neither fails on the lookup
        // nor adds the same target twice.
        logger.log(Level.INFO, "Creating JDBC DataSource '" + getName() + "'");
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        ConfigObjectHelper helper = new ConfigObjectHelper();
        ObjectName targetServerObj = null;
        // A null target or the literal "NA" in any case means no targeting. Otherwise
        // ConfigObjectHelper resolves the name to an ObjectName before any resource is looked up
        // or created.
        if ((getTarget() != null) && !(getTarget().equalsIgnoreCase("NA"))) {
            targetServerObj = helper.getTarget(getTarget());
        }
        // Create the JDBC System Resource
        ObjectName jdbcSysResObj = fetch();
        // fetch yields null when no resource of this name exists, and only then is
        // createJDBCSystemResource invoked with the name.
        if (jdbcSysResObj == null) {
            jdbcSysResObj = (ObjectName) WeblogicFactory.getEditConnection().invoke(domainObject, "createJDBCSystemResource", new Object[]{getName()}, new String[]{"java.lang.String"});
        }
        // Still null only if the create call itself returned null; the exception is raised before
        // any child attribute is touched.
        if (jdbcSysResObj == null) {
            logger.log(Level.SEVERE, getName() + " JDBC DataSource creation failed");
            throw new JOUICreateMethodFailedException(getName() + " JDBC DataSource creation failed");
        }
        // Adding target to the Mbean object
        if ((targetServerObj != null) && (!helper.isTargetAssociated(jdbcSysResObj, targetServerObj))) {
            logger.log(Level.INFO, "Setting attribute Target to '" + getTarget() + "'");
            WeblogicFactory.getEditConnection().invoke(jdbcSysResObj, "addTarget", new Object[]{targetServerObj}, new String[]{"javax.management.ObjectName"});
        }
        // JDBCResource is the child MBean that owns the driver, data source, pool, XA and Oracle
        // param MBeans used below.
        ObjectName jdbcResource = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcSysResObj, "JDBCResource");
        if (getName() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCResource>Name to '" + getName() + "'");
            Attribute jdbcResourceName = new Attribute("Name", getName());
            WeblogicFactory.getEditConnection().setAttribute(jdbcResource, jdbcResourceName);
        }
        ObjectName jdbcResourceDriverParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcResource, "JDBCDriverParams");
        if (getDriverName() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCDriverParams>DriverName to '" + getDriverName() + "'");
            Attribute jdbcDriverName = new Attribute("DriverName", getDriverName());
            WeblogicFactory.getEditConnection().setAttribute(jdbcResourceDriverParams, jdbcDriverName);
        }
        // Becomes true when the URL is built from the RAC node string instead of host, port and
        // id; the FAN block at the end runs only when this is true.
        boolean gridLink = false;

        String jdbcUrl = null;
        Attribute jdbcDriverUrl = null;
        // All three of host, port and id must be non-null for the single-host URL. With host and
        // id set but port null, for example, control falls to the else branch, which builds the
        // grid-link URL from urlPrefix, racNodeString and dbId.
        if ((getDbHost() != null) && (getDbPort() != null) && (getDbId() != null)) {
            jdbcUrl = JDBCComponent.getDBUrl(getDbHost(), getDbPort(), getDbId());
            logger.log(Level.INFO, "Setting attribute JDBCDriverParams>Url to '" + jdbcUrl + "'");
            jdbcDriverUrl = new Attribute("Url", jdbcUrl);
            WeblogicFactory.getEditConnection().setAttribute(jdbcResourceDriverParams, jdbcDriverUrl);
        } else {
            gridLink = true;
            jdbcUrl = JDBCComponent.getDBURLForDataSource(getUrlPrefix(), getRacNodeString(), getDbId());
            logger.log(Level.INFO, "Setting attribute JDBCDriverParams>Url to '" + jdbcUrl + "'");
            jdbcDriverUrl = new Attribute("Url", jdbcUrl);
            WeblogicFactory.getEditConnection().setAttribute(jdbcResourceDriverParams, jdbcDriverUrl);
        }
        // The password is encrypted first and written as the bytes of the encrypted string in the
        // platform default charset. A null result from the encryptor means PasswordEncrypted is
        // not written.
        WeblogicSecurityUtil secUtil = new WeblogicSecurityUtil();
        String encrPassword = secUtil.getWebLogicEncryptedText(getUserPassword());
        if (encrPassword != null) {
            logger.log(Level.INFO, "Setting attribute JDBCDriverParams>PasswordEncrypted");
            Attribute jdbcPasswordEncr = new Attribute("PasswordEncrypted", encrPassword.getBytes());
            WeblogicFactory.getEditConnection().setAttribute(jdbcResourceDriverParams, jdbcPasswordEncr);
        }
        // Any non-null flag, including "false", enters this block, so XA params below can be
        // written even when the XA interface is switched off.
        if (getIsXaInterface() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCDriverParams>UseXaDataSourceInterface to '" + getIsXaInterface() + "'");
            Attribute jdbcIsXaDSIntf = new Attribute("UseXaDataSourceInterface", Boolean.parseBoolean(getIsXaInterface()));
            WeblogicFactory.getEditConnection().setAttribute(jdbcResourceDriverParams, jdbcIsXaDSIntf);

            // The null check makes the retry and end-once writes optional when the resource
            // exposes no JDBCXAParams child.
            ObjectName jdbcXAParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcResource, "JDBCXAParams");
            if (jdbcXAParams != null) {
                // 0 is the field's default and is treated as unset.
                if (getXaRetryDurationSeconds() != 0) {
                    logger.log(Level.INFO, "Setting attribute JDBCXAParams>XaRetryDurationSeconds to '" + getXaRetryDurationSeconds() + "'");
                    Attribute xaRetryDurationSeconds = new Attribute("XaRetryDurationSeconds", getXaRetryDurationSeconds());
                    WeblogicFactory.getEditConnection().setAttribute(jdbcXAParams, xaRetryDurationSeconds);
                }
                if (getXaEndOnlyOnce() != null) {
                    logger.log(Level.INFO, "Setting attribute JDBCXAParams>XaEndOnlyOnce to '" + getXaEndOnlyOnce() + "'");
                    // Parsed with Boolean.parseBoolean, so anything other than "true" in some
                    // letter case writes false.
                    Attribute xaEndOnlyOnce = new Attribute("XaEndOnlyOnce", Boolean.parseBoolean(getXaEndOnlyOnce()));
                    WeblogicFactory.getEditConnection().setAttribute(jdbcXAParams, xaEndOnlyOnce);
                }
            }

        }
        // The user name goes in as a driver property named "user" rather than as an attribute. The
        // property is looked up first, so a repeated create updates it instead of adding another.
        ObjectName jdbcResourceDriverParamsProps = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcResourceDriverParams, "Properties");
        logger.log(Level.INFO, "Creating the JDBC driver params properties");
        if (getUserName() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCDriverParams>Properties>user to '" + getUserName() + "'");
            ObjectName propName = (ObjectName) WeblogicFactory.getEditConnection().invoke(jdbcResourceDriverParamsProps, "lookupProperty", new Object[]{"user"}, new String[]{"java.lang.String"});
            if (propName == null) {
                propName = (ObjectName) WeblogicFactory.getEditConnection().invoke(jdbcResourceDriverParamsProps, "createProperty", new Object[]{"user"}, new String[]{"java.lang.String"});
                // A null from createProperty becomes JOUIUnabletoGetMbeanObjectException, so the
                // Value write below never targets a null ObjectName.
                if (propName == null) {
                    throw new JOUIUnabletoGetMbeanObjectException("Error while creating property JDBCDriverParams>Properties>user");
                }
            }
            Attribute attrName = new Attribute("Value", getUserName());
            WeblogicFactory.getEditConnection().setAttribute(propName, attrName);
        }
        ObjectName jdbcDataSourceParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcResource, "JDBCDataSourceParams");
        if (getJndiName() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCDataSourceParams>JNDINames '" + getJndiName().toString() + "'");
            // JNDINames is an array attribute; it is set to a one-element array holding just this
            // name.
            Attribute jdbcDsJndiNames = new Attribute("JNDINames", new String[]{getJndiName()});
            WeblogicFactory.getEditConnection().setAttribute(jdbcDataSourceParams, jdbcDsJndiNames);
        }
        if (getGtxProtocol() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCDataSourceParams>GlobalTransactionsProtocol '" + getGtxProtocol() + "'");
            Attribute jdbcDsGtpAttr = new Attribute("GlobalTransactionsProtocol", getGtxProtocol());
            WeblogicFactory.getEditConnection().setAttribute(jdbcDataSourceParams, jdbcDsGtpAttr);
        }
        if (getRowPrefetchEnabled() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCDataSourceParams>RowPrefetch '" + getRowPrefetchEnabled() + "'");
            Attribute rowPrefetchAttr = new Attribute("RowPrefetch", Boolean.parseBoolean(getRowPrefetchEnabled()));
            WeblogicFactory.getEditConnection().setAttribute(jdbcDataSourceParams, rowPrefetchAttr);
        }
        if (getRowPrefetchSize() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCDataSourceParams>RowPrefetchSize '" + getRowPrefetchSize() + "'");
            Attribute rowPrefetchSizeAttr = new Attribute("RowPrefetchSize", CoreUtils.convertToInt(getRowPrefetchSize()));
            WeblogicFactory.getEditConnection().setAttribute(jdbcDataSourceParams, rowPrefetchSizeAttr);
        }
        ObjectName jdbcConnPoolParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcResource, "JDBCConnectionPoolParams");
        if (getTestTable() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>TestTableName '" + getTestTable() + "'");
            Attribute jdbcConnPoolTestTableAttr = new Attribute("TestTableName", getTestTable());
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, jdbcConnPoolTestTableAttr);
        }
        if (getTestConnectionOnReserve() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>TestConnectionsOnReserve '" + getTestConnectionOnReserve() + "'");
            Attribute testConnReserve = new Attribute("TestConnectionsOnReserve", Boolean.parseBoolean(getTestConnectionOnReserve()));
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, testConnReserve);
        }
        if (getInitialCapacity() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>InitialCapacity '" + getInitialCapacity() + "'");
            // Integer.parseInt here relies on setInitialCapacity having checked the text;
            // capacityIncrement, which its setter does not check, goes through the same call
            // below.
            Attribute initialCapacityAttr = new Attribute("InitialCapacity", Integer.parseInt(getInitialCapacity()));
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, initialCapacityAttr);
        }
        if (getCapacityIncrement() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>CapacityIncrement '" + getCapacityIncrement() + "'");
            Attribute capacityIncrementAttr = new Attribute("CapacityIncrement", Integer.parseInt(getCapacityIncrement()));
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, capacityIncrementAttr);
        }
        if (getMaxCapacity() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>MaxCapacity '" + getMaxCapacity() + "'");
            Attribute maxCapacityAttr = new Attribute("MaxCapacity", Integer.parseInt(getMaxCapacity()));
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, maxCapacityAttr);
        }

        // Non-null by default (0), so this write happens on every create unless the caller set the
        // field to null; the same applies to the next block.
        if (getConnectionCreationRetryFrequencySeconds() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>ConnectionCreationRetryFrequencySeconds '" + getConnectionCreationRetryFrequencySeconds() + "'");
            Attribute connRetryFreq = new Attribute("ConnectionCreationRetryFrequencySeconds", getConnectionCreationRetryFrequencySeconds());
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, connRetryFreq);
        }

        if (getSecondsToTrustAnIdlePoolConnection() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>SecondsToTrustAnIdlePoolConnection '" + getSecondsToTrustAnIdlePoolConnection() + "'");
            Attribute connRetryFreq = new Attribute("SecondsToTrustAnIdlePoolConnection", getSecondsToTrustAnIdlePoolConnection());
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, connRetryFreq);
        }

        // JDBCXAParams is read again here, independent of the isXaInterface flag, so
        // XaTransactionTimeout is written whenever transactionTimeout is set.
        ObjectName jdbcXaParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcResource, "JDBCXAParams");
        if (getTransactionTimeout() != null) {
            logger.log(Level.INFO, "Setting attribute JDBCXAParams>XaTransactionTimeout '" + getTransactionTimeout() + "'");
            Attribute jdbcXaTransTimeout = new Attribute("XaTransactionTimeout", Integer.parseInt(getTransactionTimeout()));
            WeblogicFactory.getEditConnection().setAttribute(jdbcXaParams, jdbcXaTransTimeout);
        }

        if (isXaSetTransactionTimeout()) {
            logger.log(Level.INFO, "Setting attribute JDBCXAParams>XaSetTransactionTimeout to 'true'");
            Attribute xaSetTransactionTimeout = new Attribute("XaSetTransactionTimeout", true);
            WeblogicFactory.getEditConnection().setAttribute(jdbcXaParams, xaSetTransactionTimeout);
        }

        // Both branches write the attribute, so the server value always follows the field, unlike
        // the null-skipped attributes above.
        if (this.isRemoveInfectedConnections()) {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>RemoveInfectedConnections to 'true'");
            Attribute infectedConn = new Attribute("RemoveInfectedConnections", true);
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, infectedConn);
        } else {
            logger.log(Level.INFO, "Setting attribute JDBCConnectionPoolParams>RemoveInfectedConnections to 'false'");
            Attribute infectedConn = new Attribute("RemoveInfectedConnections", false);
            WeblogicFactory.getEditConnection().setAttribute(jdbcConnPoolParams, infectedConn);
        }

        // FAN settings apply only to grid-link URLs and need both fanEnabled and a non-null
        // onsHostString; FanEnabled is only ever written as true here.
        if (gridLink && isFanEnabled()) {
            ObjectName jdbcOracleParams = (ObjectName) WeblogicFactory.getEditConnection().getAttribute(jdbcResource, "JDBCOracleParams");
            //set the FAN enabled and ONS host string attribute.
            Attribute attribute = null;
            if (null != getOnsHostString()) {
                logger.log(Level.INFO, "Setting attribute FanEnabled to 'true'");
                attribute = new Attribute("FanEnabled", true);
                WeblogicFactory.getEditConnection().setAttribute(jdbcOracleParams, attribute);
                logger.log(Level.INFO, "Setting attribute OnsNodeList to " + getOnsHostString());
                attribute = new Attribute("OnsNodeList", getOnsHostString());
                WeblogicFactory.getEditConnection().setAttribute(jdbcOracleParams, attribute);
            }
        }

        logger.log(Level.INFO, "JDBC DataSource '" + getName() + "' created");


    }

    /**
     * Delete the JDBC Data Source from the domain.
     *
     * @throws InstanceNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws IOException
     * @throws JOUINotInEditSessionException
     * @throws AttributeNotFoundException
     */
    public void delete() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException,
                JOUINotInEditSessionException, AttributeNotFoundException {
        // A missing resource is only logged as a warning and the method returns normally, so
        // calling delete again after a successful delete does not throw.
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        ObjectName configObject = fetch();
        if (configObject == null) {
            logger.log(Level.WARNING, "JDBC DataSource '" + getName() + "' does not exist");
        } else {
            ObjectName jdbcResource = (ObjectName)WeblogicFactory.getEditConnection().getAttribute(configObject, "JDBCResource");
            ObjectName jdbcResourceDriverParams = (ObjectName)WeblogicFactory.getEditConnection().getAttribute(jdbcResource, "JDBCDriverParams");
            ObjectName jdbcResourceDriverParamsProps = (ObjectName)WeblogicFactory.getEditConnection().getAttribute(jdbcResourceDriverParams, "Properties");
            // The "user" property is removed before the resource is destroyed; a null lookup
            // result skips straight to destroying the resource.
            ObjectName userProps = (ObjectName)WeblogicFactory.getEditConnection().invoke(jdbcResourceDriverParamsProps, "lookupProperty", new Object[]{"user"}, new String[]{"java.lang.String"});
            // delete the user property first
            if (userProps != null) {
                logger.log(Level.FINE, "Removing JDBC property 'user'");
                WeblogicFactory.getEditConnection().invoke(jdbcResourceDriverParamsProps, "destroyProperty", new Object[]{userProps}, new String[]{"javax.management.ObjectName"});
                logger.log(Level.FINE, "JDBC property 'user' removed");
            }
            // delete the jdbc data source
            WeblogicFactory.getEditConnection().invoke(domainObject, "destroyJDBCSystemResource", new Object[]{configObject}, new String[]{"javax.management.ObjectName"});
            logger.log(Level.WARNING, "JDBC DataSource '" + getName() + "' removed");

        }

    }

    /**
     * Returns true if the JDBC data source exists
     * @return boolean value, true - exists, false - does not exist
     * @throws InstanceNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws IOException
     * @throws AttributeNotFoundException
     * @throws JOUINotInEditSessionException
     */
    public boolean exist() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException,
                AttributeNotFoundException, JOUINotInEditSessionException {
        // Presence is decided only by fetch, so the answer reflects what the edit connection sees;
        // only the positive case is logged.
        ObjectName configObject = fetch();
        if (configObject == null) {
            return false;
        } else {
            logger.log(Level.INFO, "JDBC DataSource '" + getName() + "' exist");
            return true;
        }

    }

    /**
     * Fetch the JDBC Data Source object from the MBeanServer
     *
     * @return ObjectName of the Config Object.
     * @throws JOUINotInEditSessionException
     * @throws InstanceNotFoundException
     * @throws MBeanException
     * @throws ReflectionException
     * @throws IOException
     */
    public ObjectName fetch() throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException, ReflectionException, IOException {

        ObjectName configObject = null;
        ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
        // The name is the only lookup key, so two instances with the same name resolve to the same
        // resource.
        configObject = (ObjectName)WeblogicFactory.getEditConnection().invoke(domainObject, "lookupJDBCSystemResource", new Object[]{getName()}, new String[]{"java.lang.String"});
        // null is returned when the system resource does not exist
        return configObject;
    }

    public void setRacNodeString(String racNodeString) {
        this.racNodeString = racNodeString;
    }

    public String getRacNodeString() {
        return racNodeString;
    }

    public void setOnsHostString(String onsHostString) {
        this.onsHostString = onsHostString;
    }

    public String getOnsHostString() {
        return onsHostString;
    }

    public void setFanEnabled(boolean fanEnabled) {
        this.fanEnabled = fanEnabled;
    }

    public boolean isFanEnabled() {
        return fanEnabled;
    }

    public void setXaSetTransactionTimeout(boolean xaSetTransactionTimeout) {
        this.xaSetTransactionTimeout = xaSetTransactionTimeout;
    }

    public boolean isXaSetTransactionTimeout() {
        return xaSetTransactionTimeout;
    }

    /**
     * Accepts null, which is the only way to make create skip
     * ConnectionCreationRetryFrequencySeconds.
     */
    public void setConnectionCreationRetryFrequencySeconds(Integer connectionCreationRetryFrequencySeconds) {
        this.connectionCreationRetryFrequencySeconds = connectionCreationRetryFrequencySeconds;
    }

    public Integer getConnectionCreationRetryFrequencySeconds() {
        return connectionCreationRetryFrequencySeconds;
    }

    /**
     * Accepts null, which is the only way to make create skip SecondsToTrustAnIdlePoolConnection.
     */
    public void setSecondsToTrustAnIdlePoolConnection(Integer secondsToTrustAnIdlePoolConnection) {
        this.secondsToTrustAnIdlePoolConnection = secondsToTrustAnIdlePoolConnection;
    }

    public Integer getSecondsToTrustAnIdlePoolConnection() {
        return secondsToTrustAnIdlePoolConnection;
    }
}
