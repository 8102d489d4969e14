/*
 * Stand-in for the Oracle JDBC driver's data source, which cannot be had here.
 * It hands on to the H2 database over TCP, in Oracle compatibility mode: the thin URL
 * jdbc:oracle:thin:@//host:port/service becomes an H2 TCP URL to the in-memory database
 * named by the service on the H2 server at host:port. The driver's network encryption
 * properties and internal_logon are not H2's and are dropped.
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class OracleDataSource {

	private static final String THIN_PREFIX = "jdbc:oracle:thin:@//";

	private String user;

	private String password;

	private String url;

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setURL(String url) {
		this.url = url;
	}

	/** The encryption and logon properties have no H2 counterpart; user and password are set apart. */
	public void setConnectionProperties(Properties properties) {
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(toH2Url(url), user, password);
	}

	/** jdbc:oracle:thin:@//host:port/service to jdbc:h2:tcp://host:port/mem:service. */
	private static String toH2Url(String thinUrl) throws SQLException {
		if (thinUrl == null || !thinUrl.startsWith(THIN_PREFIX) || thinUrl.indexOf('/', THIN_PREFIX.length()) < 0) {
			throw new SQLException("Invalid thin URL: " + thinUrl);
		}
		String rest = thinUrl.substring(THIN_PREFIX.length());
		int slash = rest.indexOf('/');
		return "jdbc:h2:tcp://" + rest.substring(0, slash) + "/mem:" + rest.substring(slash + 1)
				+ ";DB_CLOSE_DELAY=-1;MODE=Oracle";
	}
}
