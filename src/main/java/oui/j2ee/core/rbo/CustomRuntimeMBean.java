/*
 * Holds the settings for one MBean on the target runtime and applies them through the runtime
 * connection from WeblogicFactory. setCustomAttributes parses the "-,"-separated "name-:value"
 * list into JMX Attribute objects and sets them one at a time. callCustomOperation splits the
 * signature and parameter strings on "-,", converts each parameter with toSignatureType and
 * invokes the named operation. Both methods parse mbeanObjectName first and call
 * getTargetRuntimeService before using getTargetRuntimeConnection.
 */
package oui.j2ee.core.rbo;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

public class CustomRuntimeMBean {

	private static final Logger logger = Logger.getLogger(CustomRuntimeMBean.class.getName());
	
	public String getoperationName() {
	    return operationName;
	}

	public void setoperationName(String operationname) 
	{
	    this.operationName = operationname;
	}
	
	public String getoperationSignature() {
	    return operationSignature;
	}

	public void setoperationSignature(String operationsignature) 
	{
	    this.operationSignature = operationsignature;
	}
	
	public String getoperationParameters() {
	    return operationParameters;
	}

	public void setoperationParameters(String operationparameters) 
	{
	    this.operationParameters = operationparameters;
	}
	
	public boolean isCallOnAllTargetsForClusters() {
	    return callOnAllTargetsForClusters;
	}

	public void setCallOnAllTargetsForClusters(boolean callonalltargets) 
	{
	    this.callOnAllTargetsForClusters = callonalltargets;
	}
	
    /**
     * Name passed to invoke by callCustomOperation.
     */
    private String operationName = null;

    /**
     * Parameter types separated by "-,", for example "int-,java.lang.String"; their count sets how
     * many parameters are sent, and an empty string means a call with no arguments.
     */
    private String operationSignature = null;

    /**
     * Parameter values separated by "-,", paired by position with the signature; fewer values than
     * types throws ArrayIndexOutOfBoundsException in callCustomOperation.
     */
    private String operationParameters = null;

    private boolean callOnAllTargetsForClusters = false;

	
	public String getMbeanObjectName() {
	    return mbeanObjectName;
	}

	public void setMbeanObjectName(String mbeanobjectname) 
	{
	    this.mbeanObjectName = mbeanobjectname;
	}
	
	/**
	 * Must be a valid JMX object name string; both action methods throw
	 * MalformedObjectNameException for a bad one and NullPointerException while it is still null.
	 */
	private String mbeanObjectName = null;
	
	public String getCustomAttributes() {
	    return customAttributes;
	}

	public void setCustomAttributes(String customattributes) 
	{
	    this.customAttributes = customattributes;
	}
	
	/**
	 * For example "Enabled-:BtrueB-,Label-:x"; every pair needs the "-:" separator.
	 */
	private String customAttributes = null;
	
	public void setCustomAttributes()
			throws MalformedObjectNameException, NullPointerException, JOUIUnabletoGetMbeanObjectException,
			InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException,
			ReflectionException, IOException, JOUINotInEditSessionException {
		// Resolve the MBean object name
		ObjectName mbeanObjectName = new ObjectName(getMbeanObjectName());
		// Called before getTargetRuntimeConnection is used below; its return value is discarded.
		WeblogicFactory.getTargetRuntimeService();
		ObjectName mbeanObjectInstance = ObjectName.getInstance(mbeanObjectName);
		if (mbeanObjectInstance == null) {
			logger.log(Level.SEVERE, "Unable to get MBean object instance '" + getMbeanObjectName() + "'");
			throw new JOUIUnabletoGetMbeanObjectException(
					"Unable to get MBean object instance '" + getMbeanObjectName() + "'");
		}

		// Custom attributes are name-:value pairs separated by -, and are converted
		// to Weblogic Attribute objects
		String attributeName = null;
		String attributeValue = null;
		Attribute attribute = null;
		
		// Split only on "-,", so a plain comma stays inside a value; a null list throws
		// NullPointerException here.
		String[] attributesArray =  this.getCustomAttributes().split("-,");
		
		for (String attributePair: attributesArray) {

			// A pair without "-:" has no index 1 and throws ArrayIndexOutOfBoundsException, so
			// earlier pairs stay set and later ones are never sent; text after a second "-:" is
			// dropped.
			attributeName = attributePair.split("-:")[0];
			attributeValue = attributePair.split("-:")[1];
			// The value "true" is turned into a Boolean, and so are "BtrueB" and "BfalseB" once
			// their B's are removed.
			if (attributeValue.equals("true") || attributeValue.matches("B(true|false)B")) {
				// Example: "BfalseB" loses both B's and becomes Boolean.FALSE, while a plain
				// "false" matches neither test and is sent as a String.
				attributeValue = attributeValue.replaceAll("B", "");
				attribute = new Attribute(attributeName, Boolean.valueOf(attributeValue));
			} else {
				attribute = new Attribute(attributeName, attributeValue);
			}
			logger.log(Level.INFO, "Setting attribute '" + attributeName + "' value to '" + attributeValue + "' for MBean " + mbeanObjectInstance);
			// Each attribute is set in its own call, so a failure part way leaves the earlier ones
			// applied.
			WeblogicFactory.getTargetRuntimeConnection().setAttribute(mbeanObjectInstance, attribute);
		}
	}

