/*
 * Creates, updates, removes and checks a security role through a WebLogic role mapper MBean, using
 * the runtime JMX connection. Every operation first resolves the mapper with fetchRoleMapper. That
 * method uses the configured mapper name, or XACMLRoleMapper when none is set, and throws when
 * WeblogicSecurityUtil returns no mapper. create asks exist() first, then sends either
 * setRoleExpression or createRole with resource id, name and expression. The three fields must be
 * set before any of these calls, because each MBean invocation reads them directly.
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

import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.util.WeblogicSecurityUtil;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

public class Role implements ConfigObject {

	private static final Logger logger = Logger.getLogger(Role.class.getName());
	
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	/**
	 * resourceId and name together identify the role in roleExists, removeRole, createRole and
	 * setRoleExpression. expression is sent only by create.
	 */
	private String resourceId = null;
	private String name = null;
	private String expression = null;
	/**
	 * Null or blank selects XACMLRoleMapper in fetchRoleMapper. Any other value is used as the
	 * mapper name without trimming.
	 */
	private String roleMapper=null;

	/**
	 * @return the roleMapper
	 */
	public String getRoleMapper() {
		return roleMapper;
	}

	/**
	 * Name of the RoleMapper - Optional, XACMLRoleMapper is used when not set
	 * @param roleMapper the roleMapper to set
	 */
	public void setRoleMapper(String roleMapper) {
		this.roleMapper = roleMapper;
	}

	public void create()throws InstanceNotFoundException,
	MBeanException, ReflectionException, IOException,JOUITargetNotFoundException,
	JOUICreateMethodFailedException,AttributeNotFoundException,InvalidAttributeValueException,JOUIDependantResourceNotFoundException,
	JOUIUnabletoGetMbeanObjectException,JOUIInvalidInputException,RuntimeMBeanException	 ,JOUINotInEditSessionException    {
		
		logger.log(Level.INFO, "Creating Security Role '"+getName()+"'");
		
		ObjectName roleMapperObj=null;
		// Resolving the mapper before exist() makes a missing mapper fail with
		// JOUIDependantResourceNotFoundException before any role change. exist() resolves it a
		// second time for its own call.
		roleMapperObj=fetchRoleMapper();
		
		// An existing role only gets its expression replaced, so a repeated create sends
		// setRoleExpression instead of a second createRole for the same resource id and name.
		if(exist()) {
			logger.log(Level.INFO, "Configuring the Role '"+getName()+"' as a Global role");
			// Arguments go in the order resource id, role name, expression, and match one-to-one
			// the three String type names in the signature array. Reordering one array without the
			// other breaks the MBean call.
			WeblogicFactory.getRuntimeConnection().invoke(roleMapperObj, "setRoleExpression", 
				new Object[] { getResourceId(),getName(), getExpression()},
				new String[]  { "java.lang.String","java.lang.String" ,"java.lang.String"});
		}
		else {
			logger.log(Level.INFO, "Configuring the Role '"+getName()+"' for resource '"+getResourceId()+"'");
			WeblogicFactory.getRuntimeConnection().invoke(roleMapperObj, "createRole", 
				new Object[] { getResourceId(),getName(), getExpression()},
				new String[]  { "java.lang.String","java.lang.String" ,"java.lang.String"});
		}
		logger.log(Level.INFO, "Security Role '"+getName()+"' created");
	}
	
	public void delete()throws InstanceNotFoundException,
	MBeanException, ReflectionException, IOException, JOUIInvalidInputException,JOUIDependantResourceNotFoundException
	, AttributeNotFoundException ,RuntimeMBeanException,JOUINotInEditSessionException {
		ObjectName roleMapperObj=null;
		
		roleMapperObj=fetchRoleMapper();
		if(roleMapperObj != null) {
		// removeRole takes only resource id and name, so the expression plays no part in deleting
		// a role.
		WeblogicFactory.getRuntimeConnection().invoke(roleMapperObj, "removeRole",
				new Object[] { getResourceId(),getName()},
				new String[]  { "java.lang.String","java.lang.String"});
	
			logger.log(Level.INFO, "Security Role '"+getName()+"' removed");
		}
		else {
			logger.log(Level.INFO, "Security Role '"+getName()+"' does not exist");
		}
		
	}
	
	public boolean exist()
			throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException, 
			AttributeNotFoundException, JOUIDependantResourceNotFoundException,RuntimeMBeanException ,JOUINotInEditSessionException     {
		
		 // The MBean result is cast to Boolean and unboxed by the if below. The mapper is looked
		 // up again here rather than passed in.
		 Boolean exist = (Boolean)WeblogicFactory.getRuntimeConnection().invoke(fetchRoleMapper(), "roleExists",
					new Object[] { getResourceId(),getName()},
					new String[]  { "java.lang.String","java.lang.String"});

		 if(exist) {
	     		 logger.log(Level.INFO, "Security Role '"+getName()+"' exist");
		 }
		 else   {
	     		 logger.log(Level.INFO, "Security Role '"+getName()+"' does not exist");
		 }
		 
		 return exist;
		 }

	public ObjectName fetch(){
		ObjectName configObject = null;
		return configObject;
	}
	
	
	public ObjectName fetchRoleMapper() throws AttributeNotFoundException,InstanceNotFoundException,MBeanException, ReflectionException, IOException
	,JOUIDependantResourceNotFoundException,JOUINotInEditSessionException     {
		ObjectName roleMapper = null;
		WeblogicSecurityUtil wlsUtils = new WeblogicSecurityUtil();
		String roleMapperName=null;
		
		// Null, empty or whitespace-only names choose the default. For example, "  " trims to
		// length 0 and gives XACMLRoleMapper, while " Mapper " is used as given, spaces included.
		if( (getRoleMapper() == null) || (getRoleMapper().trim().length() == 0)) {
			roleMapperName = "XACMLRoleMapper";
			logger.log(Level.INFO, "Using default Security Role mapper '"+roleMapperName+"'");
		}
		else {
			roleMapperName = getRoleMapper();
			logger.log(Level.INFO, "Using Security Role mapper '"+roleMapperName+"'");
		}
		
		roleMapper =wlsUtils.getRoleMapper(roleMapperName);
		
		// A null lookup becomes an exception, so callers receive either a non-null ObjectName or a
		// JOUIDependantResourceNotFoundException naming the mapper.
		if (roleMapper == null) {
			logger.log(Level.SEVERE, "Unable to find Security Role mapper '"+roleMapperName+"'");
			throw new JOUIDependantResourceNotFoundException("Unable to find Security Role mapper '"+roleMapperName+"'");
		}
		
	return roleMapper;
	}
	
}
