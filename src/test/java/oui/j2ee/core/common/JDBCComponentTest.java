/*
 * Runs JDBCComponent and the SQLPlus runner against an H2 TCP server that is started once for the
 * class on a free port. Every call goes to localhost, database orcl, as user app. The query and
 * sqlPlus helpers fix the connection arguments, so each test varies only the SQL, the password or
 * the script. All tests share one database, so each creates tables under its own names (ITEMS_A,
 * SP_T1, PLUS_T1).
 */
package oui.j2ee.core.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oui.j2ee.core.exception.JOUIUnableToExecuteException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoExecuteSqlException;
import oui.j2ee.core.util.ProcessUtils;

class JDBCComponentTest {

	static Server h2;
	static String port;
	static final String DB = "orcl";
	final JDBCComponent jdbc = new JDBCComponent();

	@TempDir
	Path dir;

	@BeforeAll
	static void startDatabase() throws Exception {
		// The port is read from a socket that closes at once, leaving it free for H2 to bind.
		try (ServerSocket free = new ServerSocket(0)) {
			port = String.valueOf(free.getLocalPort());
		}
		// With -ifNotExists the first connection creates the orcl database instead of being
		// refused.
		h2 = Server.createTcpServer("-tcpPort", port, "-ifNotExists").start();
		// This throwaway query makes the database exist before any test connects; its result is
		// ignored.
		new JDBCComponent().executeQuery("localhost", port, DB, "app", "pw",
				"select 1 from dual", false);
	}

	@AfterAll
	static void stopDatabase() {
		h2.stop();
	}

	private String query(String sql) throws Exception {
		return jdbc.executeQuery("localhost", port, DB, "app", "pw", sql, false);
	}

	@Test
	void connectionsSecurePlainAndRefused() throws Exception {
		try (Connection c = jdbc.getConnection("localhost", port, DB, "app", "pw", true, false)) {
			assertFalse(c.isClosed());
		}
		try (Connection c = jdbc.getConnection("localhost", port, DB, "app", "pw", false, true)) {
			assertFalse(c.isClosed());
		}
		try (Connection c = jdbc.getEncryptedConnection("localhost", port, DB, "app", "pw", false)) {
			assertNotNull(c);
		}
		assertTrue(jdbc.isValidConnection("localhost", port, DB, "app", "pw", false, false));
		// A wrong password is reported two ways: isValidConnection returns false, while
		// getConnection throws JOUIUnabletoConnectException.
		assertFalse(jdbc.isValidConnection("localhost", port, DB, "app", "wrong", false, false));
		assertThrows(JOUIUnabletoConnectException.class,
				() -> jdbc.getConnection("localhost", port, DB, "app", "wrong", true, false));
	}

	@Test
	void queriesWithParamsListsAndNothing() throws Exception {
		assertEquals("42", query("select 42 from dual"));
		// The parameter array is bound to the placeholders in array order.
		assertEquals("b", jdbc.executeQuery("localhost", port, DB, "app", "pw",
				"select ? || ? from dual", new String[] { "", "b" }, false));
		// getResultedList returns one string per row, so the two rows of system_range(1, 2) give
		// "1" and "2".
		assertEquals(List.of("1", "2"), jdbc.getResultedList("localhost", port, DB, "app", "pw",
				"select x from system_range(1, 2)", false));
		// An empty result set is an error, not a null or empty return.
		JOUIUnabletoExecuteSqlException e = assertThrows(JOUIUnabletoExecuteSqlException.class,
				() -> query("select 1 from dual where 1 = 0"));
		assertEquals("Query returned nothing", e.getMessage());
	}

	@Test
	void scriptsAndStoredProcedureCreateRows() throws Exception {
		Path script = Files.writeString(dir.resolve("create.sql"),
				"-- a comment\ncreate table ITEMS_TOK (id int, name varchar(20));\n"
						+ "insert into ITEMS_TOK values (1, 'one');\ninsert into ITEMS_TOK values (2, 'two');\n");
		Path log = dir.resolve("sql.log");
		// The pair "TOK:A" replaces TOK in the script text, so ITEMS_TOK becomes ITEMS_A. The
		// comment line is skipped, and the log file receives a completion line.
		jdbc.executeSQLScript("localhost", port, DB, "app", "pw", script.toString(), false, false,
				"TOK:A", log.toString(), null, null);
		assertEquals("2", query("select count(*) from ITEMS_A"));
		assertTrue(Files.readString(log).contains("execution completed successfully"));

		Path proc = Files.writeString(dir.resolve("proc.sql"), "insert into ITEMS_TOK values (3, 'three')\n");
		// The procedure file has no trailing semicolon and uses the same token replacement, so row
		// 3 lands in ITEMS_A.
		jdbc.executeStoredProcedure("localhost", port, DB, "app", "pw", proc.toString(), false, false,
				"TOK:A", null, null, null);
		assertEquals("three", query("select name from ITEMS_A where id = 3"));

		// H2 runs no PL/SQL, so the refusal shows the text that the tablespaces were added to
		Path block = Files.writeString(dir.resolve("block.sql"), "begin\nexecute immediate 'create table SP_T1 (a int)';\n"
				+ "execute immediate 'create index SP_I1 on SP_T1(a)';\nexecute immediate 'create table SP_T2 (a int)';\nend;\n");
		// The last two arguments add a tablespace clause inside each quoted statement: TBL for
		// each create table and IDX for the create index, as the refusal text shows.
		String refused = assertThrows(JOUIUnabletoExecuteSqlException.class, () -> jdbc.executeStoredProcedure("localhost",
				port, DB, "app", "pw", block.toString(), false, false, null, null, "TBL", "IDX")).getMessage();
		assertTrue(refused.contains("'create table SP_T1 (a int) tablespace TBL';\nexecute immediate 'create index SP_I1 "
				+ "on SP_T1(a) tablespace IDX';\nexecute immediate 'create table SP_T2 (a int) tablespace TBL'"), refused);

		// A script path that does not exist raises the same SQL exception, not an I/O error.
		assertThrows(JOUIUnabletoExecuteSqlException.class, () -> jdbc.executeSQLScript("localhost",
				port, DB, "app", "pw", dir.resolve("none.sql").toString(), false, false, null, null, null, null));
	}

