/*
 * Opens Oracle JDBC connections through OracleDataSource and uses them to check credentials, fetch
 * single values or a column of values, and run SQL script files. getConnection is the way into the
 * database for every operation here: with secure set it goes through getEncryptedConnection, which
 * tries the algorithms in ORACLE_JDBC_ENCR_ALGO_LIST one by one via getEncryptedConnectionImpl;
 * otherwise it opens a plain connection. Each query and script method opens its own connection and
 * closes the statement, result set and connection in a finally block, so no connection is shared
 * between calls. Scripts are read either as one block of text (getSPFromFile) or as a list of
 * statements split on semicolons (getSQLFromFile), and tablespace clauses and token replacements
 * are applied before execution. Two further helpers probe RAC ONS endpoints over a raw socket and
 * build a multi-address connect descriptor.
 */
package oui.j2ee.core.common;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.pool.OracleDataSource;

import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoExecuteSqlException;

public class JDBCComponent
{
  private static final Logger logger = Logger.getLogger(JDBCComponent.class.getName());
  /**
   * Order matters: getEncryptedConnection offers these one at a time, strongest first, and keeps
   * the first one the driver accepts.
   */
  private static final String[] ORACLE_JDBC_ENCR_ALGO_LIST =
    { "AES256", "AES192", "AES128" };
  /**
   * Written to the SQL log at the start of each script run so that runs appended to the same log
   * can be told apart.
   */
  private static final String SQL_LOG_SEPARATOR = "---------------------------------------------";

  /**
   * Builds a thin-driver URL that names a service, with no checking of the parts; for example
   * "db1", "1521", "orcl" give "jdbc:oracle:thin:@//db1:1521/orcl".
   */
  public static String getDBUrl(String hostName, String portNum, String dbId)
  {
    return "jdbc:oracle:thin:@//" + hostName + ":" + portNum + "/" + dbId;
  }

  /**
   * Sets the credentials on the data source as well as passing props, and lets any SQLException
   * propagate so that each caller can turn it into its own exception type.
   */
  private Connection getDBConnection(String hostName, String portNum, String dbId, String userName,
      String userPassword, Properties props) throws SQLException
  {
    OracleDataSource ods = new OracleDataSource();
    ods.setUser(userName);
    ods.setPassword(userPassword);
    ods.setURL(getDBUrl(hostName, portNum, dbId));
    ods.setConnectionProperties(props);
    return ods.getConnection();
  }

  /**
   * Returns a DBConnection that holds either an open connection or an error message. The two
   * recognised failures return a null connection with a message; the message for an unsupported
   * algorithm starts with "Encryption algorithm", and that prefix is what getEncryptedConnection
   * tests to decide whether to try the next algorithm. Any other SQLException is logged and thrown
   * as JOUIUnabletoConnectException, which ends the whole attempt.
   */
  private DBConnection getEncryptedConnectionImpl(String hostName, String portNum, String dbId,
      String userName, String userPassword, String algorithm, boolean isSysDBA)
    throws JOUIUnabletoConnectException
  {
    DBConnection dbConnection = new DBConnection();
    Properties props = null;
    try
    {
      props = new Properties();
      // Only the single algorithm under test is offered, so a failure can be tied to that
      // algorithm.
      props.put("oracle.net.encryption_client", "requested");
      props.put("oracle.net.encryption_types_client", algorithm);
      if (isSysDBA) {
        // Asks the driver to log on with SYSDBA privilege; the same property is set on the
        // unencrypted path.
        props.put("internal_logon", "SYSDBA");
        logger.log(Level.INFO, "SYSDBA login");
      }
      dbConnection
        .setOrclConn(getDBConnection(hostName, portNum, dbId, userName, userPassword, props));
      // On success the message is cleared, so the caller's loop sees a connection and stops.
      dbConnection.setErrorMessage(null);
    }
    catch (SQLException e) {
      // This message leads to the next algorithm being tried, because the error text set below
      // starts with "Encryption algorithm".
      if (e.getMessage().contains("Unknown Encryption")) {
        logger.log(Level.WARNING, "Encryption algorithm " + algorithm + " not supported ");
        dbConnection.setOrclConn(null);
        dbConnection.setErrorMessage("Encryption algorithm " + algorithm + " not supported");
      }
      else if (e.getMessage().contains("ORA-12660")) {
        logger.log(Level.WARNING, "Database rejected the JDBC encryption requested by the client");
        dbConnection.setOrclConn(null);
        dbConnection
          .setErrorMessage("Database rejected the JDBC encryption requested by the client");
      }
      else {
        logger
          .log(Level.SEVERE, "SQL Exception: Error Code = " + e.getErrorCode() + ", SQL State = " +
            e.getSQLState() + ", Oracle DB Message = " + e.getMessage());

        throw new JOUIUnabletoConnectException("SQL Exception: Error Code = " + e.getErrorCode() +
          ", SQL State = " + e.getSQLState() + ", Oracle DB Message = " + e.getMessage());
      }
    }
    return dbConnection;
  }

