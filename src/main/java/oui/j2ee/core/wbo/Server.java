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
import javax.management.RuntimeMBeanException;

import oui.j2ee.core.common.ConfigObjectHelper;
import oui.j2ee.core.common.ServerArgumentHandler;
import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIDeploymentException;
import oui.j2ee.core.exception.JOUIEncryptionFailedException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUINotSupportedException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnDeploymentException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * Configuration object for one server, identified only by its name. The name must be set before
 * any lookup method is called.
 */
public class Server implements ConfigObject {
	private static final Logger logger = Logger.getLogger(Server.class
			.getName());
	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException,
			JOUICreateMethodFailedException, AttributeNotFoundException,
			InvalidAttributeValueException,
			JOUIDependantResourceNotFoundException,
			JOUIUnabletoGetMbeanObjectException, JOUIEncryptionFailedException,
			JOUIInvalidInputException, RuntimeMBeanException,
			JOUINotInEditSessionException, JOUIUnDeploymentException,
			JOUIDeploymentException, JOUINotSupportedException {

	}

	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUICreateMethodFailedException,
			JOUIInvalidInputException, JOUIDependantResourceNotFoundException,
			AttributeNotFoundException, RuntimeMBeanException,
			JOUINotInEditSessionException, JOUIUnDeploymentException,
			JOUIDeploymentException {

	}

	public boolean exist() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, AttributeNotFoundException,
			JOUIDependantResourceNotFoundException, RuntimeMBeanException,
			JOUINotInEditSessionException, JOUIInvalidInputException {
		return fetch() != null;
	}

	/**
	 * Fetches the server start object from this server.
	 * 
	 * @return ObjectName of the server start jmx object
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws JOUINotInEditSessionException
	 * @throws IOException
	 * @throws JOUITargetNotFoundException
	 * @throws AttributeNotFoundException
	 */
	public ObjectName fetchServerStart() throws InstanceNotFoundException,
			MBeanException, ReflectionException,
			JOUINotInEditSessionException, IOException,
			JOUITargetNotFoundException, AttributeNotFoundException {
		// Fails with JOUITargetNotFoundException when no server has this name. It may still return
		// null if the server's ServerStart attribute is null, and callers check for that.
		ObjectName serverStart;
		ConfigObjectHelper helper = new ConfigObjectHelper();

		ObjectName server = helper.getServer(this.getName());
		if (server == null) {
			throw new JOUITargetNotFoundException(this.getName()
					+ " not found");
		}

		// The ServerStart object is read through the edit connection, so this needs an active edit
		// session.
		serverStart = (ObjectName) WeblogicFactory.getEditConnection()
				.getAttribute(server, "ServerStart");
		return serverStart;
	}

	/**
	 * Adds one or more arguments to the server start arguments. If the existing
	 * arguments exist their value will be updated.
	 * 
	 * @param newArguments
	 *            Arguments that will be set/updated.
	 * @param overwrite
	 *            if value is "<true>" old arguments not presented in
	 *            newArguments will be removed.
	 * @throws JOUINotInEditSessionException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws JOUITargetNotFoundException
	 * @throws AttributeNotFoundException
	 * @throws InvalidAttributeValueException
	 * @throws IOException
	 * @throws InstanceNotFoundException
	 * @throws JOUIInvalidInputException
	 */
	public void setServerStartArguments(String newArguments, Boolean overwrite)
			throws JOUINotInEditSessionException, AttributeNotFoundException,
			InstanceNotFoundException, MBeanException, ReflectionException,
			IOException, JOUITargetNotFoundException,
			InvalidAttributeValueException, JOUIInvalidInputException {
		// Both this call and getServerStartArguments throw for an unknown server name before
		// anything is written. The null branch below only covers a server with no ServerStart
		// object.
		ObjectName serverStart = fetchServerStart();
		String existingArg = getServerStartArguments();
		// Merging happens before the null check, so the existing arguments are read even when
		// nothing will be written.
		String mergedArgument = new ServerArgumentHandler(existingArg,
				newArguments, overwrite).getResultedString();

		if (serverStart == null) {
			logger.log(Level.SEVERE,
					"Failed to retrieve Server start JMX object.");
			logger.log(Level.SEVERE, "Skipping setting of server argument.["
					+ newArguments + "]");
		} else {
			// The whole Arguments string is replaced with the merged result. Whether old arguments
			// survive depends only on overwrite as applied by ServerArgumentHandler.
			Attribute argumentsAttr = new Attribute("Arguments",
					mergedArgument);
			WeblogicFactory.getEditConnection().setAttribute(serverStart,
					argumentsAttr);

			// This logs the requested arguments, not the merged string that was stored.
			logger.log(Level.INFO, "ServerStart argument for server "
					+ this.getName() + " updated to  " + newArguments);

		}

	}

	/**
	 * Gets the server startup arguments.
	 * 
	 * @return Server startup arguments.
	 * @throws JOUINotInEditSessionException
	 * @throws IOException
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws InvalidAttributeValueException
	 * @throws AttributeNotFoundException
	 * @throws JOUITargetNotFoundException
	 */
	public String getServerStartArguments()
			throws JOUINotInEditSessionException, AttributeNotFoundException,
			InstanceNotFoundException, MBeanException, ReflectionException,
			IOException, JOUITargetNotFoundException,
			InvalidAttributeValueException {
		// Returns null when the server has no ServerStart object, and throws
		// JOUITargetNotFoundException when the server name is unknown.
		String argument;
		ObjectName serverStart = fetchServerStart();

		if (serverStart == null) {
			logger.log(Level.SEVERE,
					"Failed to retrieve Server start JMX object.");
			argument = null;
		} else {
			argument = (String) WeblogicFactory.getEditConnection()
					.getAttribute(serverStart, "Arguments");
		}
		return argument;
	}

	/**
	 * Fetches the corresponding JMX object to this server object.
	 * 
	 * @return ObjectName of the JMX object represented by this object.
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws JOUINotInEditSessionException
	 * @throws JOUIDependantResourceNotFoundException
	 * @throws AttributeNotFoundException
	 */
	public ObjectName fetch() throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			JOUINotInEditSessionException,
			JOUIDependantResourceNotFoundException, AttributeNotFoundException {
		// Unlike fetchServerStart, an unknown name gives null here instead of an exception.
		ConfigObjectHelper helper = new ConfigObjectHelper();
		return helper.getServer(this.getName());
	}
}
