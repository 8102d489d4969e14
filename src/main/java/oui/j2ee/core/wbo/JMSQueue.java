/*
 * Manages one JMS queue inside a JMS system resource through the edit MBean connection from
 * WeblogicFactory. Each operation resolves the system resource named by sysResource to an
 * ObjectName with ConfigObjectHelper.getJMSResource, and fetch finds the queue in it by name with
 * lookupQueue; create, delete and exist all start from fetch. create reuses a queue that already
 * exists or makes one with createQueue. It then applies only the settings whose fields are
 * non-null, some on the queue itself and some on its DeliveryFailureParams and
 * DeliveryParamsOverrides child beans. name and sysResource must be set before any of these calls.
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
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * JMS Queue object
 */
public class JMSQueue implements ConfigObject{
	private static final Logger logger = Logger.getLogger(JMSQueue.class.getName());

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

	public String getSubDeployment() {
		return subDeployment;
	}

	public void setSubDeployment(String subDepl) {
		subDeployment = subDepl;
	}

	/**
	 * Every setting starts as null, and createImpl skips any setting that is still null, so only
	 * the values a caller sets are written to the queue.
	 */
	private String name = null;
	private String sysResource = null;
	private String jndiName = null;
	private String subDeployment = null;
	/**
	 * Time-to-live, written as TimeToLive on the queue's DeliveryParamsOverrides bean rather than
	 * on the queue itself.
	 */
	private Long ttl = null;

	public Long getTtl() {
		return ttl;
	}

