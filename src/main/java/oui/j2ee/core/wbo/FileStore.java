/*
 * Creates, deletes and looks up a file store in the domain configuration by invoking operations on
 * the connection returned by WeblogicFactory.getEditConnection(). When the session targets a
 * cluster, a target other than "NA" is set and the override flag is on, create and delete loop
 * over the member servers. On each pass they rewrite name and target so that createImpl and fetch
 * act on that member's store, then put the values back. createImpl resolves the target, trying a
 * migratable target first when allowed. It reuses the store fetch finds or creates one, then adds
 * the target unless already associated and sets Directory. Name and target are mutable state
 * shared by the loop, createImpl and fetch, so the current values decide which store each call
 * touches.
 */
package oui.j2ee.core.wbo;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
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

public class FileStore implements ConfigObject {

	private static final Logger logger = Logger.getLogger(FileStore.class
			.getClass().getName());

	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Held as a string; null means never set, which the getter reports as "false", and createImpl
	 * only compares it to "true" ignoring case.
	 */
	private String clusterMigratableServerAllowed = null;

	public String getClusterMigratableServerAllowed() {
		if (clusterMigratableServerAllowed == null)
			return "false";

		return clusterMigratableServerAllowed;
	}

	public void setClusterMigratableServerAllowed(String clusterMigratableServerAllowed)
			throws JOUIInvalidInputException {
		// A null argument is ignored and keeps the previous value; anything other than true or
		// false in any case throws. The value is stored as given, so "TRUE" is kept as "TRUE" and
		// still passes createImpl's case-insensitive check.
		if (clusterMigratableServerAllowed != null) {
			if (!(clusterMigratableServerAllowed.equalsIgnoreCase("true") ||
					clusterMigratableServerAllowed.equalsIgnoreCase("false"))) {
				throw new JOUIInvalidInputException(
						clusterMigratableServerAllowed + " should be either true or false");
			}

			this.clusterMigratableServerAllowed = clusterMigratableServerAllowed;
		}
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	private String target = null;
	private String dirName = null;
	/**
	 * Defaults to true, so cluster sessions expand into per-member stores unless this is set to
	 * false, in which case one store is created with the given target.
	 */
	private boolean clusterAllowedOverrride = true;

	public boolean isClusterAllowedOverrride() {
		return clusterAllowedOverrride;
	}

	public void setClusterAllowedOverrride(boolean clusterAllowedOverrride) {
		this.clusterAllowedOverrride = clusterAllowedOverrride;
	}

	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException,
			JOUINotInEditSessionException {

		// "NA" is matched ignoring case and means "do not target"; with it, or with no target,
		// even a cluster session takes the single-store path.
		if (WeblogicFactory.isSessionTargetCluster() && getTarget() != null
				&& !getTarget().equalsIgnoreCase("NA")
				&& isClusterAllowedOverrride()) {
			String entityName = getName();
			// Each member gets its own suffixed store targeted to that member. For example,
			// "JMSStore" with two members gives "JMSStore-0" on member 0 and "JMSStore-1" on
			// member 1, with the server names trimmed. Name and target are restored afterwards.
			String targetName = getTarget();
			// The member list is indexed up to the member count, so it must hold at least that
			// many entries; with a count of zero nothing is created and only the restore below
			// runs.
			for (int i = 0; i < WeblogicFactory.getSessionMemberServerCount(); i++) {
				setName(entityName + "-" + i);
				setTarget(WeblogicFactory.getSessionMemeberServerList()[i]
						.trim());
				createImpl();
			}
			// If createImpl throws partway through the loop these lines are skipped, and name and
			// target keep the last member's values.
			setName(entityName);
			setTarget(targetName);
		} else {
			// Non Cluster Scenario
			createImpl();
		}
	}

	/**
	 * Handles one store for whatever name and target are current, so create can call it once
	 * directly or once per member.
	 */
	private void createImpl() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException,
			JOUINotInEditSessionException {
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

		ConfigObjectHelper helper = new ConfigObjectHelper();

		boolean migratable = false;

		ObjectName targetServerObj = null;
		// Without a usable target no lookup happens and targetServerObj stays null, so the store
		// is created or kept with no target added.
		if (getTarget() != null && !getTarget().equalsIgnoreCase("NA")) {
			// The migratable lookup is tried only in a cluster session with the flag set to true;
			// if it finds nothing, the plain target lookup below runs instead and migratable stays
			// false.
			if (WeblogicFactory.isSessionTargetCluster() &&
					getClusterMigratableServerAllowed().equalsIgnoreCase("true")) {
				targetServerObj = helper.getMigratableTarget(getTarget());

				if (targetServerObj != null) {
					migratable = true;
				}
			}

			if (targetServerObj == null) {
				targetServerObj = helper.getTarget(getTarget());
			}

			// Both lookups failed; throwing here, before fetch or createFileStore, means no store
			// is created for an unknown target.
			if (targetServerObj == null) {
				logger.log(Level.INFO, "Unable to find target '" + getTarget()
						+ "'");
				throw new JOUITargetNotFoundException("Unable to find target '"
						+ getTarget() + "'");
			}
		}

		// Looking the store up first makes create repeatable: an existing store is reused and only
		// its target and directory are applied again.
		ObjectName fileStoreObj = fetch();
		if (fileStoreObj == null) {
			logger.log(Level.INFO, "Creating file store '" + getName() + "'");

			fileStoreObj = (ObjectName) WeblogicFactory.getEditConnection()
					.invoke(domainObject, "createFileStore",
							new Object[] { getName() },
							new String[] { "java.lang.String" });
		}

		if (fileStoreObj == null) {
			logger.log(Level.SEVERE, getName()
					+ " file store creation failed");
			throw new JOUICreateMethodFailedException(getName()
					+ " file store creation failed");
		}

		if (targetServerObj != null) {
			if (migratable) {
				logger.log(Level.INFO,
						"Setting attribute Target to '" + getTarget() +
								" (migratable)" + "'");
			} else {
				logger.log(Level.INFO,
						"Setting attribute Target to '" + getTarget() + "'");
			}

			// Skipping an already associated target keeps a repeated create from adding the same
			// target twice.
			if (!helper.isTargetAssociated(fileStoreObj, targetServerObj)) {
				WeblogicFactory.getEditConnection().invoke(fileStoreObj,
						"addTarget", new Object[] { targetServerObj },
						new String[] { "javax.management.ObjectName" });
			}
		}

		// With no directory given, the store's current Directory value is left unchanged.
		if (getDirName() != null) {
			logger.log(Level.INFO, "Setting attribute Directory to '"
					+ getDirName() + "'");
			Attribute dir = new Attribute("Directory", getDirName());
			WeblogicFactory.getEditConnection().setAttribute(fileStoreObj, dir);
		}

		logger.log(Level.INFO, "File Store '" + getName() + "' created");
	}

	/**
	 * Removes the store or the per-member stores by name; a store that is absent is logged at
	 * WARNING and skipped rather than treated as an error.
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUINotInEditSessionException {

		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		ObjectName fileStore = null;

		// As in create, a cluster session with a real target and the override flag expands to the
		// suffixed per-member names. Missing members are only logged.
		if (WeblogicFactory.isSessionTargetCluster() && getTarget() != null
				&& !getTarget().equalsIgnoreCase("NA")
				&& isClusterAllowedOverrride()) {
			String entityName = getName();
			String targetName = getTarget();
			for (int i = 0; i < WeblogicFactory.getSessionMemberServerCount(); i++) {
				setName(entityName + "-" + i);
				setTarget(WeblogicFactory.getSessionMemeberServerList()[i]
						.trim());

				// fetch uses the suffixed name just set, for example "JMSStore-1" for member 1.
				fileStore = fetch();
				if (fileStore == null) {
					logger.log(Level.WARNING, "File store '" + getName()
							+ "' does not exist");
				} else {
					WeblogicFactory
							.getEditConnection()
							.invoke(
									domainObject,
									"destroyFileStore",
									new Object[] { fileStore },
									new String[] { "javax.management.ObjectName" });

					logger.log(Level.WARNING, "File store '" + getName()
							+ "' removed");
				}
			}
			setName(entityName);
			setTarget(targetName);
		} else {
			// Non clustered mode
			logger.log(Level.WARNING, "Removing file store '" + getName() + "'");
			fileStore = fetch();
			if (fileStore == null) {
				logger.log(Level.WARNING, "File store '" + getName()
						+ "' does not exist");
			} else {
				WeblogicFactory.getEditConnection().invoke(domainObject,
						"destroyFileStore", new Object[] { fileStore },
						new String[] { "javax.management.ObjectName" });

				logger.log(Level.WARNING, "File store '" + getName()
						+ "' removed");
			}
		}
	}

	/**
	 * Returns whether fetch finds a store under the current name; the log line is written only
	 * when it does.
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException,
			JOUINotInEditSessionException {
		if (fetch() == null) {
			return false;
		}

		logger.log(Level.INFO, "File Store '" + getName() + "' exist");
		return true;
	}

	/**
	 * Looks the store up by its current name through the edit connection, so a store still pending
	 * in the session is found. Callers treat null as "no such store".
	 */
	public ObjectName fetch() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUINotInEditSessionException {
		ObjectName configObject = null;
		configObject = (ObjectName) WeblogicFactory.getEditConnection()
				.invoke(WeblogicFactory.getDomainConfiguration(),
						"lookupFileStore", new Object[] { getName() },
						new String[] { "java.lang.String" });
		return configObject;
	}

}