  /**
   * Returns the connection from the first attempt that succeeds, or null. Example: if AES256 fails
   * with "Unknown Encryption" and AES192 connects, the AES192 connection is returned; if all three
   * are unsupported, the null from the AES128 attempt is returned. Any exception thrown by the
   * implementation passes straight through.
   */
  public Connection getEncryptedConnection(String hostName, String portNum, String dbId,
      String userName, String userPassword, boolean isSysDBA)
    throws JOUIUnabletoConnectException
  {
    DBConnection dbConnection = new DBConnection();
    // Try each algorithm in turn; stop on success or on any failure other than an unsupported algorithm
    for (String algoName : ORACLE_JDBC_ENCR_ALGO_LIST)
    {
      dbConnection = getEncryptedConnectionImpl(hostName, portNum, dbId, userName, userPassword, 
        algoName, isSysDBA);
      // The error message is read only when the connection is null, and the implementation sets a
      // message in both branches that leave the connection null.
      if ((dbConnection.getOrclConn() != null) || 
        (!dbConnection.getErrorMessage().startsWith("Encryption algorithm"))) {
        break;
      }
    }
    return dbConnection.getOrclConn();
  }

  /**
   * Puts the user name and password into props and also sets them on the data source. Any
   * SQLException is logged with its error code, SQL state and message, and thrown as
   * JOUIUnabletoConnectException.
   */
  private Connection getUnEncryptedConnection(String hostName, String portNum, String dbId,
      String userName, String userPassword, boolean isSysDBA)
    throws JOUIUnabletoConnectException
  {
    Connection orclConn = null;
    try {
      Properties props = new Properties();
      props.put("user", userName);
      props.put("password", userPassword);
      if (isSysDBA) {
        props.put("internal_logon", "SYSDBA");
      }
      orclConn = getDBConnection(hostName, portNum, dbId, userName, userPassword, props);
    }
    catch (SQLException e) {
      logger.log(Level.SEVERE, "SQL Exception: Error Code = " + e.getErrorCode() + ", SQL State = " +
        e.getSQLState() + ", Oracle DB Message = " + e.getMessage());

      throw new JOUIUnabletoConnectException("SQL Exception: Error Code = " + e.getErrorCode() +
        ", SQL State = " + e.getSQLState() + ", Oracle DB Message = " + e.getMessage());
    }
    return orclConn;
  }

  /**
   * On the secure path this method throws rather than return null; on the plain path it returns
   * what the driver gives. Whatever is returned belongs to the caller, who must close it.
   */
  public Connection getConnection(String hostName, String portNum, String dbId, String userName,
      String userPassword, boolean secure, boolean isSysDBA)
    throws JOUIUnabletoConnectException
  {
    Connection orclConn = null;
    if (secure) {
      orclConn = getEncryptedConnection(hostName, portNum, dbId, userName, userPassword, 
        isSysDBA);

      if (orclConn == null) {
        logger.log(Level.SEVERE, "Unable to get an encrypted connection");
        throw new JOUIUnabletoConnectException("Unable to get an encrypted connection");
      }
    }
    else {
      orclConn = getUnEncryptedConnection(hostName, portNum, dbId, userName, userPassword, 
        isSysDBA);
    }
    return orclConn;
  }

  /**
   * Opens a connection and closes it at once, turning a connection failure into false instead of
   * an exception. Only JOUIUnabletoConnectException is caught here, so other runtime errors still
   * reach the caller.
   */
  public boolean isValidConnection(String hostName, String portNum, String dbId, String userName,
      String userPassword, boolean secure, boolean isSysDBA)
  {
    boolean valid = false;
    Connection orclConn = null;
    try {
      logger.log(Level.INFO, "Validating DB connection");
      orclConn = getConnection(hostName, portNum, dbId, userName, userPassword, secure, isSysDBA);
      if (orclConn != null)
        valid = true;
    }
    catch (JOUIUnabletoConnectException e) {
      logger.log(Level.SEVERE, e.getMessage());
      valid = false;
    } finally {
      try {
        if (orclConn != null)
          orclConn.close();
      }
      catch (SQLException e) {
        logger.log(Level.INFO, "Error while closing connections");
      }
    }

    return valid;
  }

