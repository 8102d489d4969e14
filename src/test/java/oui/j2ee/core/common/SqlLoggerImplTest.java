/*
 * Writes one INFO message through SqlLoggerImpl to a file in a temporary directory, then checks
 * that the file holds it.
 */
package oui.j2ee.core.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlLoggerImplTest {

	@Test
	void writesToLogFile(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("sql.log");
		SqlLoggerImpl sqlLogger = new SqlLoggerImpl(Logger.getAnonymousLogger(), log.toString());
		sqlLogger.writeLog(Level.INFO, "created table T");
		// closeLog runs before the file is read, so the message has been written out by then.
		sqlLogger.closeLog();
		assertTrue(Files.readString(log).contains("created table T"));
	}
}
