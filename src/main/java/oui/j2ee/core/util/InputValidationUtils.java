/*
 * Validates text input for a setup flow: regular expressions check HTTP URLs, plain digit strings
 * and two kinds of multi-host address lists, and two methods check a Vector of named database
 * parameters. The parameter checks share one rule: a value counts as absent when it is null, blank
 * after trimming or equals "NA" in any letter case. A present DB_CONNECT_STRING selects
 * connect-string mode, which forbids host, port and service values; otherwise all three are
 * required. Each check throws JOUIInvalidInputException at the first failure, so callers see one
 * error at a time.
 */
package oui.j2ee.core.util;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.message.MessageFormat;

public class InputValidationUtils {
    public static final String HTTP_URL_TYPE = "HTTP_URL";

    private static final String HTTP_URL_PATT = "^http[s]?://[-a-zA-Z0-9_.:]+[-a-zA-Z0-9_:@&?=+,.!/~#*'%$]*$";

    public static final String INTEGER_TYPE = "INTEGER";

    /**
     * One or more ASCII digits with no sign or separators: "007" passes, "-5" and "1,000" fail;
     * there is no length limit, so a passing value can still be too large for an int.
     */
    private static final String INTEGER_PATTERN = "^\\d+$";

    public static final String RACDB_URL_TYPE = "RACDB_URL";

    /**
     * Two or more host:port:service groups, each optionally followed by a comma. Example:
     * "h1:1521:svc,h2:1521:svc" passes, a lone "h1:1521:svc" fails, and a trailing comma is
     * accepted.
     */
    private static final String RACDB_URL_PATTERN = "([\\w.-]+:[0-9]+:[-\\w.]+,?){2,}";

    /**
     * Same shape without the service field: two or more host:port pairs, such as
     * "h1:6200,h2:6200".
     */
    private static final String RACDB_NEW_URL_PATTERN = "([\\w.-]+:[0-9]+,?){2,}";

    public boolean isValidHttpUrl(String url) {
        boolean valid = false;
        // The pattern is compiled on every call; its ^ and $ anchors make find() test the whole
        // string rather than any substring.
        Pattern p = Pattern.compile(HTTP_URL_PATT);
        Matcher matcher = p.matcher(url);

        if (matcher.find())
            valid = true;

        return valid;
    }
    
    public boolean isValidNumber(String number) {
        boolean valid = false;
        Pattern p = Pattern.compile(INTEGER_PATTERN);
        Matcher matcher = p.matcher(number);

        if (matcher.find())
            valid = true;

        return valid;
    }  
    
    /**
     * Validates the RACDB connect string host:port:sysID pattern
     * @param url
     */
    public boolean isValidRACDBUrl(String url) {
        // matches() is needed here because this pattern has no anchors; find() would accept extra
        // text around a valid list.
        Pattern p = Pattern.compile(RACDB_URL_PATTERN);

        Matcher matcher = p.matcher(url);
        return matcher.matches();

    }

