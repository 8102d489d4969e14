package oui.j2ee.core.common;

/**
 * 
 * This class represents the SQLPlus construct which
 * collects all data for executing a SQLPlus session
 *
 */
public class SQLPlus {

    /** Oracle error codes to be ignored if encountered in SQLPlus output */
    public static final String[] ignoreORACodes =
        new String[] { "ORA-00955", "ORA-01408", "ORA-24034", "ORA-06512" };

    /** Default constructor */
    public SQLPlus() {}

    /** Constructor setting the connection attributes
     * 
     * @param dbHost Database Host
     * @param dbPort Database Server port
     * @param dbUser Database Admin User
     * @param dbPassword Database password
     * @param dbId Database identified
     * @param isSysDba System DBA role is required
     * @param sqlPlusExec SQLPLUS executable
     */
    public SQLPlus( String dbHost, String dbPort,
                    String dbUser, String dbPassword,
                    String dbId, boolean isSysDba, String sqlPlusExec ) {

        // Field initializers run before this body, so these assignments win over them. A null
        // sqlPlusExec here replaces the "sqlplus" default, which only the no-argument constructor
        // keeps.
        this.dbHost = dbHost;
        this.dbPort = dbPort;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        this.dbId = dbId;
        this.isSysDba = isSysDba;
        this.sqlPlusExec = sqlPlusExec;
    }

    /** Database Host attribute */
    private String dbHost = null;
    /** Database Port attribute */
    private String dbPort = null;
    /** Database Username attribute */
    private String dbUser = null;
    /** Database User Password attribute */
    private String dbPassword = null;
    /** Database Identifier attribute */
    private String dbId = null;
    /** In/Out Script file attribute */
    private String scriptFile = null;
    /** Script arguments attribute */
    private String scriptArgs = null;
    /** SQL Plus Executable */
    private String sqlPlusExec = "sqlplus";
    /** Boolean representing sysDba privilege required or not */
    private boolean isSysDba = false;
    /** Time out */
    private Long timeOut = null;
    /** Success string to scan for to determine output type */
    private String successString = null;
    /** Error String to scan for to determine output type */
    private String errorString = null;
    /** SQLPlus LogFile */
    private String logFile = null;

    /**
     * Database host
     * @return Database Host
     */
    public String getDbHost() {
        return dbHost;
    }

    /**
     * Database host attribute set
     * @param dbHost database Host
     */
    public void setDbHost( String dbHost ) {
        this.dbHost = dbHost;
    }

    /**
     * Database Port
     * @return database Port
     */
    public String getDbPort() {
        return dbPort;
    }

    /**
     * Database Port attribute set
     * @param dbPort Database Port
     */
    public void setDbPort( String dbPort ) {
        this.dbPort = dbPort;
    }

    /**
     * Database User name
     * @return Database User
     */
    public String getDbUser() {
        return dbUser;
    }

    /**
     * Database user attribute set
     * @param dbUser Database User
     */
    public void setDbUser( String dbUser ) {
        this.dbUser = dbUser;
    }

    /**
     * Database Password
     * @return Database Password
     */
    public String getDbPassword() {
        return dbPassword;
    }

    /**
     * Database Password attribute setter
     * @param dbPassword database password
     */
    public void setDbPassword( String dbPassword ) {
        this.dbPassword = dbPassword;
    }

    /**
     * Database Id
     * @return database Id
     */
    public String getDbId() {
        return dbId;
    }

    /**
     * Database Id attribute setter
     * @param dbId database Id Attribute
     */
    public void setDbId( String dbId ) {
        this.dbId = dbId;
    }

    /**
     * Script file getter
     * @return in/out script file
     */
    public String getScriptFile() {
        return scriptFile;
    }

    /**
     * Script file setter
     * @param scriptFile in/out script File
     */
    public void setScriptFile( String scriptFile ) {
        this.scriptFile = scriptFile;
    }

    /**
     * Time out getter
     * @return Time out
     */
    public Long getTimeOut() {
        // This is null until set, and unboxing it to a long in that state throws
        // NullPointerException.
        return timeOut;
    }

    /**
     * Time Out attribute setter
     * @param timeOut Time out
     */
    public void setTimeOut( Long timeOut ) {
        this.timeOut = timeOut;
    }

    /**
     *  Success String getter
     * @return Success String
     */
    public String getSuccessString() {
        return successString;
    }

    /**
     * Success String Attribute setter
     * @param successString Success String
     */
    public void setSuccessString( String successString ) {
        this.successString = successString;
    }

    /**
     * Error String getter
     * @return Error String
     */
    public String getErrorString() {
        return errorString;
    }

    /**
     * Error String attribute setter
     * @param errorString Error String
     */
    public void setErrorString( String errorString ) {
        this.errorString = errorString;
    }

    /**
     * SQL PLUS executable getter
     * @return SQL Plus Exec (location)
     */
    public String getSqlPlusExec() {
        return sqlPlusExec;
    }

    /**
     *  Sqlplus excutable setter
     * @param sqlPlusExec Sqlplus Exec
     */
    public void setSqlPlusExec( String sqlPlusExec ) {
        this.sqlPlusExec = sqlPlusExec;
    }

    /**
     * Script Arguments getter
     * @return Script arguments
     */
    public String getScriptArgs() {
        return scriptArgs;
    }

    /**
     * Script arguments setter
     * @param scriptArgs Script arguments
     */
    public void setScriptArgs( String scriptArgs ) {
        this.scriptArgs = scriptArgs;
    }

    /**
     * logfile getter
     * @return log file
     */
    public String getLogFile() {
        return logFile;
    }

    /**
     * LogFile setter
     * @param logFile Logfile
     */
    public void setLogFile( String logFile ) {
        this.logFile = logFile;
    }

    /**
     * boolean checking system DBA privilege
     * @return System DBA privilege
     */
    public boolean isSysDba() {
        return isSysDba;
    }

    /**
     * Flag set to System DBA privilege required
     * @param isSysDba System DBA
     */
    public void setSysDba( boolean isSysDba ) {
        this.isSysDba = isSysDba;
    }

    /**
     * Connection String used in SQLPlus connection
     * @return connection string
     */
    public String getConnectionString() {

        // For example, user "app", password "pw", host "dbhost", port "1521" and id "orcl" give
        // "app/pw@dbhost:1521/orcl". String concatenation turns any unset field into the text
        // "null". The result carries the password exactly as given.
        String url = getDbUser() + "/" + getDbPassword() + "@" + getDbHost() +
            ":" + getDbPort() + "/" + getDbId();

        // This adds " as sysdba" after the identifier, giving for example "app/pw@dbhost:1521/orcl
        // as sysdba".
        if ( isSysDba() )
            url = url + " as sysdba";

        return url;
    }


}