	public void setTtl(Long ttl) {
		this.ttl = ttl;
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

	public String getErrorDestination() {
		return errorDestination;
	}

	public void setErrorDestination(String errorDestination) {
		this.errorDestination = errorDestination;
	}

	private String expirationPolicy = null;
	/**
	 * Held as text and only turned into an int by Integer.parseInt in createImpl, so a value such
	 * as "abc" fails with NumberFormatException at that point, after the queue has already been
	 * created or found.
	 */
	private String redeliveryLimit = null;
	/**
	 * Name of another queue in the same system resource; createImpl looks it up and stores that
	 * queue's ObjectName, not this string.
	 */
	private String errorDestination = null;
	private Long redeliveryDelay = null;

	public Long getRedeliveryDelay() {
		return redeliveryDelay;
	}

	public void setRedeliveryDelay(Long redeliveryDelay) {
		this.redeliveryDelay = redeliveryDelay;
	}

	/**
	 * Create Queue
	 */
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException {

		createImpl();
	}

	/**
	 * Creates configuration object 
	 */
	private void createImpl() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUINotInEditSessionException {

		logger.log(Level.INFO, "Creating JMS Queue '" + getName() + "'");

		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName jmsResource = helper.getJMSResource(getSysResource());

		// An existing queue of this name is reused, so calling create again re-applies the
		// settings instead of failing on a duplicate.
		ObjectName jmsQ = fetch();

		if (jmsQ == null) {

			// The JMX invoke needs the signature array to select the createQueue(String)
			// operation; the returned ObjectName is the new queue.
			jmsQ = (ObjectName) WeblogicFactory.getEditConnection().invoke(
					jmsResource, "createQueue", new Object[] { getName() },
					new String[] { "java.lang.String" });
		}

		if (jmsQ == null) {
			logger.log(Level.SEVERE, getName() + " JMS Queue creation failed");
			throw new JOUICreateMethodFailedException(getName()
					+ " JMS Queue creation failed");
		}

		if (getJndiName() != null) {

			logger.log(Level.INFO, "Setting attribute JNDIName to '"
					+ getJndiName() + "'");

			Attribute jndiName = new Attribute("JNDIName", getJndiName());

			WeblogicFactory.getEditConnection().setAttribute(jmsQ, jndiName);

		}

		if (getSubDeployment() != null) {

			logger.log(
					Level.INFO,
					"Setting attribute SubDeploymentName to '"
							+ getSubDeployment() + "'");

			Attribute subDeplName = new Attribute("SubDeploymentName",
					getSubDeployment());

			WeblogicFactory.getEditConnection().setAttribute(jmsQ, subDeplName);

		}

		// Expiration policy, redelivery limit and error destination live on this child bean, which
		// is read even when none of them is set.
		ObjectName deliveryFailureParams = (ObjectName) WeblogicFactory
				.getEditConnection().getAttribute(jmsQ,
						"DeliveryFailureParams");

		if (getExpirationPolicy() != null) {
			logger.log(Level.INFO,
					"Setting attribute DeliveryFailureParams>ExpirationPolicy to '"
							+ getExpirationPolicy() + "'");

			Attribute expPol = new Attribute("ExpirationPolicy",
					getExpirationPolicy());

			WeblogicFactory.getEditConnection().setAttribute(
					deliveryFailureParams, expPol);
		}

		if (getRedeliveryLimit() != null) {

			logger.log(Level.INFO,
					"Setting attribute DeliveryFailureParams>RedeliveryLimit to '"
							+getRedeliveryLimit() + "'");

			// E.g. "5" becomes Integer 5, so the attribute carries a number rather than the text.
			Attribute redeliveryLimit = new Attribute("RedeliveryLimit",
					Integer.parseInt(getRedeliveryLimit()));

			WeblogicFactory.getEditConnection().setAttribute(
					deliveryFailureParams, redeliveryLimit);
		}

		// RedeliveryDelay and TimeToLive are set on this second child bean, not on
		// DeliveryFailureParams.
		ObjectName deliveryParamsOverrides = (ObjectName) WeblogicFactory
				.getEditConnection().getAttribute(jmsQ,
						"DeliveryParamsOverrides");

		if (getRedeliveryDelay() != null) {

			logger.log(Level.INFO,
					"Setting attribute DeliveryParamsOverrides>RedeliveryDelay to '"
							+ getRedeliveryDelay() + "'");
			Attribute redeliveryDelay = new Attribute("RedeliveryDelay",
					getRedeliveryDelay());

			WeblogicFactory.getEditConnection().setAttribute(
					deliveryParamsOverrides, redeliveryDelay);
		}

		if (getTtl() != null) {

			logger.log(Level.INFO,
					"Setting attribute DeliveryParamsOverrides>TimeToLive to '"
							+ getTtl() + "'");

			Attribute ttl = new Attribute("TimeToLive", getTtl());

			WeblogicFactory.getEditConnection().setAttribute(
					deliveryParamsOverrides, ttl);
		}

		if (getErrorDestination() != null) {

			ObjectName errDestObj = null;

			// The error destination is looked up with lookupQueue in the same resource, so only a
			// queue there qualifies; a topic or an unknown name yields null. Settings applied
			// above stay in place when the exception below is thrown.
			errDestObj = (ObjectName) WeblogicFactory.getEditConnection()
					.invoke(jmsResource, "lookupQueue",
							new Object[] { getErrorDestination() },
							new String[] { "java.lang.String" });

			if (errDestObj == null) {

				logger.log(Level.INFO, "Error destination  '"
						+ getErrorDestination() + "' is not a Queue");

				throw new JOUIDependantResourceNotFoundException(
						"Error destination  '" + getErrorDestination()
								+ "' is not a Queue");
			}

			logger.log(Level.INFO,
					"Setting attribute DeliveryFailureParams>ErrorDestination to '"
							+ getErrorDestination() + "'");

			// The attribute takes the found queue's ObjectName, not its name.
			Attribute errDestination = new Attribute("ErrorDestination",
					errDestObj);

			WeblogicFactory.getEditConnection().setAttribute(
					deliveryFailureParams, errDestination);
		}

		logger.log(Level.INFO, "JMS Queue '" + getName() + " created");
	}

	/**
	 * This method removes JMS Queue
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException,JOUIDependantResourceNotFoundException,AttributeNotFoundException, JOUINotInEditSessionException {

		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName jmsResource = helper.getJMSResource(getSysResource());

		ObjectName jmsQueue = fetch();

		// A missing queue is only logged, so delete can be run when nothing exists.
		if (jmsQueue == null) {
			logger.log(Level.WARNING, "JMS Queue '" + getName()
					+ "' does not exist");
		} else {

			// destroyQueue is invoked on the system resource with the ObjectName that fetch
			// returned.
			WeblogicFactory.getEditConnection().invoke(jmsResource,
					"destroyQueue", new Object[] { jmsQueue },
					new String[] { "javax.management.ObjectName" });
			logger.log(Level.WARNING, "JMS Queue '" + getName() + "' removed");
		}

	}

	/**
	 * This method checks whether JMS Queue exist or not.
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException, JOUINotInEditSessionException, JOUIDependantResourceNotFoundException {

		if (fetch() == null)
			return false;

		logger.log(Level.INFO, "JMS Queue '" + getName() + "' exist.");
		return true;
	}

	/**
	 * This method gets JMS Queue Object name
	 */
	public ObjectName fetch() throws JOUINotInEditSessionException,
			InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUIDependantResourceNotFoundException, AttributeNotFoundException {

		ObjectName configObject = null;

		ConfigObjectHelper helper = new ConfigObjectHelper();
		ObjectName jmsResource = helper.getJMSResource(getSysResource());

		// A null result is what create, delete and exist read as no queue of that name in the
		// resource.
		configObject = (ObjectName) WeblogicFactory.getEditConnection().invoke(
				jmsResource, "lookupQueue", new Object[] { getName() },
				new String[] { "java.lang.String" });

		return configObject;
	}
}