    /**
     * Validates the RAC DB connect string HOST:PORT 
     * @param url
     * 
     */
    public boolean isValidRACONSUrl(String url) {
        Pattern p = Pattern.compile(RACDB_NEW_URL_PATTERN);

        Matcher matcher = p.matcher(url);
        return matcher.matches();

    }
    /**
	 *Validates the parameters required for RAC DB configuration using JDBC connection string 
	 *
	 * @param vector
	 * @return
	 * @throws JOUIInvalidInputException
	 */
	public boolean isValidParameterForRACDB(Vector vector) throws JOUIInvalidInputException  {
		String DB_CONNECT_STRING = (String) VectorUtil.retItem(vector, "DB_CONNECT_STRING");
		String DB_HOST_NAME = (String) VectorUtil.retItem(vector, "DB_HOST_NAME");
		String DB_HOST_PORT = (String) VectorUtil.retItem(vector, "DB_HOST_PORT");
		String DB_SYS_ID = (String) VectorUtil.retItem(vector, "DB_SYS_ID");
		String DB_USER_NAME = (String) VectorUtil.retItem(vector, "DB_USER_NAME");
		String DB_USER_PASSWORD = (String) VectorUtil.retItem(vector, "DB_USER_PASSWORD");

        // Starts in connect-string mode and leaves it when DB_CONNECT_STRING is absent by the
        // null, blank or "NA" rule.
        boolean isRACDbConnection = true;

        String errorMessage = null;
        if (DB_CONNECT_STRING == null || DB_CONNECT_STRING.equalsIgnoreCase("NA") || DB_CONNECT_STRING.trim().length() == 0) {
            isRACDbConnection = false;
        }
        // A connect string and individual host, port or service values are mutually exclusive: any
        // one of the three present alongside a connect string fails with ERROR_InvalidDBParam_MSG.
        // The connect string's own format is not checked.
        if (isRACDbConnection && ((DB_HOST_NAME != null && (!DB_HOST_NAME.equalsIgnoreCase("NA") && DB_HOST_NAME.trim().length() != 0))
                || (DB_HOST_PORT != null && (!DB_HOST_PORT.equalsIgnoreCase("NA") && DB_HOST_PORT.trim().length() != 0))
                || (DB_SYS_ID != null && (!DB_SYS_ID.equalsIgnoreCase("NA") && DB_SYS_ID.trim().length() != 0)))) {
				errorMessage = MessageFormat.formatKey("ERROR_InvalidDBParam_MSG");

			throw new JOUIInvalidInputException(errorMessage);
        }

        // Without a connect string, host, port and service are each required, checked in that
        // order, so only the first missing one is reported.
        if ( !isRACDbConnection) {
            if ( DB_HOST_NAME == null || DB_HOST_NAME.equalsIgnoreCase("NA") || DB_HOST_NAME.trim().length() == 0) {
                errorMessage = MessageFormat.formatMessage("DB Host Name ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
                throw new JOUIInvalidInputException(errorMessage);
            }
            if (DB_HOST_PORT == null || DB_HOST_PORT.equalsIgnoreCase("NA") || DB_HOST_PORT.trim().length() == 0) {
                errorMessage = MessageFormat.formatMessage("DB Port Number ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
                throw new JOUIInvalidInputException(errorMessage);
            }
            if (DB_SYS_ID == null || DB_SYS_ID.equalsIgnoreCase("NA") || DB_SYS_ID.trim().length() == 0) {
                errorMessage = MessageFormat.formatMessage("DB Service Name ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
                throw new JOUIInvalidInputException(errorMessage);
            }
        }
        // Credentials are required in both modes. Example: DB_CONNECT_STRING "na", host "db1",
        // port "1521", service "svc" plus user and password returns false; the same inputs with a
        // real connect string throw instead.
        if (DB_USER_NAME == null || DB_USER_NAME.equalsIgnoreCase("NA") || DB_USER_NAME.trim().length() == 0) {
            errorMessage = MessageFormat.formatMessage("DB User Name ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
            throw new JOUIInvalidInputException(errorMessage);
        }
        if (DB_USER_PASSWORD == null || DB_USER_PASSWORD.equalsIgnoreCase("NA") || DB_USER_PASSWORD.trim().length() == 0) {
            errorMessage = MessageFormat.formatMessage("DB User Password ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
            throw new JOUIInvalidInputException(errorMessage);
        }

        // true means connect-string mode, false means host, port and service mode.
        return isRACDbConnection;
    }
	/**
	 * Validates the input parameters required for RAC DB configuration using SQLPlus 
	 * 
	 * @param inputs 
	 * @return
	 * @throws JOUIInvalidInputException
	 */
    public boolean isValidParameterForRACDBSQLPlus(Vector inputs) throws JOUIInvalidInputException {
        // Same mode rules, check order and return meaning as isValidParameterForRACDB, with one
        // more required value.
        boolean isRACDbConnection = true;

        String SQLPLUS_EXECUTABLE = (String) VectorUtil.retItem(inputs, "SQLPLUS_EXECUTABLE");
        String DB_CONNECT_STRING = (String) VectorUtil.retItem(inputs, "DB_CONNECT_STRING");
        String DB_HOST_NAME = (String) VectorUtil.retItem(inputs, "DB_HOST_NAME");
        String DB_HOST_PORT = (String) VectorUtil.retItem(inputs, "DB_HOST_PORT");
        String DB_SYS_ID = (String) VectorUtil.retItem(inputs, "DB_SYS_ID");
        String DB_USER_NAME = (String) VectorUtil.retItem(inputs, "DB_USER_NAME");
        String DB_USER_PASSWORD = (String) VectorUtil.retItem(inputs, "DB_USER_PASSWORD");
        String errorMessage = null;
        if (DB_CONNECT_STRING == null || DB_CONNECT_STRING.equalsIgnoreCase("NA") || DB_CONNECT_STRING.trim().length() == 0) {
            isRACDbConnection = false;
        }
        if (isRACDbConnection && ((DB_HOST_NAME != null && (!DB_HOST_NAME.equalsIgnoreCase("NA") && DB_HOST_NAME.trim().length() != 0))
                || (DB_HOST_PORT != null && (!DB_HOST_PORT.equalsIgnoreCase("NA") && DB_HOST_PORT.trim().length() != 0))
                || (DB_SYS_ID != null && (!DB_SYS_ID.equalsIgnoreCase("NA") && DB_SYS_ID.trim().length() != 0)))) {
            {
				errorMessage = MessageFormat.formatKey("ERROR_InvalidDBParam_MSG");

                throw new JOUIInvalidInputException(errorMessage);
            }
        }

        if ( !isRACDbConnection) {
            if ( DB_HOST_NAME == null || DB_HOST_NAME.equalsIgnoreCase("NA") || DB_HOST_NAME.trim().length() == 0) {
                errorMessage = MessageFormat.formatMessage("DB Host Name ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
                throw new JOUIInvalidInputException(errorMessage);
            }
            if (DB_HOST_PORT == null || DB_HOST_PORT.equalsIgnoreCase("NA") || DB_HOST_PORT.trim().length() == 0) {
                errorMessage = MessageFormat.formatMessage("DB Port Number ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
                throw new JOUIInvalidInputException(errorMessage);
            }
            if (DB_SYS_ID == null || DB_SYS_ID.equalsIgnoreCase("NA") || DB_SYS_ID.trim().length() == 0) {
                errorMessage = MessageFormat.formatMessage("DB Service Name ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
                throw new JOUIInvalidInputException(errorMessage);
            }
        }

        // Required in both modes and checked after the host, port and service checks but before
        // the credentials; only its presence is tested, not whether the path exists.
        if (SQLPLUS_EXECUTABLE == null || SQLPLUS_EXECUTABLE.equalsIgnoreCase("NA") || SQLPLUS_EXECUTABLE.trim().length() == 0) {
            errorMessage = MessageFormat.formatMessage("SQLPlus executable ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
            throw new JOUIInvalidInputException(errorMessage);
        }

        if (DB_USER_NAME == null || DB_USER_NAME.equalsIgnoreCase("NA") || DB_USER_NAME.trim().length() == 0) {
            errorMessage = MessageFormat.formatMessage("DB User Name ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
            throw new JOUIInvalidInputException(errorMessage);
        }

        if (DB_USER_PASSWORD == null || DB_USER_PASSWORD.equalsIgnoreCase("NA") || DB_USER_PASSWORD.trim().length() == 0) {
            errorMessage = MessageFormat.formatMessage("DB User Password ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty"));
            throw new JOUIInvalidInputException(errorMessage);
        }

        return isRACDbConnection;
    }


}
