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

import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUINotSupportedException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.util.WeblogicSecurityUtil;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 *
 * This is an implementation class for creating a Security ldap Provider.
 */
public class LDAPAuthenticationProvider implements ConfigObject
{

    /**
     * Shared by every instance; records each create, reuse, removal and existence check.
     */
    private static final Logger logger = Logger.getLogger(LDAPAuthenticationProvider.class.getName());

  /**
   * Passed unchanged to the provider's ControlFlag attribute in create().
   */
  private String controlFlag = null;

  public String getControlFlag()
  {
    return controlFlag;
  }

  public void setControlFlag(String controlFlag)
  {
    this.controlFlag = controlFlag;
  }
  private String name = null;
  private String providerTypeName = null;

  public String getProviderTypeName()
  {
      return providerTypeName;
  }

  public void setProviderTypeName(String providerTypeName)
  {
      this.providerTypeName = providerTypeName;
  }

   /** Getter Method for Name
     * @return returns the Name
     */
    public String getName() {
        return name;
    }
         /** Setter Method for Name
     * @param providerName assigns the Name
     */
    public void setName(String providerName) {
this.name = providerName;
    }

    /** Getter Method for host
     * @return returns the host
     */
    public String getHost() {
        return host;
    }

    /** Setter Method for host
     * @param host assigns the Host
     */
    public void setHost(String host){
        this.host = host;
    }


    /** Getter Method for Port
     * @return returns the Port
     */
    public String getPort() {
        return port;
    }

    /** Setter Method for Port
     * @param port assigns the Port
     */
    public void setPort(String port) {
        this.port = port;
    }

    /** Getter Method for Principal
     * @return returns the Principal
     */
    public String getPrincipal() {
        return principal;
    }

    /** Setter Method for Principal
     * @param principal  assigns the Principal
     */
    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    /** Getter Method for Credential
     * @return returns the Credential
     */
    public String getCredential() {
        return credential;
    }

    /** Setter Method for Credential
     * @param credential assigns the Credential
     */
    public void setCredential(String credential) {
        this.credential = credential;
    }

    /** Getter Method for UserBaseDN
     * @return returns the UserBaseDN
     */
    public String getUserBaseDN() {
        return userBaseDN;
    }

    /** Setter Method for UserBaseDN
     * @param userBaseDN assigns the UserBaseDN
     */
    public void setUserBaseDN(String userBaseDN) {
        this.userBaseDN = userBaseDN;
    }

    /** Getter Method for GroupBaseDN
     * @return returns the GroupBaseDN
     */
    public String getGroupBaseDN() {
        return groupBaseDN;
    }

    /** Setter Method for GroupBaseDN
     * @param groupBaseDN assigns the GroupBaseDN
     */
    public void setGroupBaseDN(String groupBaseDN) {
        this.groupBaseDN = groupBaseDN;
    }
  /**
   * Connection settings copied onto the provider in create(). The port is kept as text and must
   * parse as an integer there.
   */
  private String host =null;
  private String port = null;
  private String principal = null;
  private String credential = null;
  private String userBaseDN = null;
  private String groupBaseDN = null;

