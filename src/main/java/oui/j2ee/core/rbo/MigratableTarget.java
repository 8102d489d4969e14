/*
 * Looks up a migratable target by name in the domain configuration and reads its migration policy
 * over the domain connection. fetch invokes lookupMigratableTarget with the name; exist and
 * retrieveServiceMigrationPolicy both build on that lookup, so the name must be set first. The
 * serviceMigrationPolicy field is only read and written by its own accessors.
 */
package oui.j2ee.core.rbo;

import java.io.IOException;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

public class MigratableTarget {
	private String name = null;

	/**
	 * Returns the name of this migratable target.
	 * @return name String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this migratable target.
	 * @param name String
	 */
	public void setName(String name) {
		this.name = name;
	}

	private String serviceMigrationPolicy = null;

	/**
	 * Returns the migration policy associated with a migratable target.
	 * @return serviceMigrationPolicy String
	 */
	public String getServiceMigrationPolicy() {
		return serviceMigrationPolicy;
	}

	/**
	 * Sets the migration policy for this migratable target.
	 * @param serviceMigrationPolicy
	 */
	public void setServiceMigrationPolicy(String serviceMigrationPolicy) {
		this.serviceMigrationPolicy = serviceMigrationPolicy;
	}

	public boolean exist() throws NullPointerException, JOUIUnabletoConnectException, JOUINotInEditSessionException,
			InstanceNotFoundException, MBeanException, ReflectionException, IOException {
		// True only when the lookup returns an ObjectName.
		return fetch() != null;
	}

	public ObjectName fetch() 
			throws NullPointerException, JOUIUnabletoConnectException, JOUINotInEditSessionException, InstanceNotFoundException, 
					MBeanException, ReflectionException, IOException {
		ObjectName migratableTarget = null;

		// One String argument, the name; a null result means the domain has no migratable target
		// by that name.
		migratableTarget = (ObjectName) WeblogicFactory.getDomainConnection().invoke(WeblogicFactory.getDomainConfiguration(), 
				"lookupMigratableTarget", new Object[] {getName()}, new String[] {"java.lang.String"});
	

		return migratableTarget;
	}

	public String retrieveServiceMigrationPolicy() 
			throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException,
					JOUINotInEditSessionException, JOUIUnabletoGetMbeanObjectException, NullPointerException, JOUIUnabletoConnectException {
		String migrationPolicy = null;

		ObjectName migratableTarget = fetch();
		// A missing target becomes a JOUIUnabletoGetMbeanObjectException instead of a null passed
		// to getAttribute.
		if (migratableTarget == null) {
			throw new JOUIUnabletoGetMbeanObjectException("Unable to get MBean for migratable target '" + getName() + "'");
		}
		// Read from the server on each call and not stored in serviceMigrationPolicy.
		migrationPolicy = (String) WeblogicFactory.getDomainConnection().getAttribute(migratableTarget, "MigrationPolicy");
	

		return migrationPolicy;
	}
}
