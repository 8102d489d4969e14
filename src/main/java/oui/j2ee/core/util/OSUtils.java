/*
 * Works out whether the host uses a 64-bit or 32-bit data model. It reads the os.name system
 * property and, on Solaris or Linux, runs a shell command through runCommand and searches the
 * output for "64". Windows yields an empty string without running anything, and any other system
 * name raises JOUIUnsupportedOSException.
 */
package oui.j2ee.core.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import oui.j2ee.core.exception.JOUIUnableToExecuteException;
import oui.j2ee.core.exception.JOUIUnsupportedOSException;

/**
 * 
 * Get os data model information
 */
public class OSUtils {

    private static final Logger logger = Logger.getLogger(OSUtils.class.getName());

    /**
     * Check operating system and get data model
     * 
     * Now only support solaris, linux. Windows returns an empty string; any
     * other operating system throws an exception.
     * 
     * @return "64", "32" or an empty string
     * @throws JOUIUnsupportedOSException
     * @throws JOUIUnableToExecuteException
     */
    public String getOsDataModel() throws JOUIUnsupportedOSException, JOUIUnableToExecuteException {
        // Stays empty on Windows and when the command returns null, so callers must handle "" as
        // well as "64" and "32".
        String osDataModel = "";
        String output = "";
        String os = System.getProperty("os.name");
        if (os.contains("Solaris") || os.contains("SunOS")) {
            logger.log(Level.INFO, " Operating System is " + os);
            output = runCommand("isainfo -b");
            if (output != null) {
                if (output.contains("64")) {
                    osDataModel = "64";
                } else {
                    osDataModel = "32";
                }
            }
        } else if (os.contains("Linux")) {
            logger.log(Level.INFO, " Operating System is " + os);
            // A machine name such as "x86_64" or "aarch64" contains "64" and gives "64", while
            // "i686" does not and gives "32".
            output = runCommand("uname -m");
            if (output != null) {
                if (output.contains("64")) {
                    osDataModel = "64";
                } else {
                    osDataModel = "32";
                }
            }
        } else if (os.contains("Windows")) {
            logger.log(Level.INFO, " Operating System is '" + os + "'. But not supported in this version");
        } else {
            logger.log(Level.INFO, " Unrecognized Operating System " + os);
            throw new JOUIUnsupportedOSException(os + " is not supported for Get OS Data model query");
        }
        return osDataModel;
    }

    /**
     * Builds a new ProcessUtils on each call and returns its result unchanged; because the method
     * is public and not final, a subclass can override it to supply fixed output.
     */
    public String runCommand(String command) throws JOUIUnableToExecuteException {
        ProcessUtils processUtils = new ProcessUtils();
        return processUtils.runCommand(command);
    }
}
