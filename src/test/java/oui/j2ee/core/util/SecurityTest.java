/*
 * Runs the security helpers inside an edit session that EditSessionTest.open starts before each
 * test with no target. Covered are text encryption, realm and provider lookups, boot files for a
 * server and for a cluster, realm password validators, local password rules, and OPSS role
 * membership reached over a JMX connection.
 */
package oui.j2ee.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oui.j2ee.core.EditSessionTest;
import oui.j2ee.core.StandIn;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.message.MessageFormat;
import oui.j2ee.core.opss.OPSSJmxFactory;
import oui.j2ee.core.opss.OPSSRoleCredentialMapper;
import oui.j2ee.core.rbo.Target;
import oui.j2ee.core.wbo.PasswordValidator;

class SecurityTest extends EditSessionTest {

	@BeforeEach
	void openEdit() throws Exception {
		open(null);
	}

	@Test
	void encryptionAndRealmLookups() throws Exception {
		WeblogicSecurityUtil util = new WeblogicSecurityUtil();
		String encrypted = util.getWebLogicEncryptedText("s3cret");
		assertNotEquals("s3cret", encrypted);
		// The encrypted text differs from the input but decrypts back to it through StandIn.
		assertEquals("s3cret", StandIn.decrypt(encrypted));

		assertNotNull(WeblogicSecurityUtil.getDefaultRealmObject());
		assertNotNull(util.getAuthenticationProvider("DefaultAuthenticator"));
		assertNotNull(util.getRoleMapper("XACMLRoleMapper"));
		// The short provider name resolves to its fully qualified type, and an unknown name yields
		// null.
		assertEquals("weblogic.security.providers.authentication.LDAPAuthenticator",
				util.getSecurityProviderType("LDAPAuthenticator"));
		assertNull(util.getSecurityProviderType("NoSuchAuthenticator"));
	}

	@Test
	void bootFilesForServerAndCluster() throws Exception {
		new Target("ms3").createBootFile("admin", "pw1");
		// A cluster target writes a boot file for each member, ms1 and ms2, while ms3 keeps the
		// password it was given alone.
		new Target("cluster1").createBootFile("admin", "pw2");
		for (String server : new String[] { "ms3", "ms1", "ms2" }) {
			Properties boot = new Properties();
			try (FileReader in = new FileReader(new File(StandIn.domainHome(),
					"servers/" + server + "/security/boot.properties"))) {
				boot.load(in);
			}
			// Both the user name and the password are stored encrypted, not as plain text.
			assertEquals("admin", StandIn.decrypt(boot.getProperty("username")));
			assertEquals(server.equals("ms3") ? "pw1" : "pw2", StandIn.decrypt(boot.getProperty("password")));
		}
	}

	@Test
	void passwordValidatorOfRealm() throws Exception {
		PasswordValidator validator = new PasswordValidator();
		validator.setName("StrictValidator");
		validator.setMinPasswordLength("10");
		validator.setMinNumericCharacters("2");
		validator.create();
		assertTrue(validator.exist());

		WeblogicPasswordValidator check = new WeblogicPasswordValidator();
		JOUIInvalidInputException e = assertThrows(JOUIInvalidInputException.class,
				() -> check.validate("bob", "short1", "StrictValidator"));
		// "short1" has six characters against a minimum of ten, and has too few digits as well,
		// yet the length message is the one reported.
		assertEquals(MessageFormat.formatKey("pv.min.pass.chars", 10), e.getMessage());
		// Twelve characters and two digits satisfy both rules.
		assertTrue(check.validate("bob", "longenough12", "StrictValidator"));
		validator.setRejectEqualOrContainUsername("ture");
		// A flag value that is not a boolean word is expected to make create refuse.
		assertThrows(JOUIInvalidInputException.class, validator::create);
		validator.delete();
		assertFalse(validator.exist());
	}

	@Test
	void localPasswordRules() throws Exception {
		PasswordValidationUtils rules = new PasswordValidationUtils();
		rules.setMinPasswordLength(6);
		rules.setRejectEqualOrContainUsername(true);
		rules.setRejectEqualOrContainReverseUsername(true);
		rules.setMaxConsecutiveCharacters(2);
		rules.setMinUppercaseCharacters(1);
		rules.setMinNumericOrSpecialCharacters(2);
		// "Strong1!" passes: eight characters, one uppercase letter, "1" and "!" as two numeric or
		// special characters, and no run longer than two.
		rules.validate("alice", "Strong1!");
		// Each password must fail with its own message: it contains "Alice", it contains "ecila"
		// (alice reversed), it has 4 characters below 6, it runs "aaa" past 2, it has no uppercase
		// letter, or it has only "!" as a numeric or special character.
		String[][] refusals = { { "xAlice12!", MessageFormat.formatKey("pv.username.notallowed") },
				{ "Xecila12!", MessageFormat.formatKey("pv.reverse.username") },
				{ "Ab1!", MessageFormat.formatKey("pv.min.pass.chars", 6) },
				{ "Aaaa12!x", MessageFormat.formatKey("pv.max.consec.chars", 2) },
				{ "strong1!", MessageFormat.formatKey("pv.min.up.chars", 1) },
				{ "Strongone!", MessageFormat.formatKey("pv.min.numeric.or.special.chars", 2) } };
		for (String[] refusal : refusals) {
			JOUIInvalidInputException e = assertThrows(JOUIInvalidInputException.class,
					() -> rules.validate("alice", refusal[0]));
			// The password is passed as the assertion message, so a failure shows which case
			// broke.
			assertEquals(refusal[1], e.getMessage(), refusal[0]);
		}
	}

	@Test
	void opssRoleMembers() throws Exception {
		// The connection is opened through static factory calls, so it is closed in finally
		// whether or not the test passes.
		OPSSJmxFactory.initializeEMConnection("localhost", StandIn.port(), StandIn.USER, StandIn.PASSWORD, null);
		try {
			OPSSRoleCredentialMapper mapper = new OPSSRoleCredentialMapper();
			mapper.setAppID("app1");
			mapper.setRoleName("Operator");
			mapper.setWeblogicUser("bob");
			// fetch finds the role even before bob is a member, while exist reports bob's
			// membership.
			assertEquals("Operator", mapper.fetch().getName());
			assertFalse(mapper.exist());
			mapper.create();
			assertTrue(mapper.exist());
			// A second create for a member who is already present must not throw.
			mapper.create();
			mapper.delete();
			assertFalse(mapper.exist());
		} finally {
			OPSSJmxFactory.closeAndCleanConnection();
		}
	}
}