    /**
     * This method used to create the Security LDAP Provider
     * @exception excepion InstanceNotFoundException
     * @exception excepion MBeanException
     * @exception excepion ReflectionException
     * @exception excepion IOException
     * @exception excepion JOUITargetNotFoundException
     * @exception excepion JOUICreateMethodFailedException
     * @exception excepion AttributeNotFoundException
     * @exception excepion InvalidAttributeValueException
     * @exception excepion JOUIInvalidInputException
     * @exception excepion JOUINotInEditSessionException
     * @throws oui.j2ee.core.exception.JOUIDependantResourceNotFoundException
     * @throws oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException
     * @throws oui.j2ee.core.exception.JOUINotSupportedException
     *
     */
  public void create() throws    InstanceNotFoundException,
                                MBeanException,
                                ReflectionException,
                                IOException,
                                JOUITargetNotFoundException,
                                JOUICreateMethodFailedException,
                                AttributeNotFoundException,
                                InvalidAttributeValueException,
                                JOUIDependantResourceNotFoundException,
                                JOUIUnabletoGetMbeanObjectException,
                                JOUIInvalidInputException,
                                JOUINotSupportedException,
                                JOUINotInEditSessionException
  {

    // Creates the provider only if no provider of this name is found, copies every attribute onto
    // it either way, and moves it to the front of the realm's provider list only when it was
    // created here.
    logger.log(Level.INFO, "Creating LDAP Authentication Provider '"+getName()+"'");
    WeblogicSecurityUtil wlsUtil = new WeblogicSecurityUtil();

   // A null type means the provider type name is not supported. This is checked before anything in
   // the realm is changed.
   String providerType = wlsUtil.getSecurityProviderType(this.getProviderTypeName());
   ObjectName defaultRealmObj = WeblogicSecurityUtil.getDefaultRealmObject();
    // Stays true when a provider of this name already exists. Only a newly created provider is
    // reordered.
    boolean exist = true;
    if (providerType == null)
    {
      logger.log(Level.SEVERE, "Authentication provider '"+this.getProviderTypeName()+"' is not supported"+" by the installer");
      throw new JOUINotSupportedException("Authentication provider '"+this.getProviderTypeName()+"' is not supported"+" by the installer");

    }
    else
    {
      logger.log(Level.INFO, "Using authentication provider type '"+providerType+"'");

    }
     Integer portNum = null;
    try
    {
       // Integer.parseInt also throws NumberFormatException on null, so a missing port is reported
       // the same way as a non-numeric one. Parsing happens before the provider is created, so
       // this failure leaves the realm unchanged.
       portNum =  Integer.parseInt(this.getPort());
    }
    catch(NumberFormatException nfe)
    {
      logger.log(Level.SEVERE, "Port '"+this.getPort()+"' is not an integer");
      throw new JOUIInvalidInputException("Port '"+this.getPort()+"' is not an integer");
    }

        // Read before the provider is created, so its length is the index where the new provider
        // is expected in the list read afterwards.
        ObjectName[] existingAuthenticationProviders = (ObjectName[]) WeblogicFactory.getEditConnection().getAttribute(defaultRealmObj, 
                                                           "AuthenticationProviders");
       

    // An existing provider with this name is reused, and its attributes are overwritten below.
    ObjectName authProvider = fetch();

         if (authProvider == null){
             authProvider =  (ObjectName) WeblogicFactory.getEditConnection().invoke(defaultRealmObj,
                     "createAuthenticationProvider",
                      new Object[]{getName(), providerType},
                      new String[] {"java.lang.String", "java.lang.String"});
             exist = false;
         }
        // Covers a create call that returns no object name.
        if (authProvider == null)
     {
      logger.log(Level.SEVERE, getName()+" LDAP Authentication provider creation failed");
      throw  new JOUICreateMethodFailedException (getName()+" LDAP Authentication provider creation failed");
    }


            logger.log(Level.INFO, "Setting atribute Host to '"+getHost()+"'");
      Attribute hostAttr = new Attribute("Host",getHost());
      WeblogicFactory.getEditConnection().setAttribute(authProvider,hostAttr);   

            logger.log(Level.INFO, "Setting atribute Port to '"+portNum+"'");
      // Port is the only attribute set as an Integer. The rest are passed as the strings held by
      // this object.
      Attribute portAttr = new Attribute("Port",portNum);
      WeblogicFactory.getEditConnection().setAttribute(authProvider,portAttr);

            logger.log(Level.INFO, "Setting atribute Principal to '"+getPrincipal()+"'");
      Attribute principalAttr = new Attribute("Principal",getPrincipal());
      WeblogicFactory.getEditConnection().setAttribute(authProvider,principalAttr);

            // Unlike the other attributes, the credential value is kept out of the log.
            logger.log(Level.INFO, "Setting Credential attribute");
      Attribute credentialAttr = new Attribute("Credential",getCredential());
      WeblogicFactory.getEditConnection().setAttribute(authProvider,credentialAttr);


            logger.log(Level.INFO, "Setting atribute ControlFlag to '"+getControlFlag()+"'");
      Attribute controlFlag = new Attribute("ControlFlag",getControlFlag());
      WeblogicFactory.getEditConnection().setAttribute(authProvider,controlFlag);

            logger.log(Level.INFO, "Setting atribute UserBaseDN to '"+getUserBaseDN()+"'");
      Attribute userBaseDNAttr = new Attribute("UserBaseDN",getUserBaseDN());
      WeblogicFactory.getEditConnection().setAttribute(authProvider,userBaseDNAttr);


            logger.log(Level.INFO, "Setting atribute GroupBaseDN to '"+getGroupBaseDN()+"'");
      Attribute groupBaseDNAttr = new Attribute("GroupBaseDN",getGroupBaseDN());
      WeblogicFactory.getEditConnection().setAttribute(authProvider,groupBaseDNAttr);

      // Skipped for a reused provider, so rerunning create() leaves the existing provider order
      // unchanged.
      if(!exist)
      {
       // move new provider to first authentication provider
                    logger.log(Level.INFO, "Reordering the new authentication provider to the first in "+ "the list of authentication providers");
            int existingAuthProvidersCount = 0;
            // Re-read after creation. The new provider is taken to be appended at the end of this
            // list.
            ObjectName[] newAuthenticationProviders = (ObjectName[])  WeblogicFactory. getEditConnection().getAttribute(defaultRealmObj,
                    "AuthenticationProviders");
            ObjectName[] orderedAuthProviderList = null;

            if (existingAuthenticationProviders != null && newAuthenticationProviders != null)
            {
                existingAuthProvidersCount = existingAuthenticationProviders.length;
                orderedAuthProviderList = new ObjectName[existingAuthProvidersCount + 1];
                // Example: with 3 providers before creation, the new one is read from index 3 and
                // the written list is [new, old0, old1, old2].
                orderedAuthProviderList[0] = newAuthenticationProviders[existingAuthProvidersCount]; // put new provider on first

                // Copy all old provider names over.
                for (int i = 0; i < existingAuthProvidersCount; i++)
                {
                    orderedAuthProviderList[i + 1] = existingAuthenticationProviders[i];
                }
            }

            Attribute newOrderedListAttr = new Attribute("AuthenticationProviders", orderedAuthProviderList);
            // Replaces the realm's whole provider order with the array built above.
            WeblogicFactory.getEditConnection().setAttribute(defaultRealmObj, newOrderedListAttr);
       }// not exist

    }
 /**
     * This method used to delete the Security  LDAP Provider
     * @exception excepion InstanceNotFoundException
     * @exception excepion MBeanException
     * @exception excepion ReflectionException
     * @exception excepion IOException
     * @exception excepion JOUIInvalidInputException
     * @exception excepion JOUINotInEditSessionException
     * @exception excepion JOUIDependantResourceNotFoundException
     * @exception excepion AttributeNotFoundException
     */

