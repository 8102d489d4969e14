/*
 * Sends SQL script execution messages to a file opened in append mode by the constructor, or to a
 * java.util.logging Logger when no file path is given or the file can't be opened. The canWriteLog
 * flag picks the route on each writeLog call, and closeLog sends later messages back to the
 * logger.
 */
package oui.j2ee.core.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation for SQLLogger interface
 */
public class SqlLoggerImpl implements SqlLogger  {

	/**
	 * Set true only after the file writer opens; closeLog clears it.
	 */
	boolean canWriteLog = false;
	
	Writer logWriter = null;
	 
	Logger logger = Logger.getAnonymousLogger();
	
	String logLocation = null;
	
	/**
	 * Constructs SqlLoggerImpl with logger and log
	 * 
	 * @param logger  Logger for this method
	 * @param logLoc  Location of log file, can be null
	 */
	public SqlLoggerImpl (Logger logger, String logLoc){
		// A null logger becomes an anonymous one, so later log calls need no null check.
		if(logger == null)logger = Logger.getAnonymousLogger();
		this.logger = logger;
		logLocation = logLoc;
		if(logLocation != null && logLocation.trim().length()>0){
			try{
				File logfile = new File(logLocation);			    
			    // The true flag appends to an existing file instead of truncating it.
			    logWriter = new BufferedWriter(new FileWriter(logfile,true));
			    logger.log(Level.INFO, "Creating SQL script execution  log file at [ " + logLocation +"]");
			    canWriteLog = true;
			}catch (Exception e){
				logger.log(Level.WARNING, "Can't create SQL script execution log file [ "+logLocation +"]"+
						" Exception : "+e.getMessage());
				canWriteLog = false;
			} 
		}
	}
	
	public void closeLog(){
		try{
			if(logWriter!=null)logWriter.close();
			// Later writeLog calls go to the logger instead of the closed writer.
			canWriteLog = false;
		}catch(IOException e){
			logger.log(Level.INFO, "Error while closing SQL script execution log file.");			
		}
	}
	
	public void writeLog(Level level, String message){
		
		try{
			if(canWriteLog){
				// The leading newline starts each message on its own line.
				logWriter.write("\n");
				logWriter.write(message);
			}else{
				logger.log(level, message);
			}
		}catch(IOException exc){
			logger.log(Level.WARNING, "Failed to message to SQL script execution log file [ "+logLocation +"]", exc);
			// On a write failure the message still reaches the logger at its own level.
			logger.log(level, message);
		}
	}
}
