/*
 * Checks port probing against a socket held open and then closed, command execution with captured
 * output, environment values passed to a child process, failure on a non-zero exit or an
 * interrupt, and data-model detection. The commands rely on a POSIX shell and the echo, true and
 * false programs.
 */
package oui.j2ee.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oui.j2ee.core.exception.JOUIUnableToExecuteException;

class NetworkAndProcessTest {

	@TempDir
	Path dir;

	@Test
	void portsHeldAndFree() throws Exception {
		NetworkUtil net = new NetworkUtil();
		int freePort;
		// Port 0 picks a free port; once the try block closes the socket, both probes are expected
		// to see that same port as free.
		try (ServerSocket held = new ServerSocket(0)) {
			assertTrue(net.isRemotePortOpen("localhost", held.getLocalPort()));
			assertTrue(net.isLocalServerPortOpen(held.getLocalPort()));
			freePort = held.getLocalPort();
		}
		assertFalse(net.isRemotePortOpen("localhost", freePort));
		assertFalse(net.isLocalServerPortOpen(freePort));
	}

	@Test
	void runCommandReturnsOutputAndRefusesFailure() throws Exception {
		ProcessUtils process = new ProcessUtils();
		// Output is returned as written, including the trailing newline.
		assertEquals("hello world\n", process.runCommand("echo hello world"));
		// A non-zero exit and a program that cannot be found both surface as the same exception.
		assertThrows(JOUIUnableToExecuteException.class, () -> process.runCommand("false"));
		assertThrows(JOUIUnableToExecuteException.class, () -> process.runCommand("no-such-program-x"));
		assertTrue(process.isExecutableInPath("true"));
		assertFalse(process.isExecutableInPath("no-such-program-x"));
	}

	@Test
	void runCommandWithSecureVarsAndExitCode() throws Exception {
		ProcessUtils process = new ProcessUtils();
		Path out = dir.resolve("out");
		// The value is read back through the shell's expansion into a file, not through captured
		// output.
		process.setSecureVars(Map.of("SECRET_VALUE", "s3cret"));
		process.runCommand(new String[] { "sh", "-c", "echo $SECRET_VALUE > " + out }, 30);
		assertEquals("s3cret", Files.readString(out).trim());
		assertThrows(JOUIUnableToExecuteException.class,
				() -> process.runCommand(new String[] { "sh", "-c", "exit 3" }, 30));
		// An interrupt is set in advance; the command closes its output and sleeps, and the call
		// is expected to throw rather than wait it out.
		Thread.currentThread().interrupt();
		assertThrows(JOUIUnableToExecuteException.class,
				() -> process.runCommand(new String[] { "sh", "-c", "exec >&- 2>&-; sleep 5" }, 30));
		// Checks that the interrupt flag is still set after the call, and clears it so later tests
		// do not start interrupted.
		assertTrue(Thread.interrupted());
	}

	@Test
	void osDataModelRunsUname() throws Exception {
		String arch = System.getProperty("os.arch");
		// The expected value is "64" whenever os.arch contains "64", and "32" otherwise.
		assertEquals(arch.contains("64") ? "64" : "32", new OSUtils().getOsDataModel());
	}
}
