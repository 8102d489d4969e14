/*
 * Tests security objects in a session opened with no target: embedded LDAP users and groups,
 * external LDAP authentication providers, role mapper roles and server start arguments. The checks
 * go through ConfigObjectHelper membership queries, the default realm's AuthenticationProviders
 * list and attribute reads. Failing creates are expected to throw typed exceptions and leave
 * nothing behind.
 */
package oui.j2ee.core.wbo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oui.j2ee.core.wbo.ConfigObjectsTest.createdThenDeleted;
import static oui.j2ee.core.wbo.JMSConfigTest.read;

import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oui.j2ee.core.EditSessionTest;
import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotSupportedException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.util.WeblogicSecurityUtil;

class SecurityObjectsTest extends EditSessionTest {

	@BeforeEach
	void openEdit() throws Exception {
		// None of the objects here are targeted, so the session is opened with a null target.
		open(null);
	}

	@Test
	void embeddedUsersAndNestedGroups() throws Exception {
		EmbeddedLDAPGroup parent = new EmbeddedLDAPGroup();
		parent.setName("Operators");
		parent.setDescr("operators");
		parent.create();
		EmbeddedLDAPGroup child = new EmbeddedLDAPGroup();
		child.setName("NightShift");
		child.setDescr("night shift");
		// NightShift is nested under Operators, and the user below is placed only in NightShift.
		child.setParentGroup("Operators");
		child.create();
		EmbeddedLDAPUser user = new EmbeddedLDAPUser();
		user.setName("carol");
		user.setPassword("Welcome123");
		user.setDescr("operator");
		user.setParentGroup("NightShift");
		user.create();
		assertTrue(user.exist());
		ObjectName authenticator = new ConfigObjectHelper().getAuthenticationProvider();
		// carol is a direct member of NightShift only, so a true result means the membership check
		// follows group nesting up to Operators.
		assertTrue(new ConfigObjectHelper().isMember(authenticator, "Operators", "carol"));
		// Adds carol to a second group that already exists, without removing her from NightShift.
		user.addMemberToGroup("carol", "Administrators");
		assertTrue(new ConfigObjectHelper().isMember(authenticator, "Administrators", "carol"));

		// Objects are deleted in reverse order of creation.
		createdThenDeleted(user);
		createdThenDeleted(child);
		createdThenDeleted(parent);
	}

	/**
	 * Creates an LDAP authenticator with fixed connection settings; only the name differs between
	 * callers.
	 */
	private static LDAPAuthenticationProvider ldapProvider(String name) throws Exception {
		LDAPAuthenticationProvider provider = new LDAPAuthenticationProvider();
		provider.setName(name);
		provider.setProviderTypeName("LDAPAuthenticator");
		provider.setControlFlag("SUFFICIENT");
		provider.setHost("ldap.example");
		provider.setPort("389");
		provider.setPrincipal("cn=admin");
		provider.setCredential("secret");
		provider.setUserBaseDN("ou=people,dc=example");
		provider.setGroupBaseDN("ou=groups,dc=example");
		provider.create();
		return provider;
	}

	@Test
	void ldapProvidersMovedToFront() throws Exception {
		LDAPAuthenticationProvider provider = ldapProvider("CorpLDAP");
		assertTrue(provider.exist());
		ObjectName realm = WeblogicSecurityUtil.getDefaultRealmObject();
		ObjectName[] providers = (ObjectName[]) read(realm, "AuthenticationProviders");
		// A newly created provider is placed at the front of the realm's list.
		assertEquals(provider.fetch(), providers[0]);
		assertEquals("ldap.example", read(provider.fetch(), "Host"));
		assertEquals("SUFFICIENT", read(provider.fetch(), "ControlFlag"));
		LDAPAuthenticationProvider second = ldapProvider("CorpOID");
		// The second provider goes ahead of the first, and the realm's earlier provider stays
		// last; the three-entry result shows the realm had exactly one provider before.
		assertArrayEquals(new ObjectName[] { second.fetch(), provider.fetch(), providers[1] },
				(ObjectName[]) read(realm, "AuthenticationProviders"));

		LDAPAuthenticationProvider unknown = new LDAPAuthenticationProvider();
		unknown.setName("Other");
		unknown.setProviderTypeName("NoSuchAuthenticator");
		// An unknown provider type is refused as not supported.
		assertThrows(JOUINotSupportedException.class, unknown::create);
		unknown.setProviderTypeName("LDAPAuthenticator");
		// The non-numeric port "none" is refused as invalid input, and the next check shows the
		// failed create left no provider behind.
		unknown.setPort("none");
		assertThrows(JOUIInvalidInputException.class, unknown::create);
		assertFalse(unknown.exist());
		createdThenDeleted(provider);
		createdThenDeleted(second);
		// With both new providers removed, only the realm's earlier provider remains.
		assertArrayEquals(new ObjectName[] { providers[1] }, (ObjectName[]) read(realm, "AuthenticationProviders"));
	}

	@Test
	void rolesThroughRoleMapper() throws Exception {
		Role role = new Role();
		role.setName("Deployer");
		role.setResourceId("type=<app>, application=app1");
		role.setExpression("Grp(Operators)");
		role.create();
		assertTrue(role.exist());
		// Calling create again with a new expression on the same role succeeds and the role still
		// exists.
		role.setExpression("Usr(carol)");
		role.create();
		assertTrue(role.exist());
		createdThenDeleted(role);
	}

	@Test
	void serverStartArgumentsMerge() throws Exception {
		Server server = new Server();
		server.setName("ms3");
		assertTrue(server.exist());
		// With merge set to true, options are combined by key: the later -Xmx1g replaces -Xmx512m,
		// -Dfoo=bar is added, and the result reads "-Dfoo=bar -Xms256m -Xmx1g".
		server.setServerStartArguments("-Xms256m -Xmx512m", true);
		server.setServerStartArguments("-Xmx1g -Dfoo=bar", true);
		assertEquals("-Dfoo=bar -Xms256m -Xmx1g", server.getServerStartArguments().trim());
		// With false, -Xmx2g is not applied and the arguments stay as they were.
		server.setServerStartArguments("-Xmx2g", false);
		assertEquals("-Dfoo=bar -Xms256m -Xmx1g", server.getServerStartArguments().trim());
		Server unknown = new Server();
		unknown.setName("nowhere");
		assertFalse(unknown.exist());
		// An unknown server name raises target-not-found when the start arguments are set.
		assertThrows(JOUITargetNotFoundException.class, () -> unknown.setServerStartArguments("-Xmx1g", true));
	}
}
