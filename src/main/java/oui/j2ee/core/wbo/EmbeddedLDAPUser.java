/*
 * Manages one user in the realm's default authentication provider through JMX calls on the runtime
 * connection. The name, description, password and optional parent group are set through setters,
 * then create, delete or exist act on the user named by getName. create works as an upsert: for an
 * existing user it changes only the description or password that is non-null; otherwise it calls
 * createUser with all three values. Afterwards it confirms with userExists and, when a parent is
 * given, adds the user to that group. Group membership relies on EmbeddedLDAPGroup to confirm the
 * group exists and on ConfigObjectHelper.isMember to avoid adding a user twice.
 */
package oui.j2ee.core.wbo;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * Instance state is only four strings. Every remote call here passes getName() as the user to act
 * on.
 */
public class EmbeddedLDAPUser implements ConfigObject {
	
	private static final Logger logger = Logger.getLogger(EmbeddedLDAPUser.class.getName());

	public String getName() {
		return name;
	}

	/**
	 * Public and also reachable through its accessors. A null or blank value, or "NA" in any case,
	 * means create adds no group membership.
	 */
	public String parentGroup = null;

	public String getParentGroup() {
		return parentGroup;
	}

	public void setParentGroup(String parentGroup) {
		this.parentGroup = parentGroup;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	private String name = null;
	private String descr = null;
	/**
	 * Held as given and passed unchanged to createUser or resetUserPassword. It is only ever set
	 * by the setter, never read back from the server.
	 */
	private String password = null;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException,
			JOUINotInEditSessionException {
		logger.log(Level.INFO, "Creating Embedded LDAP user '" + getName() + "'");
		// Get configObjectHelper
		ConfigObjectHelper configHelper = new ConfigObjectHelper();
		// Get the default Authentication provider
		ObjectName authProvider = configHelper.getAuthenticationProvider();
		// For an existing user, each attribute is touched only when its value is non-null. For
		// example, setting only a password resets the password and leaves the stored description
		// unchanged.
		if (exist()) {
			if (getDescr() != null) {
				// change description
				WeblogicFactory.getRuntimeConnection().invoke(authProvider,
						"setUserDescription",
						new Object[] { getName(), getDescr() },
						new String[] { "java.lang.String", "java.lang.String" });
			}
			// The new password goes through resetUserPassword. The createUser call in the other
			// branch receives whatever getPassword() and getDescr() hold, including null.
			if (getPassword() != null) {
				// change password
				WeblogicFactory.getRuntimeConnection().invoke(authProvider,
						"resetUserPassword",
						new Object[] { getName(), getPassword() },
						new String[] { "java.lang.String", "java.lang.String" });
			}
		} else {
			// Create user
			WeblogicFactory.getRuntimeConnection().invoke(authProvider,
					"createUser",
					new Object[] { getName(), getPassword(), getDescr() },
					new String[] { "java.lang.String", "java.lang.String",
							"java.lang.String" });
		}
		// Check if the user was created or not.
		if (!exist()) {
			// Reaching this point means userExists still answers false after either branch. The
			// failure is logged and thrown, and the group step below is skipped.
			logger.log(
					Level.SEVERE,
					"Unable to create Embedded LDAP user '" + getName()
							+ "' on  authentication provider '" + authProvider
							+ "'");
			throw new JOUICreateMethodFailedException(
					"Unable to create Embedded LDAP user '" + getName()
							+ "' on  authentication provider '" + authProvider
							+ "'");
		}
		logger.log(Level.INFO, "Embedded LDAP user '" + getName()
				+ "' created on  authentication provider '" + authProvider + "'");

		// Runs on both the update and the create path. A parentGroup of "NA" or "" is skipped,
		// while "Admins" leads to addMemberToGroup(getName(), "Admins").
		if (getParentGroup() != null && getParentGroup().trim().length() != 0
				&& !getParentGroup().equalsIgnoreCase("NA")) {
			addMemberToGroup(getName(), getParentGroup());
		}
	}

	/**
	 * Adds userName to the group parentGroup. The user must pass exist(String) and the group must
	 * pass a groupExists check; otherwise JOUIDependantResourceNotFoundException is thrown. If the
	 * user is already a member, nothing is invoked, so repeated calls are harmless.
	 */
	public void addMemberToGroup(String userName, String parentGroup)
			throws AttributeNotFoundException, InstanceNotFoundException,
			MBeanException, ReflectionException,
			JOUIDependantResourceNotFoundException, IOException,
			JOUINotInEditSessionException {
		ConfigObjectHelper configHelper = new ConfigObjectHelper();
		ObjectName authProvider = configHelper.getAuthenticationProvider();
		logger.log(Level.INFO, "Assigning Embedded LDAP user '" + userName
				+ "' to Embedded LDAP group '" + parentGroup + "'");
		if (!exist(userName)) {
			logger.log(Level.SEVERE, "Embedded LDAP user '" + userName
					+ "' does not exist");
			throw new JOUIDependantResourceNotFoundException(
					"Embedded LDAP user '" + userName + "' does not exist");
		}
		// A throwaway group object is named after the parent only to reuse its groupExists check.
		// Nothing else on it is used.
		EmbeddedLDAPGroup sg = new EmbeddedLDAPGroup();
		sg.setName(parentGroup);
		if (!sg.exist()) {
			logger.log(Level.SEVERE, "Embedded LDAP group '" + parentGroup
					+ "' does not exist");
			throw new JOUIDependantResourceNotFoundException(
					"Embedded LDAP group '" + parentGroup + "' does not exist");
		}
		// The provider operation takes the group first and the user second, the reverse of this
		// method's own parameter order.
		if (!configHelper.isMember(authProvider, parentGroup, userName)) {
			WeblogicFactory.getRuntimeConnection().invoke(authProvider,
					"addMemberToGroup",
					new Object[] { parentGroup, userName },
					new String[] { "java.lang.String", "java.lang.String" });
			logger.log(Level.INFO, "Embedded LDAP user '" + userName
					+ "' is a now a member of Embedded LDAP group '"
					+ parentGroup + "'");
		}
	}

	/**
	 * Deleting a user that does not exist only logs a warning and throws nothing. A successful
	 * removal is also logged at WARNING level.
	 */
	@Override
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUIInvalidInputException,
			AttributeNotFoundException,
			JOUIDependantResourceNotFoundException,
			JOUINotInEditSessionException {
		ConfigObjectHelper configHelper = new ConfigObjectHelper();
		ObjectName authProvider = configHelper.getAuthenticationProvider();
		if (exist()) {
			logger.log(Level.INFO, "Using authentication provider '"
					+ authProvider + "'");
			WeblogicFactory.getRuntimeConnection().invoke(authProvider,
					"removeUser", new Object[] { getName() },
					new String[] { "java.lang.String" });
			logger.log(Level.WARNING,
					"Embedded LDAP user '" + getName() + "' removed");
		} else {
			logger.log(Level.WARNING,
					"Embedded LDAP user '" + getName() + "' does not exist");
		}
	}

	/**
	 * Asks the provider's userExists operation about getName(), unboxes the Boolean reply and logs
	 * the answer at INFO. Create calls it twice, once to choose a branch and once to verify the
	 * result.
	 */
	@Override
	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException,
			JOUIDependantResourceNotFoundException,
			JOUINotInEditSessionException {
		boolean exist = false;
		ConfigObjectHelper configHelper = new ConfigObjectHelper();
		ObjectName authProvider = configHelper.getAuthenticationProvider();
		exist = (Boolean) WeblogicFactory.getRuntimeConnection().invoke(
				authProvider, "userExists", new Object[] { getName() },
				new String[] { "java.lang.String" });
		if (exist) {
			logger.log(Level.INFO,
					"Embedded LDAP user '" + getName() + "' exist");
		} else {
			logger.log(Level.INFO,
					"Embedded LDAP user '" + getName() + "' does not exist");
		}
		return exist;
	}

	/**
	 * Same check as exist() but for any user name, so addMemberToGroup can test a user without
	 * changing this object's name.
	 */
	public boolean exist(String userName) throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			AttributeNotFoundException,
			JOUIDependantResourceNotFoundException,
			JOUINotInEditSessionException {
		boolean exist = false;
		ConfigObjectHelper configHelper = new ConfigObjectHelper();
		ObjectName authProvider = configHelper.getAuthenticationProvider();
		exist = (Boolean) WeblogicFactory.getRuntimeConnection().invoke(
				authProvider, "userExists", new Object[] { userName },
				new String[] { "java.lang.String" });
		if (exist) {
			logger.log(Level.INFO, "Embedded LDAP user '" + userName
					+ "' exist");
		} else {
			logger.log(Level.INFO, "Embedded LDAP user '" + userName
					+ "' does not exist");
		}
		return exist;
	}

	@Override
	public ObjectName fetch() {
		ObjectName configObject = null;
		return configObject;
	}
}
