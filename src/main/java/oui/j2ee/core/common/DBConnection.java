package oui.j2ee.core.common;

import java.sql.Connection;

/**
 * Holds a database connection together with the error met while opening it, if any.
 */
public class DBConnection {

	private Connection orclConn;

	private String errorMessage;

	public Connection getOrclConn() {
		return orclConn;
	}

	public void setOrclConn(Connection orclConn) {
		this.orclConn = orclConn;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
