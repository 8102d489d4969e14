/*
 * Covers the input validators, the RAC parameter checks over vectors of name and value input
 * elements, lookup by name in such vectors, dotted version comparison, date formatting, and a
 * process-wide authentication flag kept in a system property.
 */
package oui.j2ee.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.message.MessageFormat;

class InputAndVersionTest {

	/**
	 * Takes names and values alternately; an odd count would fail on the missing value with an
	 * index error.
	 */
	private static Vector<Object> inputs(String... nameValues) {
		Vector<Object> vector = new Vector<Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			vector.add(new OiilActionInputElement(nameValues[i], nameValues[i + 1]));
		}
		return vector;
	}

	@Test
	void urlAndNumberPatterns() {
		InputValidationUtils v = new InputValidationUtils();
		assertTrue(v.isValidHttpUrl("https://host.example:7001/console"));
		assertFalse(v.isValidHttpUrl("ftp://host"));
		// Leading zeros are accepted, but a sign is not.
		assertTrue(v.isValidNumber("007"));
		assertFalse(v.isValidNumber("-1"));
		// Two comma-separated entries pass, while a single entry is rejected for both DB and ONS
		// URLs.
		assertTrue(v.isValidRACDBUrl("h1:1521:svc,h2:1521:svc"));
		assertFalse(v.isValidRACDBUrl("h1:1521:svc"));
		assertTrue(v.isValidRACONSUrl("h1:6200,h2:6200"));
		assertFalse(v.isValidRACONSUrl("h1:6200"));
	}

	@Test
	void racParametersFromInputElements() throws Exception {
		InputValidationUtils v = new InputValidationUtils();
		// A connect string with a user name and password is enough to pass.
		assertTrue(v.isValidParameterForRACDB(inputs("DB_CONNECT_STRING", "h1:1521:s,h2:1521:s",
				"DB_USER_NAME", "u", "DB_USER_PASSWORD", "p")));
		// Host, port and SID without a connect string return false rather than throwing.
		assertFalse(v.isValidParameterForRACDB(inputs("DB_HOST_NAME", "h", "DB_HOST_PORT", "1521",
				"DB_SYS_ID", "s", "DB_USER_NAME", "u", "DB_USER_PASSWORD", "p")));

		// Giving a connect string together with a host name is refused with the invalid-parameter
		// message.
		JOUIInvalidInputException e = assertThrows(JOUIInvalidInputException.class,
				() -> v.isValidParameterForRACDB(inputs("DB_CONNECT_STRING", "h1:1:s,h2:1:s",
						"DB_HOST_NAME", "h", "DB_USER_NAME", "u", "DB_USER_PASSWORD", "p")));
		assertEquals(MessageFormat.formatKey("ERROR_InvalidDBParam_MSG"), e.getMessage());
		e = assertThrows(JOUIInvalidInputException.class,
				() -> v.isValidParameterForRACDB(inputs("DB_HOST_NAME", "NA")));
		assertEquals("DB Host Name " + MessageFormat.formatKey("ERROR_NullOrEmpty"), e.getMessage());

		// The SQLPlus variant also needs an executable path, which is checked even when the rest
		// is valid.
		e = assertThrows(JOUIInvalidInputException.class,
				() -> v.isValidParameterForRACDBSQLPlus(inputs("DB_CONNECT_STRING", "h1:1:s,h2:1:s",
						"DB_USER_NAME", "u", "DB_USER_PASSWORD", "p")));
		assertEquals("SQLPlus executable " + MessageFormat.formatKey("ERROR_NullOrEmpty"), e.getMessage());
		assertTrue(v.isValidParameterForRACDBSQLPlus(inputs("SQLPLUS_EXECUTABLE", "/bin/sqlplus",
				"DB_CONNECT_STRING", "h1:1:s,h2:1:s", "DB_USER_NAME", "u", "DB_USER_PASSWORD", "p")));
	}

	@Test
	void retItemFindsByName() {
		// retItem returns the value of the element whose name matches, or null when none does.
		assertEquals("b", VectorUtil.retItem(inputs("A", "a", "B", "b"), "B"));
		assertNull(VectorUtil.retItem(inputs("A", "a"), "C"));
	}

	@Test
	void versionCompareOperators() {
		assertEquals("pass", VersionUtil.compare("12.2.1.4", "12.2.1.3", ">"));
		assertEquals("pass", VersionUtil.compare("10.3", "12.1", "<"));
		assertEquals("pass", VersionUtil.compare("12.1.3", "12.1.3", "=="));
		assertEquals("pass", VersionUtil.compare("12.1.3", "12.1.3", ">="));
		assertEquals("pass", VersionUtil.compare("12.1.2", "12.1.3", "<="));
		assertEquals("fail", VersionUtil.compare("12.1.4", "12.1.3", "<="));
		// "!=" on equal versions fails.
		assertEquals("fail", VersionUtil.compare("12.1.3", "12.1.3", "!="));
	}

	@Test
	void currentDateInTheGivenFormat() {
		// Only the shape is checked, since the date itself changes from day to day.
		assertTrue(DateUtil.getCurrentDate("yyyy-MM-dd").matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	void previousAuthenticationMustHavePassed() throws Exception {
		// With the property cleared, the first check passes but a repeated one throws until
		// setAuthenticated is called, so the check changes state itself.
		System.clearProperty("AUTHENTICATED");
		UserAuthenticationUtil.checkPreviousAuthentication();
		assertThrows(JOUIUnabletoConnectException.class, UserAuthenticationUtil::checkPreviousAuthentication);
		UserAuthenticationUtil.setAuthenticated();
		UserAuthenticationUtil.checkPreviousAuthentication();
		// Cleared again so that later tests in the same JVM do not inherit the flag.
		System.clearProperty("AUTHENTICATED");
	}
}
