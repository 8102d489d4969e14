/*
 * Manages one group in the realm's default authentication provider through JMX calls on the
 * runtime connection. The name, description and optional parent group are set through setters,
 * then create, delete or exist act on the group named by getName. create works as an upsert: it
 * updates the description of an existing group or creates a new one, checks again that the group
 * exists, and then nests it in the parent group when one is given. Every operation fetches the
 * provider again from ConfigObjectHelper, so each existence check costs its own lookup and remote
 * call.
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
 * Instance state is only the name, description and parent strings. Every remote call here passes
 * getName() as the group to act on.
 */
public class EmbeddedLDAPGroup implements ConfigObject {

	// Set Logger
	private static final Logger logger = Logger
			.getLogger(EmbeddedLDAPGroup.class.getName());

	public String getName() {
		return name;
	}

	/**
	 * Public and also reachable through its accessors. A null or blank value, or "NA" in any case,
	 * means create adds no parent link.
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

	/**
	 * Both default to null and are declared below the accessors that use them.
	 */
	private String name = null;
	private String descr = null;

	@Override
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException,
			JOUINotInEditSessionException {
		logger.log(Level.INFO, "Creating Embedded LDAP group '" + getName() + "'");
		// Get configObjectHelper
		ConfigObjectHelper configHelper = new ConfigObjectHelper();
		// Get the default Authentication provider
		ObjectName authProvider = configHelper.getAuthenticationProvider();
		// This first existence check picks the branch: an existing group only has its description
		// replaced through setGroupDescription, while a missing one goes through createGroup with
		// the name and description.
		if (exist()) {
			WeblogicFactory.getRuntimeConnection().invoke(authProvider,
					"setGroupDescription",
					new Object[] { getName(), getDescr() },
					new String[] { "java.lang.String", "java.lang.String" });
		} else {
			WeblogicFactory.getRuntimeConnection().invoke(authProvider,
					"createGroup", new Object[] { getName(), getDescr() },
					new String[] { "java.lang.String", "java.lang.String" });
		}
		// Check if the group was created or not.
		if (!exist()) {
			// Reaching this point means groupExists still answers false after either branch. The
			// failure is logged and thrown, and the parent link below is skipped.
			logger.log(
					Level.SEVERE,
					"Unable to create Embedded LDAP group '" + getName()
							+ "' on  authentication provider '" + authProvider
							+ "'");
			throw new JOUICreateMethodFailedException(
					"Unable to create Embedded LDAP group '" + getName()
							+ "' on  authentication provider '" + authProvider
							+ "'");
		}
		logger.log(Level.INFO, "Embedded LDAP group '" + getName()
				+ "' created on  authentication provider '" + authProvider + "'");

		// Runs on both the update and the create path. For example, a parentGroup of " " or "na"
		// is skipped, while "Admins" leads to addMemberToGroup(getName(), "Admins").
		if (getParentGroup() != null && getParentGroup().trim().length() != 0
				&& !getParentGroup().equalsIgnoreCase("NA")) {
			addMemberToGroup(getName(), getParentGroup());
		}
	}

	/**
	 * Makes groupName a member of parentGroup. Both groups are first checked with exist(String),
	 * and a missing one is logged and thrown. The isMember test makes repeated calls harmless: a
	 * second call for the same pair adds nothing.
	 */
	public void addMemberToGroup(String groupName, String parentGroup)
			throws AttributeNotFoundException, InstanceNotFoundException,
			MBeanException, ReflectionException,
			JOUIDependantResourceNotFoundException, IOException,
			JOUINotInEditSessionException {
		logger.log(Level.INFO, "Assigning Embedded LDAP group '" + groupName
				+ "' to another Embedded LDAP group '" + parentGroup + "'");
		if (!exist(groupName)) {
			logger.log(Level.SEVERE, "Embedded LDAP group '" + groupName
					+ "' does not exist");
			throw new JOUIDependantResourceNotFoundException(
					"Embedded LDAP group '" + groupName + "' does not exist");
		}
		if (!exist(parentGroup)) {
			logger.log(Level.SEVERE, "Embedded LDAP group '" + parentGroup
					+ "' does not exist");
			throw new JOUIDependantResourceNotFoundException(
					"Embedded LDAP group '" + parentGroup + "' does not exist");
		}

		ConfigObjectHelper configHelper = new ConfigObjectHelper();
		ObjectName authProvider = configHelper.getAuthenticationProvider();
		// The provider operation takes the containing group first and the member second, so the
		// argument order here is reversed relative to this method's own parameters.
		if (!configHelper.isMember(authProvider, parentGroup, groupName)) {
			WeblogicFactory.getRuntimeConnection().invoke(authProvider,
					"addMemberToGroup",
					new Object[] { parentGroup, groupName },
					new String[] { "java.lang.String", "java.lang.String" });
			logger.log(Level.INFO, "Embedded LDAP group '" + groupName
					+ "' is a now a member of Embedded LDAP group '"
					+ parentGroup + "'");
		}
	}

	/**
	 * Deleting a group that does not exist only logs a warning and throws nothing. A successful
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
					"removeGroup", new Object[] { getName() },
					new String[] { "java.lang.String" });
			logger.log(Level.WARNING,
					"Embedded LDAP group '" + getName() + "' removed");
		} else {
			logger.log(Level.WARNING,
					"Embedded LDAP group '" + getName() + "' does not exist");
		}
	}

	/**
	 * Asks the provider's groupExists operation about getName(), unboxes the Boolean reply and
	 * logs the answer at INFO. Create calls it twice, once to choose a branch and once to verify
	 * the result.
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
				authProvider, "groupExists", new Object[] { getName() },
				new String[] { "java.lang.String" });
		if (exist) {
			logger.log(Level.INFO,
					"Embedded LDAP group '" + getName() + "' exist");
		} else {
			logger.log(Level.INFO, "Embedded LDAP group '" + getName()
					+ "' does not exist");
		}
		return exist;
	}

	/**
	 * Same check as exist() but for any group name. addMemberToGroup uses it to test both ends of
	 * a nesting without changing this object's name.
	 */
	public boolean exist(String grpName) throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			AttributeNotFoundException,
			JOUIDependantResourceNotFoundException,
			JOUINotInEditSessionException {
		boolean exist = false;
		ConfigObjectHelper configHelper = new ConfigObjectHelper();
		ObjectName authProvider = configHelper.getAuthenticationProvider();
		exist = (Boolean) WeblogicFactory.getRuntimeConnection().invoke(
				authProvider, "groupExists", new Object[] { grpName },
				new String[] { "java.lang.String" });
		if (exist) {
			logger.log(Level.INFO, "Embedded LDAP group '" + grpName
					+ "' exist");
		} else {
			logger.log(Level.INFO, "Embedded LDAP group '" + grpName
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
