/*
 * Manages a WebLogic self-tuning work manager over JMX. fetch looks the manager up by name under
 * the domain's SelfTuning bean, and exist, delete and create all build on that lookup. create
 * reuses an existing manager or makes a new one, then applies the target, the stuck-thread flag
 * and the two thread constraints. The SelfTuning bean is read through the runtime connection,
 * while lookups, creation, destruction and attribute writes go through the edit connection.
 * Callers set the string fields before calling create, and any field left null makes create skip
 * that setting.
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

public class WorkManager implements ConfigObject {
	private static final Logger logger = Logger.getLogger(WorkManager.class
			.getName());
	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getIgnoreStuckThreadFlag() {
		return ignoreStuckThreadFlag;
	}

	public void setIgnoreStuckThreadFlag(String ignoreStuckThreadFlag) {
		this.ignoreStuckThreadFlag = ignoreStuckThreadFlag;
	}

	public String getMinThreadConstraint() {
		return minThreadConstraint;
	}

	public void setMinThreadConstraint(String minThreadConstraint) {
		this.minThreadConstraint = minThreadConstraint;
	}

	public String getMaxThreadConstraint() {
		return maxThreadConstraint;
	}

	public void setMaxThreadConstraint(String maxThreadConstraint) {
		this.maxThreadConstraint = maxThreadConstraint;
	}

	/**
	 * Resolved by ConfigObjectHelper.getTarget inside create. When that resolution yields null, no
	 * target is added and create carries on.
	 */
	private String target = null;
	/**
	 * Parsed with Boolean.parseBoolean, so only "true" in any letter case enables it. Any other
	 * non-null text, such as "yes", writes false.
	 */
	private String ignoreStuckThreadFlag = null;
	/**
	 * Name of an existing min threads constraint. create only looks it up and never creates it.
	 */
	private String minThreadConstraint = null;
	private String maxThreadConstraint = null;

	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException,
			JOUINotInEditSessionException {
		logger.log(Level.INFO, "Creating Work Manager '" + this.getName() + "'");
		// The domain and SelfTuning beans and the target are resolved before the manager is looked
		// up or made. A failure here therefore leaves nothing created.
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName targetServerObj = helper.getTarget(getTarget());
		ObjectName selfTuning = (ObjectName) WeblogicFactory
				.getRuntimeConnection()
				.getAttribute(domainObject, "SelfTuning");

		// if it exists use it.
		ObjectName workManager = fetch();
		// createWorkManager runs only when the lookup found nothing. Calling create twice with the
		// same name updates one bean instead of making a second.
		if (workManager == null) {
			workManager = (ObjectName) WeblogicFactory
					.getEditConnection()
					.invoke(selfTuning,
							"createWorkManager",
							new Object[] { this.getName() },
							new String[] { "java.lang.String" });
		}

		// Reached when createWorkManager itself returned null. The exception is thrown before any
		// attribute is written.
		if (workManager == null) {
			logger.log(Level.SEVERE, this.getName()
					+ " Work Manager creation failed");
			throw new JOUICreateMethodFailedException(this.getName()
					+ " Work Manager creation failed");
		}

		// Set Target

		if (targetServerObj != null
				&& !helper.isTargetAssociated(workManager, targetServerObj)) {
			// isTargetAssociated guards this block, so on a rerun a target that is already
			// attached is not added again.
			logger.log(Level.INFO, "Setting atribute Target to '"
					+ this.getTarget() + "'");
			WeblogicFactory.getEditConnection()
					.invoke(workManager, "addTarget",
							new Object[] { targetServerObj },
							new String[] { "javax.management.ObjectName" });
		}
		// Set IgnoreStuckThreads
		if (getIgnoreStuckThreadFlag() != null) {
			logger.log(Level.INFO, "Setting atribute IgnoreStuckThreads to '"
					+ getIgnoreStuckThreadFlag() + "'");
			// For example, a flag of "TRUE" becomes Boolean.TRUE, and "1" becomes false.
			Attribute ignoreStuckThrds = new Attribute("IgnoreStuckThreads",
					Boolean.parseBoolean(this.getIgnoreStuckThreadFlag()));
			WeblogicFactory.getEditConnection().setAttribute(workManager,
					ignoreStuckThrds);
		}
		if (getMaxThreadConstraint() != null) {
			MaxThreadConstraint mxthrd = new MaxThreadConstraint();
			mxthrd.setName(getMaxThreadConstraint());
			logger.log(Level.INFO, "Setting atribute MaxThreadsConstraint to '"
					+ getMaxThreadConstraint() + "'");
			// mxthrd is used only to test that the named constraint exists. The ObjectName
			// actually assigned comes from lookupMaxThreadsConstraint on the SelfTuning bean.
			if (mxthrd.exist()) {
				ObjectName threadConstraint = (ObjectName) WeblogicFactory
						.getEditConnection().invoke(selfTuning,
								"lookupMaxThreadsConstraint",
								new Object[] { this.getMaxThreadConstraint() },
								new String[] { "java.lang.String" });
				Attribute maxThrdContsr = new Attribute(
						"MaxThreadsConstraint", threadConstraint);
				WeblogicFactory.getEditConnection().setAttribute(workManager,
						maxThrdContsr);
			} else {
				// A missing constraint is only logged, not thrown. create still finishes and logs
				// success without that constraint set.
				logger.log(Level.SEVERE, "Max Thread Contraint '"
						+ getMaxThreadConstraint() + "' does not  exist");
			}
		}

		if (getMinThreadConstraint() != null) {
			MinThreadConstraint mithrd = new MinThreadConstraint();
			mithrd.setName(getMinThreadConstraint());
			logger.log(Level.INFO, "Setting atribute MinThreadsConstraint to '"
					+ getMinThreadConstraint() + "'");
			// Follows the same check, then lookup, then assign pattern as the max constraint, but
			// uses lookupMinThreadsConstraint.
			if (mithrd.exist()) {
				ObjectName threadConstraint = (ObjectName) WeblogicFactory
						.getEditConnection().invoke(selfTuning,
								"lookupMinThreadsConstraint",
								new Object[] { this.getMinThreadConstraint() },
								new String[] { "java.lang.String" });
				Attribute minThrdContsr = new Attribute(
						"MinThreadsConstraint", threadConstraint);
				WeblogicFactory.getEditConnection().setAttribute(workManager,
						minThrdContsr);
			} else {
				logger.log(Level.SEVERE, "Min Thread Contraint '"
						+ getMinThreadConstraint() + "' does not  exist");
			}
		}

		logger.log(Level.INFO, "Work Manager '" + this.getName() + "' created");
	}

	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException,
			JOUINotInEditSessionException {
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		ObjectName selfTuning = (ObjectName) WeblogicFactory
				.getRuntimeConnection()
				.getAttribute(domainObject, "SelfTuning");
		// destroyWorkManager needs the ObjectName, so the manager is looked up by name first.
		ObjectName workManager = fetch();
		if (workManager == null) {
			// A missing manager yields only a warning. Deleting twice is therefore harmless, and
			// the second call just logs.
			logger.log(Level.WARNING, "Work Manager '" + this.getName()
					+ "' does not exist");
		} else {
			WeblogicFactory.getEditConnection().invoke(selfTuning,
					"destroyWorkManager", new Object[] { workManager },
					new String[] { "javax.management.ObjectName" });
			logger.log(Level.WARNING, "Work Manager  '" + this.getName()
					+ "' removed");
		}
	}

	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException,
			JOUINotInEditSessionException {
		if (fetch() == null) {
			return false;
		} else {
			// Logs only when the manager is found. A false result is returned without a message.
			logger.log(Level.INFO, "Work Manager  '" + this.getName()
					+ "' exist");
			return true;
		}
	}

	public ObjectName fetch() throws JOUINotInEditSessionException,
			AttributeNotFoundException, InstanceNotFoundException,
			MBeanException, ReflectionException, IOException {
		ObjectName configObject = null;
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		// The SelfTuning bean is read through the runtime connection, but lookupWorkManager is
		// invoked through the edit connection. A null result means no manager with this name is
		// known there.
		ObjectName selfTuning = (ObjectName) WeblogicFactory
				.getRuntimeConnection()
				.getAttribute(domainObject, "SelfTuning");
		configObject = (ObjectName) WeblogicFactory
				.getEditConnection()
				.invoke(selfTuning, "lookupWorkManager",
						new Object[] { this.getName() },
						new String[] { "java.lang.String" });
		return configObject;
	}
}
