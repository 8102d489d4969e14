/*
 * Runs external programs, mostly sqlplus, as child processes and turns their exit code, output
 * text or running time into success or an exception. Each runner builds a ProcessBuilder with
 * stderr merged into stdout and reads the merged output line by line into a buffer. It then waits
 * for the exit code or checks the collected text, and in a finally block destroys the child and
 * closes its streams. The only shared state is secureVars, which only runCommand(String[], long)
 * reads, so it must be set before that call. runSQLPlusCommand also writes its progress to a
 * per-call SqlLogger.
 */
package oui.j2ee.core.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oui.j2ee.core.common.SQLPlus;
import oui.j2ee.core.common.SqlLogger;
import oui.j2ee.core.common.SqlLoggerImpl;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUIOperationTimedOutException;
import oui.j2ee.core.exception.JOUIUnableToExecuteException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;

/**
 *
 * {@code ProcessUtils} Util class having methods to execute sql files
 * using sqlplus command processes and other executables
 *
 */
public class ProcessUtils {
    private static final Logger logger = Logger.getLogger(ProcessUtils.class.getName());
    /**
     * Written at the start of every runSQLPlusCommand call to mark where each script's entries
     * begin in its log file.
     */
    private static final String SQL_LOG_SEPARATOR =
        "---------------------------------------------";

    //Variables added to the environment of processes started by runCommand(String[], long)
    private Map<String, String> secureVars = null;

    /**
     * Stores the caller's map itself, so later changes to that map show up in the next
     * runCommand(String[], long). A null or empty map means no variables are added.
     */
    public void setSecureVars(Map<String, String> secureVars) {
        this.secureVars = secureVars;
    }

    public Map<String, String> getSecureVars() {
        return secureVars;
    }

    /**
     * Reports whether the command can be started at all by starting it with no arguments. A true
     * result means the program actually began to run before being destroyed. False comes from an
     * IOException at start, such as the program not being found on the PATH; only IOException is
     * caught.
     */
    public boolean isExecutableInPath(String command) {
        boolean inPath = false;
        Process child = null;
        try {
            ProcessBuilder pb = new ProcessBuilder(command);
            pb.redirectErrorStream(true);
            child = pb.start();
            inPath = true;
        } catch (IOException e) {
            logger.log(Level.SEVERE, command + " cant be executed");
        } finally {
            if (child != null) {
                // Kills the child right after a successful start, so the check neither waits for
                // the program nor depends on its exit code.
                child.destroy();
            }
        }
        return inPath;
    }

