/*
 * Sets up a JMS topic on every member of the session's target cluster through the JMX edit
 * connection that WeblogicFactory supplies. The setters fill in the configuration. create() then
 * works once per member index i. It looks up the JMS server and system resource, finds or creates
 * a subdeployment targeted at that server, creates the topic, and optionally adds a security role,
 * with each per-member name ending in "-i". delete() goes back over the same indexes and removes
 * the role and then the topic. exist() and fetch() query only the topic under the plain name, with
 * no suffix.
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
import javax.management.RuntimeMBeanException;

import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

public class MultiJMSTopic implements ConfigObject {

	private static final Logger logger = Logger.getLogger(MultiJMSTopic.class
			.getName());

	/**
	 * Base name of the JMS servers: create() appends "-i" for member i, so "JS" on a two-member
	 * cluster resolves JS-0 and JS-1.
	 */
	String jmsServer = null;
	// JMS Topic
	private String name = null;
	private String sysResource = null;
	private String jndiName = null;
	private String localJndiName = null;
	private String subDeployment = null;
	private String errorDestination = null;
	private String expirationPolicy = null;
	/**
	 * Kept as a string and passed unchanged to each JMSTopic, and only when an error destination
	 * is set.
	 */
	private String redeliveryLimit = null;
	/**
	 * Nullable; forwarded as-is under the same error-destination condition as the redelivery
	 * limit.
	 */
	private Long redeliveryDelay = null;

	/**
	 * The role is created and deleted only when this is non-blank, and the group ends up in the
	 * role's "Grp(...)" expression.
	 */
	private String role = null;
	private String group = null;

	public MultiJMSTopic() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSysResource() {
		return sysResource;
	}

	public void setSysResource(String sysResource) {
		this.sysResource = sysResource;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getLocalJndiName() {
		return localJndiName;
	}

	public void setLocalJndiName(String localJndiName) {
		this.localJndiName = localJndiName;
	}

	public String getSubDeployment() {
		return subDeployment;
	}

	public void setSubDeployment(String subDeployment) {
		this.subDeployment = subDeployment;
	}

	public String getErrorDestination() {
		return errorDestination;
	}

	public void setErrorDestination(String errorDestination) {
		this.errorDestination = errorDestination;
	}

	public String getExpirationPolicy() {
		return expirationPolicy;
	}

	public void setExpirationPolicy(String expirationPolicy) {
		this.expirationPolicy = expirationPolicy;
	}

	public String getRedeliveryLimit() {
		return redeliveryLimit;
	}

	public void setRedeliveryLimit(String redeliveryLimit) {
		this.redeliveryLimit = redeliveryLimit;
	}

	public Long getRedeliveryDelay() {
		return redeliveryDelay;
	}

	public void setRedeliveryDelay(Long redeliveryDelay) {
		this.redeliveryDelay = redeliveryDelay;
	}

	public String getJmsServer() {
		return jmsServer;
	}

	public void setJmsServer(String jmsServer) {
		this.jmsServer = jmsServer;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * With name "T", subdeployment "SD" and two members, the result is subdeployments SD-0 and
	 * SD-1 and topics T-0 and T-1. Each is tied to its matching JMS server, so the server and
	 * system resource must already exist.
	 */
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException,
			RuntimeMBeanException, JOUIInvalidInputException {

		ConfigObjectHelper helper = new ConfigObjectHelper();
		// When the session target is not a cluster, the method creates nothing and raises no
		// error.
		if (WeblogicFactory.isSessionTargetCluster()) {

			// One topic per cluster member, each suffixed with the member index
			for (int i = 0; i < WeblogicFactory.getSessionMemberServerCount(); i++) {

				// JMS Servers
				JMSServer jmsServer = new JMSServer();
				String jmsServerName = getJmsServer() + "-" + i;
				jmsServer.setName(jmsServerName);
				// JMS servers are only looked up here and never created, so a missing server stops
				// the loop. Topics made for earlier indexes stay in place.
				ObjectName jmsServerObj = jmsServer.fetch();
				if (jmsServerObj == null) {
					logger.log(Level.SEVERE, "Unable to find JMS Server '"
							+ jmsServerName + "'");
					throw new JOUIUnabletoGetMbeanObjectException(
							"Unable to find JMS Server '" + jmsServerName + "'");
				}

				// JMS System Resource
				JMSSystemResource jmsResource = new JMSSystemResource();
				jmsResource.setName(getSysResource());
				// The system resource is only looked up, never created, even though the failure
				// message speaks of creation.
				ObjectName jmsSysResObj = jmsResource.fetch();
				if (jmsSysResObj == null) {
					logger.log(Level.SEVERE, getSysResource()
							+ " JMS System Resource creation failed");
					throw new JOUICreateMethodFailedException(
							getSysResource()
									+ " JMS System Resource creation failed");
				}

				// JMS Subdeployment
				String subDeploymentName = getSubDeployment() + "-" + i;
				// Looking the subdeployment up first lets create() run again without trying to add
				// a subdeployment that already exists.
				ObjectName subDepObj = (ObjectName) WeblogicFactory
						.getEditConnection().invoke(
								jmsSysResObj,
								"lookupSubDeployment",
								new Object[] { subDeploymentName },
								new String[] { "java.lang.String" });
				if (subDepObj == null) {

					subDepObj = (ObjectName) WeblogicFactory
							.getEditConnection()
							.invoke(jmsSysResObj, "createSubDeployment",
									new Object[] { subDeploymentName },
									new String[] { "java.lang.String" });
				}

				// Reached when createSubDeployment also returned null.
				if (subDepObj == null) {
					logger.log(Level.SEVERE, subDeploymentName
							+ " JMS Subdeployment creation failed");
					throw new JOUICreateMethodFailedException(
							subDeploymentName
									+ " JMS Subdeployment creation failed");
				}

				// addTarget is called only when the association is missing, so a repeated run does
				// not add the same server to the subdeployment twice.
				if (!helper.isTargetAssociated(subDepObj, jmsServerObj)) {
					logger.log(Level.INFO,
							"Setting JMS Server attribute for subdeployment '"
									+ subDeploymentName + "' to '"
									+ jmsServerName);
					WeblogicFactory
							.getEditConnection()
							.invoke(subDepObj, "addTarget",
									new Object[] { jmsServerObj },
									new String[] { "javax.management.ObjectName" });

				}

				// JMS Topic
				JMSTopic jmt = new JMSTopic();
				String topicName = getName() + "-" + i;
				jmt.setName(topicName);
				// The JNDI name is unique per member, while the local JNDI name is the one set
				// here, or else the shared unsuffixed name.
				jmt.setJndiName(getJndiName() + "-" + i);
				// With jndiName "jms/T" and no local name, member 1 gets JNDI name jms/T-1 and
				// local JNDI name jms/T. Every member shares that same local name.
				jmt.setLocalJndiName(getLocalJndiName() != null ? getLocalJndiName() : getJndiName());
				jmt.setSubDeployment(subDeploymentName);
				// A blank or null error destination leaves the expiration policy, redelivery delay
				// and redelivery limit unset on the topic. A non-blank one is suffixed, so "ERR"
				// becomes ERR-1 for member 1.
				if (getErrorDestination() != null
						&& getErrorDestination().trim().length() > 0) {
					jmt.setErrorDestination(getErrorDestination() + "-" + i);
					jmt.setExpirationPolicy(getExpirationPolicy());
					jmt.setRedeliveryDelay(getRedeliveryDelay());
					jmt.setRedeliveryLimit(getRedeliveryLimit());
				}
				jmt.setSysResource(getSysResource());
				jmt.create();

				// The resource id names the suffixed topic, so each member's topic gets its own
				// role entry under the same role name.
				if (getRole() != null && getRole().trim().length() > 0) {
					Role role = new Role();
					role.setName(getRole());
					role.setResourceId("type=<jms>, application="
							+ getSysResource()
							+ ", destinationType=topic, resource=" + topicName);
					role.setExpression("Grp(" + getGroup() + ")");
					role.create();
				}
			}
		}

	}

	/**
	 * Walks the same member indexes as create(), removing the role before the topic.
	 * Subdeployments and their JMS server targets are left in place. Outside a cluster target it
	 * does nothing.
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException,
			JOUINotInEditSessionException, RuntimeMBeanException,
			JOUIInvalidInputException {
		if (WeblogicFactory.isSessionTargetCluster()) {

			for (int i = 0; i < WeblogicFactory.getSessionMemberServerCount(); i++) {

				String topicName = getName() + "-" + i;

				JMSTopic jmt = new JMSTopic();
				jmt.setName(topicName);
				jmt.setSysResource(getSysResource());

				if (getRole() != null && getRole().trim().length() > 0) {
					Role role = new Role();
					role.setName(getRole());
					role.setResourceId("type=<jms>, application="
							+ getSysResource()
							+ ", destinationType=topic, resource=" + topicName);
					role.delete();

				}

				jmt.delete();
			}

		}

	}

	/**
	 * Asks about the topic under the unsuffixed name, whether or not the session target is a
	 * cluster. The per-member "-i" topics that create() makes are not what it queries.
	 */
	public boolean exist() throws InstanceNotFoundException,
			AttributeNotFoundException, MBeanException, ReflectionException,
			IOException, JOUINotInEditSessionException,
			JOUIDependantResourceNotFoundException {

		JMSTopic jmt = new JMSTopic();
		jmt.setName(getName());
		jmt.setSysResource(getSysResource());
		return jmt.exist();

	}

	/**
	 * Like exist(), builds a JMSTopic from the plain name and system resource and returns whatever
	 * that JMSTopic's fetch() returns.
	 */
	public ObjectName fetch() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUINotInEditSessionException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException {

		JMSTopic jmt = new JMSTopic();
		jmt.setName(getName());
		jmt.setSysResource(getSysResource());
		return jmt.fetch();

	}

}