  public void delete() throws
                              InstanceNotFoundException,
                        MBeanException,
                        ReflectionException,
                        IOException,
                        JOUINotInEditSessionException,
                        JOUIInvalidInputException,
                        JOUIDependantResourceNotFoundException,
                        AttributeNotFoundException
  {
   ObjectName defaultRealmObj = WeblogicSecurityUtil.getDefaultRealmObject();
   // A missing provider is only logged, and delete() returns without error, so repeated calls are
   // harmless.
   ObjectName authProvider = fetch();
       if (authProvider == null)
    {
     logger.log(Level.INFO, "Authentication provider '"+getName()+"' does not exist");
    }
    else
    {
           // Removal goes through the edit connection, while the lookup above uses the domain
           // connection.
           WeblogicFactory.getEditConnection().invoke(defaultRealmObj,
                           "destroyAuthenticationProvider",
                            new Object[]{authProvider},
                            new String[] {"javax.management.ObjectName"});
     logger.log(Level.WARNING, "Authentication provider '"+getName()+"' removed");
    }

  }


      /**
     * This method used to check the Security  LDAP Provider Exist
     * @exception excepion InstanceNotFoundException
     * @exception excepion MBeanException
     * @exception excepion ReflectionException
     * @exception excepion IOException
     * @exception excepion JOUINotInEditSessionException
     * @exception excepion JOUIDependantResourceNotFoundException
     * @exception excepion AttributeNotFoundException
     */
  public boolean exist() throws
                                InstanceNotFoundException,
                                MBeanException,
                                ReflectionException,
                                IOException,
                                AttributeNotFoundException,
                                JOUIDependantResourceNotFoundException,
                                JOUINotInEditSessionException
  {

      // Logs only when the provider is found. Absence is returned without a message.
      if(this.fetch() == null)
    {
      return false;
    }

     logger.log(Level.INFO, "Authentication provider '"+getName()+"' exist");
    return true;
  }

      /**
     * This method used to fetch the security LDAP Provider
     * @exception excepion InstanceNotFoundException
     * @exception excepion MBeanException
     * @exception excepion ReflectionException
     * @exception excepion IOException
     * @exception excepion JOUIDependantResourceNotFoundException
     * @throws oui.j2ee.core.exception.JOUINotInEditSessionException
     */
     public ObjectName fetch() throws AttributeNotFoundException,
               InstanceNotFoundException,
               MBeanException,
               ReflectionException,
               IOException,
               JOUIDependantResourceNotFoundException,
               JOUINotInEditSessionException

   {

        ObjectName configObject = null;
       ObjectName defaultRealmObj = WeblogicSecurityUtil.getDefaultRealmObject();

        // Looked up by name on the domain connection. Callers treat a null result as no provider
        // of this name.
        configObject = (ObjectName) WeblogicFactory.getDomainConnection().invoke(defaultRealmObj,
                           "lookupAuthenticationProvider",
                            new Object[]{getName()},
                             new String[]{"java.lang.String"});
            return configObject;
   }
}