	@Test
	void urlsForThinAndRac() {
		assertEquals("jdbc:oracle:thin:@//h:1521/svc", JDBCComponent.getDBUrl("h", "1521", "svc"));
		// Each host:port entry of the comma-separated list becomes one ADDRESS element, in the
		// order given.
		assertEquals("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=h1)(PORT=1521))"
				+ "(ADDRESS=(PROTOCOL=TCP)(HOST=h2)(PORT=1522)))(CONNECT_DATA=(SERVICE_NAME=svc)))",
				JDBCComponent.getDBURLForDataSource("jdbc:oracle:thin:", "h1:1521,h2:1522", "svc"));
	}

	@Test
	void onsConnectivitySucceedsOnlyOnSuccessLine() throws Exception {
		// The same exchange runs twice, and only the answer line differs between the two passes.
		for (String answer : new String[] { "Status: success", "Status: refused" }) {
			try (ServerSocket ons = new ServerSocket(0)) {
				// The peer reads request lines up to the first empty line before it answers. It
				// swallows its own errors, so only the assertions in the main thread decide the
				// result.
				Thread peer = new Thread(() -> {
					try (Socket s = ons.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						while (!in.readLine().isEmpty()) {
						}
						new PrintWriter(s.getOutputStream(), true).println(answer);
					} catch (Exception e) {
					}
				});
				peer.start();
				Map<String, Integer> servers = Map.of("localhost", ons.getLocalPort());
				if (answer.endsWith("success")) {
					// The success answer must pass without an exception, while the refused answer
					// must raise a RuntimeException.
					jdbc.checkRACONSConnectivity(servers);
				} else {
					assertThrows(RuntimeException.class, () -> jdbc.checkRACONSConnectivity(servers));
				}
				// Joining before the try block ends keeps the listening socket open until the peer
				// has answered.
				peer.join();
			}
		}
	}

	/**
	 * The executable is stubs/sqlplus, resolved against the working directory. Each runner built
	 * here points at the same H2 database and has a 60-second timeout.
	 */
	private SQLPlus sqlPlus(String password, String script, String args) {
		SQLPlus plus = new SQLPlus();
		plus.setSqlPlusExec(Path.of("stubs/sqlplus").toAbsolutePath().toString());
		plus.setDbHost("localhost");
		plus.setDbPort(port);
		plus.setDbId(DB);
		plus.setDbUser("app");
		plus.setDbPassword(password);
		plus.setScriptFile(script);
		plus.setScriptArgs(args);
		plus.setTimeOut(60L);
		return plus;
	}

	@Test
	void sqlPlusRunsScriptsThroughStandIn() throws Exception {
		// &1 and &2 are filled from the script arguments "T1 hello", so the script creates PLUS_T1
		// and inserts 'hello'.
		Path script = Files.writeString(dir.resolve("plus.sql"),
				"create table PLUS_&1 (v varchar(10));\ninsert into PLUS_&1 values ('&2');\nselect v as DONE from PLUS_&1;\nquit;\n");
		SQLPlus plus = sqlPlus("pw", script.toString(), "T1 hello");
		plus.setSuccessString("hello");
		plus.setErrorString("ORA-");
		plus.setLogFile(dir.resolve("plus.log").toString());
		ProcessUtils process = new ProcessUtils();
		// The first run succeeds. The row is then visible over JDBC, and the select's DONE column
		// heading is written to the log.
		process.runSQLPlusCommand(plus);
		assertEquals("hello", query("select v from PLUS_T1"));
		assertTrue(Files.readString(dir.resolve("plus.log")).contains("DONE"));

		// the table exists now, so the same script reports an error
		assertThrows(JOUIUnableToExecuteException.class, () -> process.runSQLPlusCommand(plus));

		// With no script, checkSQLPlus only tries the login, so a wrong password surfaces as
		// JOUIUnabletoConnectException.
		process.checkSQLPlus(sqlPlus("pw", null, null), 60);
		assertThrows(JOUIUnabletoConnectException.class,
				() -> process.checkSQLPlus(sqlPlus("wrong", null, null), 60));
	}
}