  /**
   * Always connects with encryption (secure is passed as true) and returns the first column of the
   * first row as a string. No rows and a NULL first column both end in "Query returned nothing".
   * The query text is run exactly as given.
   */
  public String executeQuery(String hostName, String portNum, String dbId, String userName,
      String userPassword, String query, boolean isSysDBA)
    throws JOUIUnabletoExecuteSqlException, JOUIUnabletoConnectException
  {
    String result = null;
    Connection orclConn = null;
    Statement statement = null;
    ResultSet resultSet = null;
    // A fresh instance is used, but getConnection reads no instance state, so the result is the
    // same as calling it on this object.
    JDBCComponent jdbcComp = new JDBCComponent();
    try {
      logger.log(Level.INFO, "Query execution");
      orclConn = jdbcComp.getConnection(hostName, portNum, dbId, userName, userPassword, true, 
        isSysDBA);
      // A connection that has already closed is treated like a missing one and becomes a
      // JOUIUnabletoExecuteSqlException.
      if ((orclConn == null) || (orclConn.isClosed())) {
        logger.log(Level.SEVERE, "Unable to obtain DB connection");
        throw new JOUIUnabletoExecuteSqlException("Unable to obtain DB connection");
      }
      statement = orclConn.createStatement();
      if (statement == null) {
        logger.log(Level.SEVERE, "Unable to create DB statement");
        throw new JOUIUnabletoExecuteSqlException("Unable to create DB statement");
      }
      resultSet = statement.executeQuery(query);
      if (resultSet == null) {
        logger.log(Level.SEVERE, "Unable to get DB resultset");
        throw new JOUIUnabletoExecuteSqlException("Unable to get DB resultset");
      }
      if (resultSet.next()) {
        result = resultSet.getString(1);
      }
      if (result == null) {
        logger.log(Level.SEVERE, "Query returned nothing");
        throw new JOUIUnabletoExecuteSqlException("Query returned nothing");
      }
    }
    catch (SQLException e) {
      logger.log(Level.SEVERE, "SQL Exception: Error Code = " + e.getErrorCode() + ", SQL State = " +
        e.getSQLState() + ", Oracle DB Message = " + e.getMessage());

      throw new JOUIUnabletoExecuteSqlException("SQL Exception: Error Code = " + e.getErrorCode() +
        ", SQL State = " + e.getSQLState() + ", Oracle DB Message = " + e.getMessage());
    } catch (JOUIUnabletoExecuteSqlException e) {
      // Rethrown with the message only, so callers get the same exception type and text that was
      // logged above.
      throw new JOUIUnabletoExecuteSqlException(e.getMessage());
    } finally {
      try {
        // Errors while closing are only logged, so they never replace the returned value or an
        // exception that is already on its way out.
        if (statement != null) {
          statement.close();
        }
        if (resultSet != null) {
          resultSet.close();
        }
        if (orclConn != null)
          orclConn.close();
      }
      catch (SQLException e) {
        logger.log(Level.INFO, "Error while closing connections");
      }
    }
    return result;
  }

  /**
   * Reads the whole script as one text, to be sent to the database as a single statement by
   * executeStoredProcedure. A line is dropped when its trimmed, lower-cased text starts with "--",
   * "-", "rem", "set", "//" or "define"; this is a prefix test, so any line starting with those
   * characters is dropped, not only SQL*Plus commands. Blank lines are dropped, and each kept line
   * is added with a trailing newline. The tablespace passes then run on that text.
   */
  private String getSPFromFile(String scriptFile, String tableTblSpace, String indexTblSpace)
    throws IOException
  {
    FileInputStream fileStream = new FileInputStream(scriptFile);
    DataInputStream in = new DataInputStream(fileStream);
    BufferedReader br = new BufferedReader(new InputStreamReader(in));
    String sqlLine = "";

    StringBuilder queries = new StringBuilder("");
    try {
      while ((sqlLine = br.readLine()) != null)
        if ((!sqlLine.trim().toLowerCase().startsWith("--")) && 
          (!sqlLine.trim().toLowerCase().startsWith("-")) && 
          (!sqlLine.trim().toLowerCase().startsWith("rem")) && 
          (!sqlLine.trim().toLowerCase().startsWith("set")) && 
          (!sqlLine.trim().toLowerCase().startsWith("//")) && 
          (!sqlLine.trim().toLowerCase().startsWith("define")))
          if (sqlLine.trim().length() != 0)
            queries.append(sqlLine + "\n");
    }
    catch (IOException e)
    {
      throw new IOException(e.getMessage());
    } finally {
      try {
        in.close();
        br.close();
      } catch (IOException e) {
        logger.log(Level.SEVERE, "Unable to close input streams");
      }
    }
    br.close();
    in.close();

    // Append the tablespace clause to quoted CREATE TABLE / CREATE INDEX statements
    StringBuffer resultedQuery = new StringBuffer();
    // queriesCopy is a lower-cased copy used only for matching, so "CREATE TABLE" is found while
    // offsets still index into the original text in queries.
    int start = 0;int end = 0;
    StringBuffer queriesCopy = new StringBuffer(queries.toString().toLowerCase());
    if ((tableTblSpace != null) && (tableTblSpace.trim().length() > 0)) {
      // The dot does not match a newline, so each match runs only to the end of its line and
      // cannot reach the next statement.
      String createPattern = "create[\\s]+table.*";
      Pattern pattern = Pattern.compile(createPattern);
      Matcher matcher = pattern.matcher(queriesCopy);

      while (matcher.find()) {
        // The character just before "create" is taken as the opening quote, and the next
        // occurrence of that character after the match marks where the tablespace clause goes.
        // Example: "execute immediate 'create table t (a number)';" with tableTblSpace "DATA"
        // becomes "execute immediate 'create table t (a number) tablespace DATA';". A match at
        // offset 0 has no preceding character and is left unchanged.
        if (matcher.start() > 0) {
          String firstQuote = String.valueOf(queriesCopy.charAt(matcher.start() - 1));
          int lastQuoteIndex = queriesCopy.indexOf(firstQuote, matcher.start());
          start = matcher.start() - 1;
          if (start == 0)
            resultedQuery.append(queries.substring(start, matcher.start() - 1));
          else {
            // Copies the text between the end of the previous rewritten statement and the quote
            // that opens this one.
            resultedQuery.append(queries.substring(end, start));
          }
          end = lastQuoteIndex;
          resultedQuery.append(queries.substring(start, end) + " tablespace " + tableTblSpace);
        }
      }
      // The index pass below works on the text that the table pass produced
      resultedQuery.append(queries.substring(end));
      // The index pass must run on the table pass's output, so queries, its lower-cased copy and
      // the offsets are all reset to that text.
      queries = new StringBuilder(resultedQuery);
      queriesCopy = new StringBuffer(queries.toString().toLowerCase());
      resultedQuery.setLength(0);
      end = 0;
    }

    if ((indexTblSpace != null) && (indexTblSpace.trim().length() > 0)) {
      String indexPattern = "create[\\s]+index.*";
      Pattern pattern = Pattern.compile(indexPattern);
      Matcher matcher = pattern.matcher(queriesCopy);
      while (matcher.find()) {
        if (matcher.start() > 0) {
          String firstQuote = String.valueOf(queriesCopy.charAt(matcher.start() - 1));
          int lastQuoteIndex = queriesCopy.indexOf(firstQuote, matcher.start());

          start = matcher.start() - 1;
          if (start == 0)
            resultedQuery.append(queries.substring(start, matcher.start() - 1));
          else {
            resultedQuery.append(queries.substring(end, start));
          }
          end = lastQuoteIndex;
          resultedQuery.append(queries.substring(start, end) + " tablespace " + indexTblSpace);
        }
      }

    }

    // With no tablespace given, end is 0 and resultedQuery is empty, so the filtered text is
    // returned unchanged; with only the table pass run, this appends the whole table-pass text;
    // otherwise it adds the tail after the last closing quote.
    resultedQuery.append(queries.substring(end));

    return resultedQuery.toString();
  }

