package oui.j2ee.core.common;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.util.WeblogicSecurityUtil;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * Looks up WebLogic configuration MBeans through the connections handed out by WeblogicFactory.
 * Instances hold no state of their own, so one helper can serve any number of calls.
 */
public class ConfigObjectHelper {

    private static final Logger logger = Logger.getLogger( ConfigObjectHelper.class.getName() );

  /**
   * 
   * This method is intended to find JMS System Resource.
   * 
   * @param name Name of JMS resource
   * @return ObjectName JMS System Resource
   * @throws JOUINotInEditSessionException No edit session is in progress when expected to be
   * @throws InstanceNotFoundException If one of the MBeans used for operations cannot be located
   * @throws MBeanException If the invoked MBean operation throws an exception
   * @throws ReflectionException If the MBean operation cannot be invoked
   * @throws IOException to handle IOException
   * @throws JOUIDependantResourceNotFoundException If we cannot find the required JMS system resource or JMS resource
   * @throws AttributeNotFoundException If there is a problem getting the JMS resource
   */
  public ObjectName getJMSResource( String name )
      throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException,
             ReflectionException, IOException, JOUIDependantResourceNotFoundException,
             AttributeNotFoundException
  {

    ObjectName jmsResource = null;
    // The system resource is looked up on the domain configuration, and its JMSResource child is
    // then read from it. Both steps use the edit connection.
    ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

    MBeanServerConnection editConn = WeblogicFactory.getEditConnection();

    ObjectName jmsSysResObj =
      (ObjectName)editConn.invoke( domainObject, "lookupJMSSystemResource",
                                   new Object[] { name }, new String[] { "java.lang.String" } );

    // A null lookup means no system resource has that name. It is logged at SEVERE and turned into
    // an exception, so callers never get null from this method.
    if ( jmsSysResObj == null ) {
      logger.log( Level.SEVERE, "Unable to find" +
                  " JMS System Resource '" + name + "'" );
      throw new JOUIDependantResourceNotFoundException( "Unable to find " +
                                                        "JMS System Resource '" + name + "'" );
    }

    // The child is read from the system resource found above. The name passed in is the system
    // resource's name, not the child's.
    jmsResource = (ObjectName)WeblogicFactory.getEditConnection()
                                             .getAttribute( jmsSysResObj, "JMSResource" );

    // A system resource without a JMSResource child is treated like a missing resource, so the
    // method still never returns null.
    if ( jmsResource == null ) {
      logger.log( Level.SEVERE, "Unable to find" +
                  " JMS Resource '" + name + "'" );
      throw new JOUIDependantResourceNotFoundException( "Unable to find " +
                                                        "JMS Resource '" + name + "'" );
    }


    return jmsResource;
  }

  /**
   * 
   * This method returns an ObjectName value representing 
   * authentication provider
   * 
   * @throws AttributeNotFoundException The value specified for getting security config not found
   * @throws InstanceNotFoundException If one of the MBeans used for operations cannot be located
   * @throws MBeanException If the invoked MBean operation throws an exception
   * @throws ReflectionException If the MBean operation cannot be invoked
   * @throws IOException to handle IOException
   * @throws JOUIDependantResourceNotFoundException If we cannot find the required security config
   * @return ObjectName representing AuthenticationProvider 
   * @throws JOUINotInEditSessionException No edit session is in progress when expected to be
   */
  public ObjectName getAuthenticationProvider()
      throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException,
             IOException, JOUIDependantResourceNotFoundException, JOUINotInEditSessionException
  {

    ObjectName authProvider = null;
    WeblogicSecurityUtil authUtil = new WeblogicSecurityUtil();
    // This always returns the provider registered under Global.DEFAULT_AUTHENTICATOR. A new
    // WeblogicSecurityUtil is built on every call.
    authProvider = authUtil.getAuthenticationProvider( Global.DEFAULT_AUTHENTICATOR );

    return authProvider;

  }

  /**
   * 
   * This method returns a representation of server
   * 
   * @param name Name of the server
   * 
   * @throws JOUINotInEditSessionException No edit session is in progress when expected to be
   * @throws InstanceNotFoundException If one of the MBeans used for operations cannot be located
   * @throws MBeanException If the invoked MBean operation throws an exception
   * @throws ReflectionException If the MBean operation cannot be invoked
   * @throws IOException to handle IOException
   * @return server if found , null otherwise
   */
  public ObjectName getServer( String name )
    throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException, ReflectionException, IOException
  {


    ObjectName domainObject = WeblogicFactory.getDomainConfiguration();

    // Unlike the other lookups here, this one goes through the domain connection rather than the
    // edit connection. An unknown name returns null instead of throwing.
    MBeanServerConnection domainConn = WeblogicFactory.getDomainConnection();

    ObjectName server =
      (ObjectName)domainConn.invoke( domainObject, "lookupServer", new Object[] { name }, new String[] { "java.lang.String" } );

    return server;

  }


