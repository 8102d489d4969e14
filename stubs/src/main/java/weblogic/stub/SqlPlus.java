/*
 * Stand-in for the database's sqlplus command-line client, which cannot be had here (started by
 * the stubs/sqlplus script). Takes user/password@host:port/dbId [as sysdba] @script [args],
 * replaces &1, &2 ... in the script with the arguments, runs its statements on the H2 server
 * that oracle.jdbc.pool.OracleDataSource hands on to, and prints each query's column header and
 * rows, and each error as "ERROR" with an ORA- line.
 */
package weblogic.stub;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.pool.OracleDataSource;

public class SqlPlus {

	public static void main(String[] args) throws Exception {
		if (args.length < 2 || !args[1].startsWith("@")) {
			System.out.println("Usage: sqlplus user/password@host:port/dbId [as sysdba] @script [args]");
			System.exit(1);
		}
		String login = args[0].split("\\s+")[0];
		int slash = login.indexOf('/');
		int at = login.lastIndexOf('@');
		OracleDataSource source = new OracleDataSource();
		source.setUser(login.substring(0, slash));
		source.setPassword(login.substring(slash + 1, at));
		source.setURL("jdbc:oracle:thin:@//" + login.substring(at + 1));

		String script = new String(Files.readAllBytes(Paths.get(args[1].substring(1))));
		for (int i = args.length - 1; i >= 2; i--) {
			script = script.replace("&" + (i - 1), args[i]);
		}
		try (Connection connection = source.getConnection()) {
			for (String sql : script.split(";")) {
				sql = sql.trim();
				if (sql.isEmpty() || sql.equalsIgnoreCase("quit") || sql.equalsIgnoreCase("exit")) {
					continue;
				}
				run(connection, sql);
			}
		} catch (SQLException e) {
			System.out.println("ERROR:");
			System.out.println("ORA-01017: " + e.getMessage());
		}
	}

	private static void run(Connection connection, String sql) {
		try (Statement statement = connection.createStatement()) {
			if (statement.execute(sql)) {
				ResultSet rows = statement.getResultSet();
				ResultSetMetaData meta = rows.getMetaData();
				StringBuilder header = new StringBuilder();
				for (int c = 1; c <= meta.getColumnCount(); c++) {
					header.append(c > 1 ? " " : "").append(meta.getColumnLabel(c));
				}
				System.out.println(header);
				int count = 0;
				while (rows.next()) {
					StringBuilder row = new StringBuilder();
					for (int c = 1; c <= meta.getColumnCount(); c++) {
						row.append(c > 1 ? " " : "").append(rows.getString(c));
					}
					System.out.println(row);
					count++;
				}
				System.out.println(count + " rows selected.");
			} else {
				System.out.println("Statement processed.");
			}
		} catch (SQLException e) {
			System.out.println("ERROR at line 1:");
			System.out.println("ORA-" + String.format("%05d", e.getErrorCode()) + ": " + e.getMessage());
		}
	}
}
