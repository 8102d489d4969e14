package oui.j2ee.core.common;

import java.util.logging.Level;

/**
 * Logger interface for SQL script execution logging
 */
public interface SqlLogger {
	
	/**
	 * Logs specified message into a file or writer if initialized.  Otherwise 
	 * logs to logger specified.
	 * 
	 * @param level  Log level for this log message
	 * @param message Message to be logged
	 */
	public void writeLog(Level level, String message);
	
	/**
	 * Closes the log if initialized, does nothing if log doesn't exist.
	 */
	public void closeLog();
}