	public void callCustomOperation()
			throws MalformedObjectNameException, NullPointerException, JOUIUnabletoGetMbeanObjectException,
			InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException,
			JOUITargetNotFoundException, JOUINotInEditSessionException, JOUIUnabletoConnectException {

		// Resolve the MBean object name
		ObjectName mbeanObjectName = new ObjectName(getMbeanObjectName());
		WeblogicFactory.getTargetRuntimeService();
		ObjectName mbeanObjectInstance = ObjectName.getInstance(mbeanObjectName);
		if (mbeanObjectInstance == null) {
			logger.log(Level.SEVERE, "Unable to get MBean object instance '" + getMbeanObjectName() + "'");
			throw new JOUIUnabletoGetMbeanObjectException("Unable to get MBean object instance '" + getMbeanObjectName() + "'");
		}

		// Set parameters and signatures for the operations to be invoked.
		int paramLen =  this.getoperationSignature().isEmpty() ? 0 : this.getoperationSignature().split("-,").length;
		Object[] paramsArray = new Object[paramLen];
		String[] signatureArray = new String[paramLen];
		
		for (int i = 0; i < paramLen; i++) {
			signatureArray[i] = this.getoperationSignature().split("-,")[i];
			// Types and values are matched by index i, so both lists must be in the same order.
			paramsArray[i] = toSignatureType(this.getoperationParameters().split("-,")[i], signatureArray[i]);
		}
		logger.log(Level.INFO, "Calling '" + this.getoperationName() + "' in MBean '" + this.getMbeanObjectName() + "'");
		// The operation's return value is not kept.
		WeblogicFactory.getTargetRuntimeConnection().invoke(mbeanObjectInstance,this.getoperationName(), paramsArray, signatureArray);
		logger.log(Level.INFO, "Completed '" + this.getoperationName() + "' in MBean '" + this.getMbeanObjectName() + "'");
					
	}

	/**
	 * Converts an operation parameter to the primitive or wrapper type its signature names;
	 * any other type keeps the String.
	 */
	private static Object toSignatureType(String value, String type) {
		// Example: ("42", "int") gives Integer 42 and ("x", "java.lang.String") stays "x"; a bad
		// number throws NumberFormatException, and Boolean.valueOf gives false for anything but
		// "true" in any case.
		switch (type) {
		case "int": case "java.lang.Integer": return Integer.valueOf(value);
		case "long": case "java.lang.Long": return Long.valueOf(value);
		case "short": case "java.lang.Short": return Short.valueOf(value);
		case "byte": case "java.lang.Byte": return Byte.valueOf(value);
		case "double": case "java.lang.Double": return Double.valueOf(value);
		case "float": case "java.lang.Float": return Float.valueOf(value);
		case "boolean": case "java.lang.Boolean": return Boolean.valueOf(value);
		default: return value;
		}
	}
}