  /**
   * Splits a script into separate statements, with the semicolons removed. Comment and blank lines
   * are filtered as in getSPFromFile. Kept lines build up in sqlQuery, joined by spaces, until a
   * line ends a statement with a semicolon. Example: "create table t (" followed by "x number);"
   * gives one entry, "create table t ( x number)". Text after the last semicolon in the file stays
   * in sqlQuery when reading ends and is not returned.
   */
  private static ArrayList<String> getSQLFromFile(String scriptFile)
    throws IOException
  {
    FileInputStream fileStream = new FileInputStream(scriptFile);
    DataInputStream in = null;
    BufferedReader br = null;
    String sqlLine = "";
    StringBuilder sqlQuery = new StringBuilder("");
    boolean quoteCompeted = true;
    boolean quotePresent = false;

    String[] sqlLineArr = { sqlQuery.toString() };
    ArrayList<String> sqlList = new ArrayList<>();
    try {
      in = new DataInputStream(fileStream);
      br = new BufferedReader(new InputStreamReader(in));
      while ((sqlLine = br.readLine()) != null)
        if ((!sqlLine.trim().toLowerCase().startsWith("--")) && 
          (!sqlLine.trim().toLowerCase().startsWith("-")) && 
          (!sqlLine.trim().toLowerCase().startsWith("rem")) && 
          (!sqlLine.trim().toLowerCase().startsWith("set")) && 
          (!sqlLine.trim().toLowerCase().startsWith("//")) && 
          (!sqlLine.trim().toLowerCase().startsWith("define")))
          if (sqlLine.trim().length() != 0) {
            int quoteIndexLength = -1;
            sqlQuery.append(sqlLine);
            // An odd number of quotes means a string literal continues on the next line
            while ((quoteIndexLength = sqlLine.indexOf("'", quoteIndexLength + 1)) > -1) {
              quoteCompeted = !quoteCompeted;
              quotePresent = true;
            }

            // Semicolons inside a literal also split the text here; the buffer below puts those
            // pieces back together. Example: "insert into t values ('a;b');" splits into "insert
            // into t values ('a" and "b')", and the quotePresent path joins them again as "insert
            // into t values ('a;b')".
            sqlLineArr = quoteCompeted ? sqlQuery.toString().trim().split(";") : new String[] { sqlQuery.toString() };

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < sqlLineArr.length - 1; i++) {
              if (quotePresent) {
                buffer.append(sqlLineArr[i]);
                // Puts back the semicolon that split removed, so a semicolon inside a literal
                // stays in the statement.
                if (sqlQuery.indexOf(";") > 0)
                  buffer.append(";");
              }
              else {
                // Without quotes, each piece before the last is a complete statement.
                sqlList.add(sqlLineArr[i]);
                if (sqlQuery.indexOf(";") > 0)
                  buffer.append(";");
                quoteCompeted = true;
                quotePresent = false;
              }
            }
            sqlQuery = new StringBuilder("");

            // The last piece ends a statement only when the current line finished with it plus a
            // semicolon, matched in either direction. split drops a trailing empty piece, so
            // "a;b;" gives "b" as the last piece and "b;" matches the line.
            if (((sqlLineArr[sqlLineArr.length - 1] + ";").trim().endsWith(sqlLine.trim())) || 
              (sqlLine.trim().endsWith((sqlLineArr[sqlLineArr.length - 1] + ";").trim()))) {
              if (quotePresent) {
                sqlList.add(buffer.append(sqlLineArr[sqlLineArr.length - 1]).toString());
                quoteCompeted = true;
                quotePresent = false;
              }
              else {
                sqlList.add(sqlLineArr[sqlLineArr.length - 1]);
                quoteCompeted = true;
                quotePresent = false;
              }
            }
            else {
              // An unfinished piece is carried to the next line with a space, which also keeps the
              // joined statements free of newlines.
              sqlQuery.append(sqlLineArr[sqlLineArr.length - 1] + " ");
            }
          }
    }
    catch (IOException e) {
      throw new IOException(e.getMessage());
    }
    finally {
      try {
        in.close();
        br.close();
      } catch (IOException e) {
        logger.log(Level.SEVERE, "Unable to close input streams");
      }
    }
    return sqlList;
  }

  /**
   * Checks the file, connects, reads the whole script through getSPFromFile, applies replacements
   * and runs the entire text with a single executeUpdate. replacements is a comma-separated list
   * of token:value pairs. Each token is used as a regex and each value as a replaceAll replacement
   * string, so "$" and "\" in a value have special meaning. Example: "&SCHEMA:APPS" replaces every
   * "&SCHEMA" with "APPS".
   */
  public void executeStoredProcedure(String hostName, String portNum, String dbId, String userName, 
    String userPassword, String scriptFile, boolean secure, boolean isSysDBA, String replacements, 
    String logLocation, String tableTblSpace, String indexTblSpace)
    throws JOUIUnabletoExecuteSqlException, JOUIUnabletoConnectException
  {
    Connection orclConn = null;
    Statement statement = null;
    File file = null;
    JDBCComponent jdbcComp = new JDBCComponent();
    String queries = null;

    // Created before the try so that the finally block can close the log on every way out of the
    // method.
    SqlLogger sqlLogWriter = new SqlLoggerImpl(logger, logLocation);
    try
    {
      sqlLogWriter.writeLog(Level.INFO, SQL_LOG_SEPARATOR);
      sqlLogWriter.writeLog(Level.INFO, "Executing SQL script file [" + scriptFile + "]");
      file = new File(scriptFile);
      // The file is checked before connecting, so a missing or unreadable file fails without
      // opening a connection. This exception is not caught below and reaches the caller without
      // the "unsuccessful" log line.
      if ((!file.exists()) || (!file.isFile()) || (!file.canRead())) {
        sqlLogWriter.writeLog(Level.SEVERE, "Can't read SQL script file [" + scriptFile + "]");
        throw new JOUIUnabletoExecuteSqlException("Cant read SQL script file " +
          scriptFile);
      }

      boolean hasTokensToReplace = false;
      String[] replacementArray = null;
      if ((replacements != null) && (replacements.trim().length() != 0)) {
        hasTokensToReplace = true;
        replacementArray = replacements.split(",");
      }
      orclConn = jdbcComp.getConnection(hostName, portNum, dbId, userName, userPassword, secure, 
        isSysDBA);
      if (orclConn == null) {
        sqlLogWriter.writeLog(Level.SEVERE, "Unable to obtain DB connection");
        throw new JOUIUnabletoExecuteSqlException("Unable to obtain DB connection");
      }
      statement = orclConn.createStatement();
      if (statement == null) {
        sqlLogWriter.writeLog(Level.SEVERE, "Unable to create DB statement");
        throw new JOUIUnabletoExecuteSqlException("Unable to create DB statement");
      }
      // Tablespace clauses are inserted before the token replacement runs, so tokens inside a
      // tablespace name are replaced too.
      queries = getSPFromFile(scriptFile, tableTblSpace, indexTblSpace);
      if (hasTokensToReplace) {
        for (String replacement : replacementArray) {
          queries = queries.replaceAll(replacement.split(":")[0], replacement.split(":")[1]);
        }
      }
      int dbRet = statement.executeUpdate(queries);
      // A negative update count is treated as failure; zero is a success.
      if (dbRet < 0) {
        sqlLogWriter.writeLog(Level.SEVERE, "Error while executing SQL script from [" + 
          scriptFile + "]");
        throw new JOUIUnabletoExecuteSqlException("Error while SQL script from " + 
          scriptFile);
      }
      sqlLogWriter.writeLog(Level.INFO, "SQL script from [" + scriptFile + "] executed successfully");
    }
    catch (SQLException e) {
      sqlLogWriter.writeLog(Level.SEVERE, "SQL Exception: Error Code = " + e.getErrorCode() + 
        ", SQL State = " + e.getSQLState() + ", Oracle DB Message = " + e.getMessage());

      sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + scriptFile + "] execution was unsuccessful.");

      throw new JOUIUnabletoExecuteSqlException("SQL Exception: Error Code = " + e.getErrorCode() + 
        ", SQL State = " + e.getSQLState() + ", Oracle DB Message = " + e.getMessage());
    }
    catch (IOException e) {
      sqlLogWriter.writeLog(Level.SEVERE, "IOException: " + e.getMessage());
      sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + scriptFile + "] execution was unsuccessful.");
      throw new JOUIUnabletoExecuteSqlException("IOException: " + e.getMessage());
    } catch (JOUIUnabletoConnectException e) {
      sqlLogWriter.writeLog(Level.SEVERE, "Exception: " + e.getMessage());
      sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + scriptFile + "] execution was unsuccessful.");
      throw e;
    } finally {
      try {
        // The log is closed first, before the statement and the connection.
        sqlLogWriter.closeLog();
        if (statement != null) {
          statement.close();
        }
        if (orclConn != null)
          orclConn.close();
      }
      catch (SQLException e) {
        logger.log(Level.INFO, "Error while closing connections");
      }
    }
  }

  /**
   * Runs a script one statement at a time, using getSQLFromFile. For each statement that starts
   * with "create" and has no "tablespace" anywhere in it, the given tablespace is added to CREATE
   * TABLE or CREATE INDEX; then the token:value replacements are applied as in
   * executeStoredProcedure. Errors saying an object already exists are logged and skipped; any
   * other error stops the run. Changes are committed at the end only if autocommit is off.
   */
  public void executeSQLScript(String hostName, String portNum, String dbId, String userName, 
    String userPassword, String scriptFile, boolean secure, boolean isSysDBA, String replacements, 
    String logLocation, String tableTblSpace, String indexTblSpace)
    throws JOUIUnabletoExecuteSqlException, JOUIUnabletoConnectException
  {
    Connection orclConn = null;
    Statement statement = null;
    File file = null;
    String sqlQuery = null;

    boolean hasTokensToReplace = false;
    String[] replacementArray = null;

    SqlLogger sqlLogWriter = new SqlLoggerImpl(logger, logLocation);
    // Parsed before the try, so the pairs are split even when the file or the connection fails
    // later.
    if ((replacements != null) && (replacements.trim().length() != 0)) {
      hasTokensToReplace = true;
      replacementArray = replacements.split(",");
    }
    JDBCComponent jdbcComp = new JDBCComponent();
    try
    {
      sqlLogWriter.writeLog(Level.INFO, SQL_LOG_SEPARATOR);

      sqlLogWriter.writeLog(Level.INFO, "Executing SQL script file [" + scriptFile + "]");
      file = new File(scriptFile);
      if ((!file.exists()) || (!file.isFile()) || (!file.canRead())) {
        sqlLogWriter.writeLog(Level.SEVERE, "Cant read SQL script file [" + scriptFile + "]");

        throw new JOUIUnabletoExecuteSqlException("Cant read SQL script file " +
          scriptFile);
      }

      orclConn = jdbcComp.getConnection(hostName, portNum, dbId, userName, userPassword, secure, 
        isSysDBA);
      if ((orclConn == null) || (orclConn.isClosed())) {
        sqlLogWriter.writeLog(Level.SEVERE, "Unable to obtain DB connection");
        throw new JOUIUnabletoExecuteSqlException("Unable to obtain DB connection");
      }
      statement = orclConn.createStatement();
      if (statement == null) {
        sqlLogWriter.writeLog(Level.SEVERE, "Unable to create DB statement");
        throw new JOUIUnabletoExecuteSqlException("Unable to create DB statement");
      }
      ArrayList<String> sqlList = getSQLFromFile(scriptFile);
      for (String sql : sqlList) {
        String sqlCopy = sql.toLowerCase().trim();
        // matches needs the whole string to fit, and that works because getSQLFromFile joins lines
        // with spaces. Example: "CREATE  TABLE t (x number)" with tableTblSpace "DATA" becomes
        // "CREATE  TABLE t (x number) tablespace DATA".
        if ((sqlCopy.toLowerCase().trim().startsWith("create")) && 
          (!sqlCopy.contains("tablespace")))
          if (sqlCopy.matches("create[\\s]+table.*")) {
            if ((tableTblSpace != null) && (tableTblSpace.trim().length() > 0))
              sql = sql + " tablespace " + tableTblSpace;
          }
          else if ((sqlCopy.matches("create[\\s]+index.*")) && 
            (indexTblSpace != null) && (indexTblSpace.trim().length() > 0)) {
            sql = sql + " tablespace " + indexTblSpace;
          }

        sqlQuery = sql;
        if (hasTokensToReplace) {
          for (String replacement : replacementArray) {
            sqlQuery = sqlQuery.replaceAll(replacement.split(":")[0], 
              replacement.split(":")[1]);
          }
        }
        // Empty statements, such as the piece between two adjacent semicolons, are not sent to the
        // database.
        if (sqlQuery.length() > 0)
          try {
            statement.executeUpdate(sqlQuery);
          }
          catch (SQLException e) {
            // Objects that already exist are logged and skipped
            if ((e.getMessage().contains("ORA-00955")) || 
              (e.getMessage().contains("ORA-01408"))) {
              sqlLogWriter.writeLog(Level.SEVERE, "DB Object Exist: " + sqlQuery);
              sqlLogWriter.writeLog(Level.SEVERE, "Error while executing : \n" + e
                .getMessage());
            }
            else {
              // Rethrown carrying only the message, so the outer catch logs error code 0 and a
              // null SQL state, and the statements after this one are not run.
              throw new SQLException(e.getMessage());
            }
          }
      }
      sqlLogWriter.writeLog(Level.INFO, "SQL script [" + scriptFile + 
        "] execution completed successfully.");

      // A JDBC connection starts with autocommit on, so in that case each executeUpdate has
      // already committed and this commit is skipped.
      if (!orclConn.getAutoCommit())
        orclConn.commit();
    } catch (SQLException e) {
      sqlLogWriter.writeLog(Level.SEVERE, "SQL Exception: Error Code = " + e.getErrorCode() + 
        ", SQL State = " + e.getSQLState() + ", Oracle DB Message = " + e.getMessage());

      sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + scriptFile + "] execution was unsuccessful.");

      throw new JOUIUnabletoExecuteSqlException("SQL Exception: Error Code = " + e.getErrorCode() + 
        ", SQL State = " + e.getSQLState() + ", Oracle DB Message = " + e.getMessage());
    }
    catch (IOException e) {
      sqlLogWriter.writeLog(Level.SEVERE, "IOException: " + e.getMessage());
      sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + scriptFile + "] execution was unsuccessful.");
      throw new JOUIUnabletoExecuteSqlException("IOException: " + e.getMessage());
    } catch (JOUIUnabletoConnectException e) {
      sqlLogWriter.writeLog(Level.SEVERE, "Exception: " + e.getMessage());
      sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + scriptFile + "] execution was unsuccessful.");
      throw e;
    } catch (JOUIUnabletoExecuteSqlException e) {
      sqlLogWriter.writeLog(Level.SEVERE, "Exception: " + e.getMessage());
      sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + scriptFile + "] execution was unsuccessful.");
      throw e;
    } finally {
      try {
        sqlLogWriter.closeLog();
        if (statement != null) {
          statement.close();
        }
        if (orclConn != null)
          orclConn.close();
      }
      catch (SQLException e) {
        logger.log(Level.INFO, "Error while closing DB connections");
      }
    }
  }

  /**
   * Connects with encryption and returns the first column of every row, upper-cased, with NULL
   * turned into an empty string; rows "abc" and NULL give ["ABC", ""]. An empty result throws
   * "Query returned nothing".
   */
  public List<String> getResultedList(String hostName, String portNum, String dbId, String userName, 
    String userPassword, String query, boolean isSysDBA)
    throws JOUIUnabletoExecuteSqlException, JOUIUnabletoConnectException
  {
    List<String> result = new ArrayList<>();
    Connection orclConn = null;
    Statement statement = null;
    ResultSet resultSet = null;
    JDBCComponent jdbcComp = new JDBCComponent();
    try {
      logger.log(Level.INFO, "Query execution");
      orclConn = jdbcComp.getConnection(hostName, portNum, dbId, userName, userPassword, 
        true, isSysDBA);

      if ((orclConn == null) || (orclConn.isClosed())) {
        logger.log(Level.SEVERE, "Unable to obtain DB connection");
        throw new JOUIUnabletoExecuteSqlException("Unable to obtain DB connection");
      }
      statement = orclConn.createStatement();
      if (statement == null) {
        logger.log(Level.SEVERE, "Unable to create DB statement");
        throw new JOUIUnabletoExecuteSqlException("Unable to create DB statement");
      }
      resultSet = statement.executeQuery(query);
      if (resultSet == null) {
        logger.log(Level.SEVERE, "Unable to get DB resultset");
        throw new JOUIUnabletoExecuteSqlException("Unable to get DB resultset");
      }
      while (resultSet.next()) {
        result.add(resultSet.getString(1) != null ? resultSet.getString(1).toUpperCase() : 
          "");
      }
      if (result.size() == 0) {
        logger.log(Level.SEVERE, "Query returned nothing");
        throw new JOUIUnabletoExecuteSqlException("Query returned nothing");
      }
    }
    catch (SQLException e) {
      logger.log(Level.SEVERE, "SQL Exception: Error Code = " + e.getErrorCode() + ", SQL State = " + 
        e.getSQLState() + ", Oracle DB Message = " + e.getMessage());

      // A missing table or view is reported as a lack of privilege on system objects, matched on
      // the exact ORA-00942 text.
      if (e.getMessage().contains("ORA-00942: table or view does not exist")) {
        throw new JOUIUnabletoExecuteSqlException("SQL Exception: User do not have enough privilege to access system object.");
      }

      throw new JOUIUnabletoExecuteSqlException("SQL Exception: Error Code = " + e.getErrorCode() + ", SQL State = " + 
        e.getSQLState() + ", Oracle DB Message = " + e.getMessage());
    } catch (JOUIUnabletoExecuteSqlException e) {
      throw new JOUIUnabletoExecuteSqlException(e.getMessage());
    } finally {
      try {
        if (statement != null) {
          statement.close();
        }
        if (resultSet != null) {
          resultSet.close();
        }
        if (orclConn != null)
          orclConn.close();
      }
      catch (SQLException e) {
        logger.log(Level.INFO, "Error while closing connections");
      }
    }
    return result;
  }

  /**
   * Like the other executeQuery, but it prepares the query and binds each entry of sqlParams as a
   * string to placeholders 1 to n in order. With "select x from t where a = ? and b = ?" and
   * {"1","2"}, "1" is bound to the first ? and "2" to the second. A null array binds nothing.
   */
  public String executeQuery(String hostName, String portNum, String dbId, String userName, 
    String userPassword, String query, String[] sqlParams, boolean isSysDBA)
    throws JOUIUnabletoExecuteSqlException, JOUIUnabletoConnectException
  {
    String result = null;
    Connection orclConn = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    JDBCComponent jdbcComp = new JDBCComponent();
    try {
      logger.log(Level.INFO, "Query execution");
      orclConn = jdbcComp.getConnection(hostName, portNum, dbId, userName, userPassword, 
        true, isSysDBA);

      if ((orclConn == null) || (orclConn.isClosed())) {
        logger.log(Level.SEVERE, "Unable to obtain DB connection");
        throw new JOUIUnabletoExecuteSqlException("Unable to obtain DB connection");
      }
      statement = orclConn.prepareStatement(query);
      if (statement == null) {
        logger.log(Level.SEVERE, "Unable to create DB statement");
        throw new JOUIUnabletoExecuteSqlException("Unable to create DB statement");
      }
      if (sqlParams != null) {
        for (int i = 0; i < sqlParams.length; i++)
          statement.setString(i + 1, sqlParams[i]);
      }
      resultSet = statement.executeQuery();
      if (resultSet == null) {
        logger.log(Level.SEVERE, "Unable to get DB resultset");
        throw new JOUIUnabletoExecuteSqlException("Unable to get DB resultset");
      }
      if (resultSet.next()) {
        result = resultSet.getString(1);
      }
      if (result == null) {
        logger.log(Level.SEVERE, "Query returned nothing");
        throw new JOUIUnabletoExecuteSqlException("Query returned nothing");
      }
    }
    catch (SQLException e) {
      logger.log(Level.SEVERE, "SQL Exception: Error Code = " + e.getErrorCode() + ", SQL State = " + 
        e.getSQLState() + ", Oracle DB Message = " + e.getMessage());

      throw new JOUIUnabletoExecuteSqlException("SQL Exception: Error Code = " + e.getErrorCode() + ", SQL State = " + 
        e.getSQLState() + ", Oracle DB Message = " + e.getMessage());
    } catch (JOUIUnabletoExecuteSqlException e) {
      throw new JOUIUnabletoExecuteSqlException(e.getMessage());
    } finally {
      try {
        if (statement != null) {
          statement.close();
        }
        if (resultSet != null) {
          resultSet.close();
        }
        if (orclConn != null)
          orclConn.close();
      }
      catch (SQLException e) {
        logger.log(Level.INFO, "Error while closing connections");
      }
    }
    return result;
  }

  /**
   * Checks each host and port pair in the map's iteration order; the first failure throws a
   * RuntimeException and the remaining servers are not checked. An empty map does nothing.
   */
  public void checkRACONSConnectivity(Map<String, Integer> servers)
  {
    for (Map.Entry<String, Integer> server : servers.entrySet())
      checkONSService(server.getKey(), server.getValue().intValue());
  }

  /**
   * Sends a connect request over a plain socket and reads the reply line by line until a line
   * contains "success", ignoring case. Reaching the end of the stream without such a line counts
   * as failure, and every error is thrown as a RuntimeException naming host and port.
   */
  private void checkONSService(String host, int port)
  {
    boolean successTokenFound = false;
    String errorMessage = "Unabe to connect to Oracle RAC ONS service at " + host + ":" + port;
    try
    {
      // The pieces are written in this order, and the final CRLF pair ends the header block so
      // that the service replies.
      byte[] connectmessage = "POST /connect HTTP/1.1\r\nVersion: 3\r\nFormFactor:".getBytes();
      byte[] endconnect = "\r\n\r\n".getBytes();
      byte[] selfid = "\r\nSelfId: java; Home=".getBytes();
      Socket socket = new Socket();
      InetSocketAddress inetsocketaddress = new InetSocketAddress(host, port);
      socket.connect(inetsocketaddress, port);
      OutputStream socketOutputStream = socket.getOutputStream();
      OutputBuffer outputbuffer = new OutputBuffer(socketOutputStream);
      outputbuffer.putBytes(connectmessage, connectmessage.length);
      outputbuffer.putBytes(selfid, selfid.length);
      outputbuffer.putString("direct-connect");
      outputbuffer.putBytes(endconnect, endconnect.length);
      outputbuffer.flush();
      BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      String line;
      while ((line = br.readLine()) != null) {
        if (line.toLowerCase().contains("success")) {
          logger.info("Able to connect Oracle RAC ONS service at " + host + ":" + port);
          successTokenFound = true; break;
        }
      }
      // This exception is caught just below and wrapped again, so the final message contains
      // errorMessage twice.
      if (!successTokenFound)
        throw new RuntimeException(errorMessage); 
    }
    catch (Exception e) {
      logger.severe(e.getMessage());
      throw new RuntimeException(errorMessage + ". " + e.getMessage());
    }
  }

  /**
   * racUrl is a comma-separated list of host:port entries; only the first two colon-separated
   * parts of each entry are used. Example: prefix "jdbc:oracle:thin:", racUrl "n1:1521" and
   * service "svc" give
   * "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=n1)(PORT=1521)))(CONNECT_DATA=(SERVICE_NAME=svc)))".
   * Every entry becomes one ADDRESS element inside a single ADDRESS_LIST.
   */
  public static String getDBURLForDataSource(String driverPrefix, String racUrl, String serviceName) {
    String[] racNodes = racUrl.split(",");
    StringBuilder dbUrl = new StringBuilder(driverPrefix).append("@(DESCRIPTION=(ADDRESS_LIST=");

    for (String racNode : racNodes) {
      dbUrl.append("(ADDRESS=(PROTOCOL=TCP)(HOST=");
      dbUrl.append(racNode.split(":")[0]).append(")(PORT=");
      dbUrl.append(racNode.split(":")[1]).append("))");
    }
    dbUrl.append(")(CONNECT_DATA=(SERVICE_NAME=").append(serviceName).append(")))");
    return dbUrl.toString();
  }
}
