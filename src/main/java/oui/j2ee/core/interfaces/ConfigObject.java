/*
 * Declares a named configuration object that can check whether it exists, create itself, delete
 * itself and fetch itself as a JMX ObjectName. The lifecycle methods take no arguments, so
 * whatever they act on has to come from the object's own state, such as the name set through
 * setName. Each method carries a long throws clause covering JMX, JNDI naming, I/O and JOUI
 * failures, and callers must catch or declare every checked type listed.
 */
package oui.j2ee.core.interfaces;

import java.io.IOException;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.naming.NamingException;

import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIDeploymentException;
import oui.j2ee.core.exception.JOUIEncryptionFailedException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUINotSupportedException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnDeploymentException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;

public interface ConfigObject {

	public String getName();

	public void setName(String name);

	/**
	 * Absence is reported as false rather than as an exception; NullPointerException and
	 * RuntimeMBeanException are unchecked, so listing them documents them but forces no catch.
	 */
	public boolean exist() throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException, AttributeNotFoundException, JOUIDependantResourceNotFoundException, RuntimeMBeanException, JOUINotInEditSessionException,JOUIInvalidInputException, MalformedObjectNameException, NullPointerException, JOUIUnabletoConnectException, JOUIUnabletoGetMbeanObjectException, NamingException, JOUITargetNotFoundException;

	/**
	 * Has the widest clause, adding deployment, undeployment, encryption and not-supported
	 * failures; an implementation may throw fewer checked types but no others.
	 */
	public void create() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUITargetNotFoundException, JOUICreateMethodFailedException, AttributeNotFoundException, InvalidAttributeValueException, JOUIDependantResourceNotFoundException, JOUIUnabletoGetMbeanObjectException, JOUIEncryptionFailedException, JOUIInvalidInputException, RuntimeMBeanException, JOUINotInEditSessionException, JOUIUnDeploymentException, JOUIDeploymentException, JOUINotSupportedException, NullPointerException, JOUIUnabletoConnectException, MalformedObjectNameException, NamingException;
	
	/**
	 * Unlike create, this clause has no encryption or not-supported exceptions, so an
	 * implementation must handle or wrap those itself.
	 */
	public void delete() throws InstanceNotFoundException, MBeanException,
			ReflectionException, IOException, JOUICreateMethodFailedException, JOUIInvalidInputException, JOUIDependantResourceNotFoundException, AttributeNotFoundException, RuntimeMBeanException, JOUINotInEditSessionException,JOUIUnDeploymentException , JOUIDeploymentException , MalformedObjectNameException, NullPointerException, JOUIUnabletoConnectException, JOUIUnabletoGetMbeanObjectException, NamingException,JOUITargetNotFoundException;

	/**
	 * This clause is much narrower: an implementation cannot let checked
	 * MalformedObjectNameException, NamingException or the connection exceptions escape from
	 * fetch.
	 */
	public ObjectName fetch() throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException, JOUINotInEditSessionException, JOUIDependantResourceNotFoundException, AttributeNotFoundException;

}
