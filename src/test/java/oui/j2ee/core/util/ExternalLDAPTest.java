/*
 * Runs the LDAP helpers and the user and group objects against an in-memory directory started once
 * for the class on a free port. The directory is seeded with a base entry, people and groups
 * units, and two empty groups, staff and crew. The builders fill every connection field from the
 * static fields, so each object reaches that one directory. Nothing is reset between tests, so
 * each test uses entry names of its own to avoid clashing with the others.
 */
package oui.j2ee.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoFindException;
import oui.j2ee.core.wbo.ExternalLDAPGroup;
import oui.j2ee.core.wbo.ExternalLDAPUser;

class ExternalLDAPTest {

	static final String BASE = "dc=example,dc=com";
	static final String PEOPLE = "ou=people," + BASE;
	static final String GROUPS = "ou=groups," + BASE;
	static final String BIND = "cn=Directory Manager";
	static InMemoryDirectoryServer ldap;
	/**
	 * Held as text because the port setters and getDirContext take the port as a String.
	 */
	static String port;
	final LDAPUtil util = new LDAPUtil();

	@BeforeAll
	static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		config.addAdditionalBindCredentials(BIND, "secret");
		// Port 0 lets the system pick any free port, and the real one is read after listening
		// starts.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		ldap = new InMemoryDirectoryServer(config);
		// Parents are added before children, since the directory rejects an entry whose parent
		// does not exist yet.
		ldap.add("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: example");
		ldap.add("dn: " + PEOPLE, "objectClass: top", "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: " + GROUPS, "objectClass: top", "objectClass: organizationalUnit", "ou: groups");
		for (String name : new String[] { "staff", "crew" }) {
			// The tests expect these groups to exist already; crew starts with no members, so
			// getMembers on it later returns only what the test itself assigned.
			ldap.add("dn: cn=" + name + "," + GROUPS, "objectClass: top", "objectClass: groupOfUniqueNames", "cn: " + name);
		}
		ldap.startListening();
		port = String.valueOf(ldap.getListenPort());
	}

	@AfterAll
	static void stopDirectory() {
		// The true argument also closes client connections still open when the class finishes.
		ldap.shutDown(true);
	}

	/**
	 * Builds a user under ou=people that binds as the directory manager and looks up groups under
	 * ou=groups; callers set the associated group themselves.
	 */
	private ExternalLDAPUser user(String name) {
		ExternalLDAPUser user = new ExternalLDAPUser();
		user.setHostName("localhost");
		user.setPortNumber(port);
		user.setUserToConnect(BIND);
		user.setUserToConnectPassword("secret");
		user.setUserBase(PEOPLE);
		user.setGroupBase(GROUPS);
		user.setUserName(name);
		user.setFirstName("Jane");
		user.setLastName("Doe");
		user.setPassword("Welcome1");
		user.setDescription("installer user");
		return user;
	}

	/**
	 * Builds a group under ou=groups that binds as the directory manager; the description argument
	 * lets a test tell an update from the first create.
	 */
	private ExternalLDAPGroup group(String name, String description) {
		ExternalLDAPGroup group = new ExternalLDAPGroup();
		group.setHostName("localhost");
		group.setPortNumber(port);
		group.setUserToConnect(BIND);
		group.setUserToConnectPassword("secret");
		group.setGroupBase(GROUPS);
		group.setGroupName(name);
		group.setDescription(description);
		return group;
	}

	@Test
	void contextsMembersAndAssignment() throws Exception {
		DirContext ctx = util.getDirContext("localhost", port, BIND, "secret", GROUPS, PEOPLE, null);
		assertNotNull(ctx);
		// A group base with no entry in the directory is expected to fail as a connection error,
		// not a lookup error.
		assertThrows(JOUIUnabletoConnectException.class,
				() -> util.getDirContext("localhost", port, BIND, "secret", "ou=none," + BASE, PEOPLE, null));
		// The five-argument overload with a wrong password must also fail to connect.
		assertThrows(JOUIUnabletoConnectException.class,
				() -> util.getDirContext("localhost", port, BIND, "wrong", null));
		// The listener is plain LDAP and the keystore path does not exist, so the SSL check is
		// expected to report false.
		assertFalse(util.isSSLEnabled("localhost", port, BIND, "secret", "/no/such/keystore"));

		// User DNs are built as uid=<name> under the user base and group DNs as cn=<name> under
		// the group base.
		assertEquals("uid=jd,ou=people," + BASE, util.getUserDN("jd", PEOPLE));
		assertEquals("cn=staff,ou=groups," + BASE, util.getGroupDN("staff", GROUPS));
		// jd has no entry under ou=people, yet assignment succeeds; doing it twice still leaves a
		// single member, so a repeat adds no duplicate.
		util.assignUserToGroup(ctx, "jd", "crew", GROUPS, PEOPLE);
		util.assignUserToGroup(ctx, "jd", "crew", GROUPS, PEOPLE);
		assertEquals(List.of("jd"), util.getMembers(ctx, "crew", GROUPS, PEOPLE));
		// An unknown group name is reported as not found.
		assertThrows(JOUIUnabletoFindException.class, () -> util.assignUserToGroup(ctx, "jd", "nogroup", GROUPS, PEOPLE));
	}

	@Test
	void userCreateFetchAssignDelete() throws Exception {
		ExternalLDAPUser user = user("alice");
		user.setAssociatedGroup("staff");
		user.create();
		// fetch returns the entry's attributes; cn is expected to be the first and last names
		// joined by a space, "Jane Doe".
		Attributes entry = (Attributes) user.fetch();
		assertEquals("Jane Doe", entry.get("cn").get());
		assertEquals("installer user", entry.get("description").get());
		// Creating a user with an associated group also makes the user a member of that group.
		assertTrue(util.getMembers(user.getContext(), "staff", GROUPS, PEOPLE).contains("alice"));

		group("admins", "admins").create();
		user.setAssociatedGroup("admins");
		user.assignUserToGroup();
		assertEquals(List.of("alice"), util.getMembers(user.getContext(), "admins", GROUPS, PEOPLE));
		user.setAssociatedGroup("nogroup");
		assertThrows(JOUIUnabletoFindException.class, user::assignUserToGroup);
		// alice already exists, but create is still expected to fail with the not-found error for
		// the unknown group.
		assertThrows(JOUIUnabletoFindException.class, user::create);

		user.delete();
		// After delete, fetch returns null rather than throwing.
		assertNull(user.fetch());
	}

	@Test
	void groupCreateUpdateNestFetchDelete() throws Exception {
		ExternalLDAPGroup group = group("ops", "first");
		group.create();
		assertEquals("first", ((Attributes) group.fetch()).get("description").get());

		group = group("ops", "second");
		// Creating an existing group again is expected to update its description to "second"
		// instead of failing.
		group.create();
		assertEquals("second", ((Attributes) group.fetch()).get("description").get());

		group("parent", "parent").create();
		group.setParentGroup("parent");
		group.assignGroupToGroup();
		// A nested group shows up in its parent's member list by its plain name, "ops".
		assertEquals(List.of("ops"), util.getMembers(group.getContext(), "parent", GROUPS, PEOPLE));
		group.setParentGroup("noparent");
		assertThrows(JOUIUnabletoFindException.class, group::assignGroupToGroup);
		ExternalLDAPGroup misplaced = group("lost", "lost");
		misplaced.setGroupBase("ou=none," + BASE);
		// Unlike getDirContext, a group base missing from the directory surfaces here as not
		// found.
		assertThrows(JOUIUnabletoFindException.class, misplaced::create);

		group.delete();
		assertNull(group.fetch());
	}
}
