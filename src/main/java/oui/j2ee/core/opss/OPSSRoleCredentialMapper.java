/*
 * Adds or removes a WebLogic user as a member of a JPS application role by invoking operations on
 * the application policy store MBean. It uses the static connection from OPSSJmxFactory, which
 * must be initialized first, and the appID, roleName and weblogicUser properties, which should be
 * set before any call. create and delete each fetch the role and then consult exist, so create
 * skips a user who is already a member and delete skips one who is not. Because exist fetches the
 * role again, each create or delete makes several remote calls.
 */
package oui.j2ee.core.opss;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

import oracle.security.jps.mas.mgmt.jmx.policy.PortableApplicationRole;
import oracle.security.jps.mas.mgmt.jmx.policy.PortablePrincipal;
import oracle.security.jps.mas.mgmt.jmx.policy.PortableRoleMember;

import oui.j2ee.core.exception.JOUICreateMethodFailedException;

public class OPSSRoleCredentialMapper {

	private static final Logger logger = Logger
			.getLogger(OPSSRoleCredentialMapper.class.getName());

	private String appID;
	private String roleName;
	private String weblogicUser;

	/**
	 * "java.lang.String" entries in the invoke signature arrays; the server uses the signature to
	 * select the operation, so the types must match the parameters in order.
	 */
	private static final String STR_CLASS_NAME = String.class.getName();

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getWeblogicUser() {
		return weblogicUser;
	}

	public void setWeblogicUser(String weblogicUser) {
		this.weblogicUser = weblogicUser;
	}

	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUICreateMethodFailedException {

		logger.log(Level.INFO, "Associating weblogic user '" + getWeblogicUser()
				+ "' with role '" + getRoleName() + "'");

		// The role's composite form identifies which role the member is added to in the invoke
		// call below.
		PortableApplicationRole roleMapperObj = fetch();

		if (!exist()) {

			logger.log(
					Level.INFO,
					"Mapping weblogic user '" + getWeblogicUser()
							+ "' to role'" + getRoleName() + "'");

			// Built the same way as in delete: the WLS user principal class, the user name, type
			// ENT_USER and the application ID.
			PortableRoleMember weblogicUser = new PortableRoleMember(
					"weblogic.security.principal.WLSUserImpl",
					getWeblogicUser(), PortablePrincipal.PrincipalType.ENT_USER,
					getAppID());

			// The MBean operation takes an array of members, so the single user is wrapped in a
			// one-element array; the arguments are appID, role and members, and the signature
			// lists their types in the same order.
			final CompositeData[] arrCompData = { weblogicUser
					.toCompositeData(null) };

			// Map the Weblogic user to JPS role

			OPSSJmxFactory.getEmMBeanConn().invoke(
					OPSSJmxFactory.getJpsApplicationPolicyStoreBean(),
					"addMembersToApplicationRole",
					new Object[] { getAppID(),
							roleMapperObj.toCompositeData(null), arrCompData },
					new String[] { STR_CLASS_NAME,
							CompositeData.class.getName(),
							CompositeData[].class.getName() });

			logger.log(Level.INFO, "weblogic user '" + getWeblogicUser()
					+ "' is now a member of '" + getRoleName() + "'");
		} else {
			logger.log(Level.INFO, "Skipping weblogic user '"
					+ getWeblogicUser() + "' mapping to role '" + getRoleName()
					+ "'");
		}
	}

	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException {

		logger.log(Level.INFO, "Removing weblogic user '" + getWeblogicUser()
				+ "' from role '" + getRoleName() + "'");

		final PortableApplicationRole roleMapperObj = fetch();

		// Removal is invoked only when the user is found among the role's members.
		if (exist()) {
			PortableRoleMember weblogicUser = new PortableRoleMember(
					"weblogic.security.principal.WLSUserImpl",
					getWeblogicUser(), PortablePrincipal.PrincipalType.ENT_USER,
					getAppID());

			final CompositeData[] arrCompData = { weblogicUser
					.toCompositeData(null) };

			OPSSJmxFactory.getEmMBeanConn().invoke(
					OPSSJmxFactory.getJpsApplicationPolicyStoreBean(),
					"removeMembersFromApplicationRole",
					new Object[] { getAppID(),
							roleMapperObj.toCompositeData(null), arrCompData },
					new String[] { STR_CLASS_NAME,
							CompositeData.class.getName(),
							CompositeData[].class.getName() });

			logger.log(Level.INFO, "weblogic user '" + getWeblogicUser()
					+ "' is removed from role '" + getRoleName() + "'");
		} else {
			logger.log(Level.INFO, "Weblogic user '" + getWeblogicUser()
					+ "' is not a member of '" + getRoleName() + "'.");
		}
	}

	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException {

		final PortableApplicationRole appRole = fetch();

		// The operation returns the role's members as an array of CompositeData, and each entry is
		// converted back into a PortableRoleMember.
		final CompositeData[] arrCD = (CompositeData[]) OPSSJmxFactory
				.getEmMBeanConn().invoke(
						OPSSJmxFactory.getJpsApplicationPolicyStoreBean(),
						"getMembersForApplicationRole",
						new Object[] { getAppID(), appRole.toCompositeData(null) },
						new String[] { STR_CLASS_NAME,
								CompositeData.class.getName() });

		for (CompositeData cdRM : arrCD) {
			PortableRoleMember prm = PortableRoleMember.from(cdRM);
			// Only the principal name is compared, by exact case-sensitive equality; the first
			// match returns true, and an empty member array gives false.
			if (prm.getPrincipalName().equals(getWeblogicUser())) {
				logger.log(Level.INFO, "Weblogic user '" + getWeblogicUser()
						+ "' is a member of '" + getRoleName() + "'.");
				return true;
			}
		}
		return false;
	}

	public PortableApplicationRole fetch() throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException {

		// Looks the role up by appID and roleName and converts the returned CompositeData into a
		// PortableApplicationRole.
		CompositeData cd = (CompositeData) OPSSJmxFactory.getEmMBeanConn()
				.invoke(OPSSJmxFactory.getJpsApplicationPolicyStoreBean(),
						"getApplicationRole", new Object[] { getAppID(), getRoleName() },
						new String[] { STR_CLASS_NAME, STR_CLASS_NAME });

		PortableApplicationRole appRole = PortableApplicationRole.from(cd);
		return appRole;
	}

}