    /**
     * Runs a program, with any arguments split on white space, and returns its combined stdout and stderr, with
     * each line ended by '\n'. No output gives an empty string. A start failure or a non-zero exit
     * throws JOUIUnableToExecuteException.
     */
    public String runCommand(String command) throws JOUIUnableToExecuteException {
        // Each stream is kept in its own variable so the finally block can close whichever ones
        // were opened, even when start or reading fails partway.
        Process child = null;
        InputStream stdin = null;
        InputStreamReader stdinStreamReader = null;
        BufferedReader stdinBufferedReader = null;

        StringBuffer commandResultsOut = new StringBuffer("");
        String line = null;

        try {
            // Example: "  ls   -l /tmp " trims to "ls   -l /tmp" and splits into ["ls", "-l",
            // "/tmp"]. An argument containing spaces cannot be passed this way, and quotes get no
            // special treatment.
            ProcessBuilder pb = new ProcessBuilder(command.trim().split("\\s+"));
            pb.redirectErrorStream(true);

            child = pb.start();

            stdinBufferedReader = new BufferedReader(stdinStreamReader = new InputStreamReader(stdin =
                                                                                               child.getInputStream()));

            // Output is drained to end of stream before waitFor, so a child that writes a lot
            // cannot block on a full pipe while this thread waits for its exit.
            while ((line = stdinBufferedReader.readLine()) != null) {
                commandResultsOut.append(line + '\n');
            }
            try {
                // Any non-zero exit code, such as 1, becomes an exception, and the output
                // collected so far is not returned.
                if (child.waitFor() != 0) {
                    logger.log(Level.SEVERE,
                               "Unable to execute command '" + command + "'. Process exited with exit code " +
                               child.exitValue());
                    throw new JOUIUnableToExecuteException("Unable to execute command '" + command +
                                                           "'. Process exited with exit code " + child.exitValue());
                }
            } catch (InterruptedException e) {
                // Interruption is turned into an IOException so that the outer catch reports it as
                // a failure to execute.
                throw new IOException(e);
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Unable to execute command '" + command + "'");
            // The new exception carries only the command text, not the cause or the output.
            throw new JOUIUnableToExecuteException("Unable to execute command '" + command + "'");
        } finally {
            try {
                if (child != null) {
                    // After a normal exit destroy has no effect; on an exception path it kills a
                    // child that may still be running.
                    child.destroy();
                }
                if (stdin != null) {
                    stdin.close();
                }
                if (stdinStreamReader != null) {
                    stdinStreamReader.close();
                }
                if (stdinBufferedReader != null) {
                    stdinBufferedReader.close();
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Unable to close input streams");
            }
        }
        return commandResultsOut.toString();
    }

    /**
     * @param command command and its arguments
     * @param timeOut time out in seconds
     * @throws JOUIUnableToExecuteException
     */
    public void runCommand(String[] command,
                           long timeOut) throws JOUIUnableToExecuteException {
        // Runs the command array as given, with no splitting, and with secureVars merged into its
        // environment. It fails if the child is still printing after timeOut seconds or exits
        // non-zero. Output goes only to the log, never to the caller.
        Process child = null;
        StringBuffer commandResultsOut = new StringBuffer("");

        InputStream stdin = null;
        InputStreamReader stdinStreamReader = null;
        BufferedReader stdinBufferedReader = null;

        try {
            // Time is kept in whole seconds by integer division of nanoTime. For example,
            // 2,500,000,000 ns becomes 2, so elapsed can run up to almost a second behind real
            // time.
            long startTime = System.nanoTime() / 1000000000l;
            long elapsed = 0;

            // Setup the environment to call command
            ProcessBuilder pb = new ProcessBuilder(command);
            pb.redirectErrorStream(true);

            //Add the secure variables if any
            if ((getSecureVars() != null) && (!getSecureVars().isEmpty())) {
                logger.info("Adding secure variables");
                Map<String, String> env = pb.environment();
                env.putAll(getSecureVars());
                logger.info("Secure variables added");
            }

            child = pb.start();

            stdinBufferedReader = new BufferedReader(stdinStreamReader = new InputStreamReader(stdin =
                                                                                               child.getInputStream()));

            String line = null;
            while ((line = stdinBufferedReader.readLine()) != null) {
                // elapsed is measured only when a line arrives, so a child that prints nothing is
                // never timed out here and is simply waited on until it exits.
                elapsed = (System.nanoTime() / 1000000000l) - startTime;
                commandResultsOut.append(line + '\n');
                // Blank lines are kept in the output but skip the timeout test.
                if (line.trim().length() == 0) {
                    continue;
                }
                // The test is strictly greater than. With timeOut 60, a line read at elapsed 60
                // passes and one at 61 throws; the finally block then destroys the still-running
                // child.
                if (elapsed > timeOut) {
                    logger.log(Level.INFO, commandResultsOut.toString());
                    logger.log(Level.SEVERE, "Operation timed out after '" + elapsed +
                               "' sec");
                    throw new JOUIOperationTimedOutException("Operation timed out after '" +
                                                             elapsed + "' sec");
                }
            }

            logger.log(Level.INFO, commandResultsOut.toString());

            // This is the time at which the last line was read, not the time of process exit.
            logger.log(Level.INFO, "Elapsed time in seconds " + elapsed);

            try {
                if (child.waitFor() != 0) {
                    logger.log(Level.SEVERE, "Process exited with exit code " +
                               child.exitValue());
                    throw new JOUIUnableToExecuteException("Process exited with exit code " +
                                                           child.exitValue());
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored before converting, so callers can still see that
                // the thread was interrupted.
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        } catch (IOException e) {
            // I/O failures and timeouts both leave as JOUIUnableToExecuteException carrying only
            // the original message.
            throw new JOUIUnableToExecuteException(e.getMessage());
        } catch (JOUIOperationTimedOutException e) {
            throw new JOUIUnableToExecuteException(e.getMessage());
        } finally {
            try {
                if (child != null) {
                    child.destroy();
                }
                if (stdin != null) {
                    stdin.close();
                }
                if (stdinStreamReader != null) {
                    stdinStreamReader.close();
                }
                if (stdinBufferedReader != null) {
                    stdinBufferedReader.close();
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Unable to close input streams");
            }
        }
    }
    
    /**
     * @param sqlPlus
     * @throws JOUIUnableToExecuteException
     * @throws JOUIInvalidInputException
     * @throws IOException
     */
    public void runSQLPlusCommand(SQLPlus sqlPlus) throws JOUIUnableToExecuteException,
            JOUIInvalidInputException, IOException {
        // The log writer is created first so that even an unreadable script gets its failure
        // written to the sqlPlus log file.
        SqlLogger sqlLogWriter = new SqlLoggerImpl(logger, sqlPlus.getLogFile());
        sqlLogWriter.writeLog(Level.INFO, SQL_LOG_SEPARATOR);
        File file = new File(sqlPlus.getScriptFile());
        // A missing or unreadable script fails with JOUIInvalidInputException before any process
        // starts.
        if (!file.exists() || !file.canRead()) {
            sqlLogWriter.writeLog(Level.SEVERE,
                                  "Can,t read SQL Script file [" + sqlPlus.getScriptFile() + "]");
            throw new JOUIInvalidInputException("Can,t read SQL Script file '" +
                                                sqlPlus.getScriptFile() + "'");
        }
        sqlLogWriter.writeLog(Level.INFO,
                              "Executing SQL script file [" + sqlPlus.getScriptFile() + "]");
        List <String> commands = new ArrayList<String>();
        // Example list: the executable, the connection string, "@/opt/s/run.sql", then the script
        // arguments. Args "a  b" become the separate entries "a" and "b" after the script.
        commands.add(sqlPlus.getSqlPlusExec());
        commands.add(sqlPlus.getConnectionString());
        commands.add("@" + sqlPlus.getScriptFile());

        if ((sqlPlus.getScriptArgs() != null) &&
            (sqlPlus.getScriptArgs().trim().length() != 0)) {
            String[] arguments = sqlPlus.getScriptArgs().split("\\s+");
            for (String arg : arguments) {
                commands.add(arg);
            }
        }

        Process child = null;
        StringBuffer commandResultsOut = new StringBuffer("");
        InputStream stdin = null;
        InputStreamReader stderrStreamReader = null;
        BufferedReader stdinBufferedReader = null;

        try {

            long startTime = System.nanoTime() / 1000000000l;
            long elapsed = 0;

            // The child runs in the script's directory, so relative paths inside the script
            // resolve there. For a bare file name getParentFile is null, and the JVM's working
            // directory is used.
            ProcessBuilder pb =
                new ProcessBuilder(commands).directory(new File(sqlPlus.getScriptFile()).getParentFile());
            pb.redirectErrorStream(true);


            child = pb.start();

            stdinBufferedReader =
                    new BufferedReader(new InputStreamReader(stdin =
                                                             child.getInputStream()));

            String line = null;
            while ((line = stdinBufferedReader.readLine()) != null) {
                elapsed = (System.nanoTime() / 1000000000l) - startTime;
                commandResultsOut.append(line + '\n');
                if (line.trim().length() == 0) {
                    continue;
                }
                // The same rule as runCommand(String[], long) applies here: the check runs only on
                // non-blank lines, in whole seconds, and only when elapsed is strictly greater
                // than sqlPlus.getTimeOut().
                if (elapsed > sqlPlus.getTimeOut()) {
                    sqlLogWriter.writeLog(Level.SEVERE,
                                          "Operation timed out after '" + elapsed + "' sec");
                    sqlLogWriter.writeLog(Level.INFO,
                                          commandResultsOut.toString());
                    sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + sqlPlus.getScriptFile() +
                                          "] execution was un-successful.");
                    throw new JOUIOperationTimedOutException("Operation timed out after '" +
                                                             elapsed + "' sec");
                }
            }

            // The child's exit code is never checked; success is judged only from the output text,
            // by the two tests below.
            sqlLogWriter.writeLog(Level.INFO, commandResultsOut.toString());

            // check success and error string
            if ((sqlPlus.getSuccessString() != null) &&
                (sqlPlus.getSuccessString().trim().length() != 0) &&
                (!commandResultsOut.toString().contains(sqlPlus.getSuccessString()))) {
                sqlLogWriter.writeLog(Level.SEVERE, "Command execution failed");
                sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + sqlPlus.getScriptFile() +
                                      "] execution was un-successful.");
                throw new JOUIUnableToExecuteException("Command execution failed");
            }

            // A configured error string fails the run if it appears anywhere, even when the
            // success string was also found.
            if ((sqlPlus.getErrorString() != null) &&
                (sqlPlus.getErrorString().trim().length() != 0) &&
                commandResultsOut.toString().contains(sqlPlus.getErrorString())) {
                sqlLogWriter.writeLog(Level.SEVERE, "Command execution failed");
                sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + sqlPlus.getScriptFile() +
                                      "] execution was un-successful.");
                throw new JOUIUnableToExecuteException("Command execution failed");
            }

            sqlLogWriter.writeLog(Level.INFO,
                                  "Elapsed time in seconds " + elapsed);
            sqlLogWriter.writeLog(Level.INFO,
                                  "SQL script from [" + sqlPlus.getScriptFile() +
                                  "] executed successfully");
        } catch (IOException e) {
            sqlLogWriter.writeLog(Level.SEVERE, "Exception : " + e.getMessage());
            sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + sqlPlus.getScriptFile() +
                                  "] execution was un-successful.");
            throw new JOUIUnableToExecuteException(e.getMessage());
        } catch (JOUIOperationTimedOutException e) {
            sqlLogWriter.writeLog(Level.SEVERE, "Exception : " + e.getMessage());
            sqlLogWriter.writeLog(Level.SEVERE, "SQL script [" + sqlPlus.getScriptFile() +
                                  "] execution was un-successful.");
            throw new JOUIUnableToExecuteException(e.getMessage());
        } finally {
            // The log is closed before the child is destroyed, so a stream-close error below goes
            // to the class logger rather than to the script log.
            sqlLogWriter.closeLog();
            try {
                if (child != null) {
                    child.destroy();
                }
                if (stdin != null) {
                    stdin.close();
                }
                if (stdinBufferedReader != null) {
                    stdinBufferedReader.close();
                }
                if (stderrStreamReader != null) {
                    stderrStreamReader.close();
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Unable to close input streams");
            }
        }
    }


    /**
     * Method to check whether sqlplus can connect to a given db or not
     * with the given credential and db details
     * @param sqlPlus
     * @param timeOut time out in seconds
     */
    public void checkSQLPlus(SQLPlus sqlPlus,
                             long timeOut) throws JOUIUnabletoConnectException {
        // Tests a connection by writing a one-query script, running sqlplus on it and inspecting
        // the output. Every failure, including a timeout or an I/O error, is rethrown as
        // JOUIUnabletoConnectException.
        Process child = null;
        StringBuffer commandResultsOut = new StringBuffer("");
        final String testSqlFile = "ouisqltest.tmp";
        final String testSqlContent = "select 1 as OUISQLTEST from dual;\nquit;";
        final String successString = "OUISQLTEST";

        InputStream stdin = null;
        InputStreamReader stdinStreamReader = null;
        BufferedReader stdinBufferedReader = null;

        try {

            long startTime = System.nanoTime() / 1000000000l;
            long elapsed = 0;

            //write the sql content to the test sql file
            Writer output = null;
            // The relative path puts the file in the JVM's working directory. No directory is set
            // on the builder below, so the child runs there too, and "@ouisqltest.tmp" resolves.
            // Every call uses this same file name.
            File file = new File(testSqlFile);
            if (file.exists()) {
                file.delete();
            }
            output = new BufferedWriter(new FileWriter(file));
            output.write(testSqlContent);
            // The writer is closed before sqlplus starts so that the content is on disk when the
            // script is read.
            output.close();

            List <String> commands = new ArrayList<String>();
            commands.add(sqlPlus.getSqlPlusExec());
            commands.add(sqlPlus.getConnectionString());
            commands.add("@" + testSqlFile);

            // Script args are passed after the test script, in the same way as in
            // runSQLPlusCommand.
            if ((sqlPlus.getScriptArgs() != null) &&
                (sqlPlus.getScriptArgs().trim().length() != 0)) {
                String[] arguments = sqlPlus.getScriptArgs().split("\\s+");
                for (String arg : arguments) {
                    commands.add(arg);
                }
            }
            ProcessBuilder pb = new ProcessBuilder(commands);
                pb.redirectErrorStream(true);

            child = pb.start();

            stdinBufferedReader = new BufferedReader(stdinStreamReader = new InputStreamReader(stdin =
                                                                                               child.getInputStream()));

            String line = null;
            while ((line = stdinBufferedReader.readLine()) != null) {
                elapsed = (System.nanoTime() / 1000000000l) - startTime;

                commandResultsOut.append(line + '\n');
                if (line.trim().length() == 0) {
                    continue;
                }

                // A non-blank line containing "ora-" in any case, such as "ORA-01017: ...", ends
                // the check at once with that line as the message. This test runs before the
                // timeout test.
                if (line.trim().toLowerCase().contains("ora-")) {
                    logger.log(Level.INFO, commandResultsOut.toString());
                    throw new JOUIUnabletoConnectException(line);
                }else if (elapsed > timeOut) {
                    logger.log(Level.SEVERE, "Operation timed out after '" + elapsed +
                               "' sec");
                    logger.log(Level.INFO, commandResultsOut.toString());
                    throw new JOUIOperationTimedOutException("Operation timed out after '" +
                                                             elapsed + "' sec");
                }
            }

            logger.log(Level.INFO, commandResultsOut.toString());

            // The query's column alias must be echoed back in the output; if it is missing, for
            // example because the login failed without an ORA- line, the check fails.
            if ((successString != null) &&
                (successString.trim().length() != 0) &&
                (!commandResultsOut.toString().contains(successString))) {
                logger.log(Level.SEVERE, "Command execution failed");
                throw new JOUIUnabletoConnectException("Command execution failed");
            }

            // Any occurrence of "error" in any case fails the check, even when the success string
            // was found. This includes longer words such as "errors".
            if (commandResultsOut.toString().toLowerCase().contains("error")) {
                logger.log(Level.SEVERE, "Command execution failed");
                throw new JOUIUnabletoConnectException("Command execution failed");
            }

            logger.log(Level.INFO, "Elapsed time in seconds " + elapsed);
        } catch (JOUIUnabletoConnectException e) {
            // Rewrapping keeps only the message and drops the original stack trace.
            throw new JOUIUnabletoConnectException(e.getMessage());
        } catch (IOException e) {
            throw new JOUIUnabletoConnectException(e.getMessage());
        } catch (JOUIOperationTimedOutException e) {
            throw new JOUIUnabletoConnectException(e.getMessage());
        } finally {
            try {
                if (child != null) {
                    child.destroy();
                }
                // The test file is deleted on every path, including failures after it was written.
                File file = new File(testSqlFile);
                if (file.exists()) {
                    file.delete();
                }

                if (stdin != null) {
                    stdin.close();
                }
                if (stdinStreamReader != null) {
                    stdinStreamReader.close();
                }
                if (stdinBufferedReader != null) {
                    stdinBufferedReader.close();
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Unable to close input streams");
            }
        }
    }


}