  /**
   * 
   * This method returns a representation of target
   * 
   * @param targetName Name of the target
   * @return targetServerObj if targetName found, null if targetName is null or "NA", and throws exception if target is not found
   * @throws JOUINotInEditSessionException No edit session is in progress when expected to be
   * @throws InstanceNotFoundException If one of the MBeans used for operations cannot be located
   * @throws MBeanException If the invoked MBean operation throws an exception
   * @throws ReflectionException If the MBean operation cannot be invoked
   * @throws IOException to handle IOException
   * @throws JOUITargetNotFoundException If we cannot find the specified target
   */
  public ObjectName getTarget( String targetName )
    throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException
  {
    ObjectName targetServerObj = null;
    // The domain configuration is fetched before the "NA" check, so a failure here surfaces even
    // when no lookup follows.
    ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
    // A null name, or "NA" in any letter case ("na", "Na"), skips the lookup and returns null
    // without error. Any other name must resolve, or the method throws.
    if ( targetName != null && !targetName.equalsIgnoreCase( "NA" ) ) {

      logger.log( Level.INFO, "Lookup of target " + targetName + 
                  " in progress " );

      MBeanServerConnection editConn = WeblogicFactory.getEditConnection();

      targetServerObj =
        (ObjectName)editConn.invoke( domainObject, "lookupTarget", new Object[] { targetName }, 
                                     new String[] { "java.lang.String" } );

      if ( targetServerObj == null ) {
        logger.log( Level.SEVERE, "Unable to find" +
                    " target '" + targetName + "'" );
        throw new JOUITargetNotFoundException( "Unable to find " + "target '" + targetName + "'" );
      }
    }

    return targetServerObj;
  }

  /**
   * 
   * This method returns a representation of migratableTarget
   * 
   * @param targetName Name of the managed server the migratable target belongs to
   * @return targetServerObj if found, null if targetName is null or "NA" or the migratable target is not found
   * @throws JOUINotInEditSessionException No edit session is in progress when expected to be
   * @throws InstanceNotFoundException If one of the MBeans used for operations cannot be located
   * @throws MBeanException If the invoked MBean operation throws an exception
   * @throws ReflectionException If the MBean operation cannot be invoked
   * @throws IOException to handle IOException
   * @throws JOUITargetNotFoundException declared for target lookups
   */
  public ObjectName getMigratableTarget( String targetName )
      throws JOUINotInEditSessionException, InstanceNotFoundException, MBeanException,
             ReflectionException, IOException, JOUITargetNotFoundException
  {
    ObjectName targetServerObj = null;
    ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
    if ( targetName != null && !targetName.equalsIgnoreCase( "NA" ) ) {

      logger.log( Level.INFO, "Lookup of migratable target " + targetName +
                  Global.MIGRATABLE_TARGET_APPEND_STRING + " in progress " );

      // The migratable target's name is the server name plus
      // Global.MIGRATABLE_TARGET_APPEND_STRING. For example, "ms1" becomes "ms1 (migratable)".
      String migratableTarget = targetName + Global.MIGRATABLE_TARGET_APPEND_STRING;

      targetServerObj =
        (ObjectName)WeblogicFactory.getEditConnection()
                                   .invoke( domainObject, "lookupMigratableTarget", new Object[] { migratableTarget },
                                            new String[] { "java.lang.String" } );

      // Unlike getTarget, a missing migratable target is only logged at INFO and null is returned.
      // Callers must handle null for any name.
      if ( targetServerObj == null ) {
        logger.log( Level.INFO, "Unable to find migratable target " +
                    "'" + targetName + Global.MIGRATABLE_TARGET_APPEND_STRING +
                    "'" );
      }
    }

    return targetServerObj;
  }

  /**
   * 
   * This method determines if target is associated to parent object.
   *
   * @param parent represents parent object
   * @param associatedTarget represents target
   * @return boolean true if target is associated to parent else false
   * @throws JOUINotInEditSessionException No edit session is in progress when expected to be
   * @throws InstanceNotFoundException If one of the MBeans used for operations cannot be located
   * @throws MBeanException If the MBean getter throws an exception
   * @throws ReflectionException If the attribute cannot be read
   * @throws IOException to handle IOException
   * @throws AttributeNotFoundException to handle AttributeNotFoundException
   */
  public boolean isTargetAssociated( ObjectName parent, ObjectName associatedTarget )
    throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException
  {

    boolean targetAssociated = false;

    // This checks the parent's Targets attribute as read through the edit connection. An empty
    // array yields false.
    for ( ObjectName target :
          (ObjectName[])WeblogicFactory.getEditConnection().getAttribute( parent, "Targets" ) ) {
      // ObjectName.equals compares canonical names, so key order inside the names does not matter.
      // A null associatedTarget never matches.
      if ( target.equals( associatedTarget ) ) {
        targetAssociated = true;
        break;
      }

    }

    return targetAssociated;

  }

  /**
   * checks if member is a member of the parent group
   * 
   * @param authProvider authentication provider to query
   * @param parentGroup represents the parent group
   * @param member to be looked under parent group
   * @return true if member exists under parent group else false
   * @throws JOUINotInEditSessionException if we are not in an edit session
   * @throws InstanceNotFoundException If one of the MBeans used for operations cannot be located
   * @throws MBeanException If the invoked MBean operation throws an exception
   * @throws ReflectionException If the MBean operation cannot be invoked
   * @throws IOException to handle IOException
   */
  public boolean isMember( ObjectName authProvider, String parentGroup, String member )
      throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUINotInEditSessionException
  {
    // This query runs on the runtime connection. The signature array must list one type per
    // argument, in the same order as the argument array, so the third argument is declared as
    // java.lang.Boolean.
    boolean exist =
      ((Boolean)WeblogicFactory.getRuntimeConnection()
                               .invoke( authProvider, "isMember",
                                        new Object[] { parentGroup, member, true },
                                        new String[] { "java.lang.String", "java.lang.String", 
                                          "java.lang.Boolean" } )).booleanValue();
    // Only a positive result is logged; a false result returns silently.
    if ( exist )
      logger.info( member + " is a memebr of " + parentGroup );
    return exist;

  }

}
