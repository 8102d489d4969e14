package oui.j2ee.core.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;

import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoFindException;
import oui.j2ee.core.message.MessageFormat;

public class LDAPUtil {

	private static final Logger logger = Logger.getLogger(LDAPUtil.class.getName());

	/**
	 * Authentication mode set by getDirContext when a user name is given, so the principal and
	 * credentials are sent as a simple bind.
	 */
	private static final String CONST_SECURITY_AUTHENTICATION_SIMPLE = "simple";
	/**
	 * JNDI provider class for LDAP, passed as Context.INITIAL_CONTEXT_FACTORY.
	 */
	private static final String CONST_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	
	/**
	 * Indicates if "ssl" is enabled by checking if can connect with ldaps
	 * protocol
	 * 
	 * @param hostName
	 * @param portNumber
	 * @param userName
	 * @param userPassword
	 * @param keyStore
	 * @return
	 * @throws NamingException
	 * @throws JOUIInvalidInputException
	 */
	public boolean isSSLEnabled(String hostName, String portNumber, String userName, String userPassword, String keyStore) throws NamingException, JOUIInvalidInputException  {
		// AuthenticationNotSupportedException, or a CommunicationException from a port that does not
		// speak ldaps, turns this false; any other NamingException reaches the caller.
		boolean sslEnabled = true;
		DirContext ctx = null;

		try {
			StringBuffer ldapUrlBuff = new StringBuffer("ldaps://");
			ldapUrlBuff.append(hostName);
			ldapUrlBuff.append(":").append(portNumber); 
			String ldapUrl = ldapUrlBuff.toString();
			// The keystore check sits inside the try, so its exception still passes through the
			// finally that resets the truststore; the catch below does not take it.
			if (keyStore == null || keyStore.trim().length() <= 0) {
				logger.log(Level.SEVERE, MessageFormat.formatMessage("Keystore location ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty")));
				throw	new JOUIInvalidInputException (MessageFormat.formatMessage("Keystore location ${1}", MessageFormat.formatKey("ERROR_NullOrEmpty")));
			}
			System.setProperty("javax.net.ssl.trustStore", keyStore);
			logger.log(Level.INFO, "Using ldaps protocol");

			Properties props = new Properties();

			props.put(Context.INITIAL_CONTEXT_FACTORY, CONST_INITIAL_CONTEXT_FACTORY);
			props.put(Context.PROVIDER_URL, ldapUrl);

			// A null or empty user name leaves out the principal, so the probe binds anonymously;
			// unlike getDirContext, no authentication mode is set.
			if (userName != null && !userName.equals("")) {
				props.put(Context.SECURITY_PRINCIPAL, userName);
				props.put(Context.SECURITY_CREDENTIALS, userPassword);
			}
			 
			// Opening the context is the probe itself: success means the server accepted an ldaps
			// connection, and the context is closed at once because only the outcome matters.
			ctx = new InitialDirContext(props);
			if (ctx == null)
				sslEnabled = false;
			else
				ctx.close();

		} catch (AuthenticationNotSupportedException | CommunicationException e) {
			logger.log(Level.INFO, "ldaps is not supported by the directory server");
			sslEnabled = false;
		} finally {
			// Runs after success and failure alike, so the truststore setting does not outlive the
			// probe.
			System.setProperty("javax.net.ssl.trustStore", "");
		}

		return sslEnabled;
    }


    /**
     * Returns an open context that the caller must close; a non-blank keyStore selects ldaps and
     * sets the truststore, otherwise plain ldap is used with no truststore change.
     */
    public DirContext getDirContext(String hostName, String portNumber, String userName, String userPassword, String keyStore) throws NamingException, JOUIInvalidInputException,  JOUIUnabletoConnectException{

        DirContext ctx = null;
        String ldapUrl = null;
        StringBuffer ldapUrlBuff = new StringBuffer();
        Properties props = new Properties();
        try
        {
            if (keyStore != null && keyStore.trim().length() > 0) {
                ldapUrlBuff.append("ldaps://");
                System.setProperty("javax.net.ssl.trustStore", keyStore);
                logger.log(Level.INFO, "Using ldaps protocol");
            } else {
                ldapUrlBuff.append("ldap://");
                logger.log(Level.INFO, "Using ldap protocol");
            }
            ldapUrlBuff.append(hostName);
            ldapUrlBuff.append(":").append(portNumber);
            ldapUrl = ldapUrlBuff.toString();
            props.put(Context.INITIAL_CONTEXT_FACTORY, CONST_INITIAL_CONTEXT_FACTORY);
            props.put(Context.PROVIDER_URL, ldapUrl);
            if (userName != null && !userName.equals("")) {

                // Provide the security level. If "simple" then we must have
                // credentials
                props.put(Context.SECURITY_AUTHENTICATION, CONST_SECURITY_AUTHENTICATION_SIMPLE);
                props.put(Context.SECURITY_PRINCIPAL, userName);
                props.put(Context.SECURITY_CREDENTIALS, userPassword);

            }

            ctx = new InitialDirContext(props);
        }
        catch (AuthenticationNotSupportedException e)
        {
            logger.log(Level.INFO, "Unable to connect to LDAP - " + e.getMessage());
            throw new JOUIUnabletoConnectException("Unable to connect to LDAP - " + e.getMessage());
        }
        catch (Exception e)
        {
            logger.log(Level.INFO, "Unable to connect to LDAP - " +  e.getMessage());
            // Any failure here, including a NamingException from a refused bind or an unreachable
            // host, is rethrown as JOUIUnabletoConnectException carrying the original message, so
            // callers handle one type.
            throw new JOUIUnabletoConnectException("Unable to connect to LDAP - " + e.getMessage());
        }
        finally
        {
            // Reset on success too; the returned context was already created while the truststore
            // was set.
            System.setProperty("javax.net.ssl.trustStore", "");
        }
        logger.log(Level.INFO, "Connected to directory server at '" + ldapUrl + "'");
        return ctx;
    }

	/**
	 * Returns a context to communicate with the server
	 * 
	 * @param hostName
	 * @param portNumber
	 * @param userName
	 * @param userPassword
	 * @return
	 * @throws NamingException
	 * @throws JOUIInvalidInputException
	 * @throws JOUIUnabletoConnectException
	 */

    public DirContext getDirContext(String hostName, String portNumber, String userName, String userPassword,
            String groupDN, String userDN, String keyStore) throws NamingException,  JOUIUnabletoConnectException,  JOUIInvalidInputException {
        // Reads each given base DN's attributes purely as an existence check; a null DN skips its
        // check, and the group DN is checked before the user DN.
        DirContext ctx = getDirContext(hostName, portNumber, userName, userPassword, keyStore);
        if (ctx != null && groupDN != null) {
            try {
                ctx.getAttributes(groupDN);
            }
            catch (NameNotFoundException ex) {
                // The context is closed before throwing so a failed check does not leave the
                // connection open.
                ctx.close();
                throw new JOUIUnabletoConnectException("Group base DN is invalid. " + ex.getMessage());
            }
        }
        if (ctx != null && userDN != null) {
            try {
                ctx.getAttributes(userDN);
            }
            catch (NameNotFoundException ex) {
                ctx.close();
                throw new JOUIUnabletoConnectException("User base DN is invalid. " + ex.getMessage());
            }
        }
        return ctx;
    }

    /**
     * Returns the complete DN for the user
     * @param userName
     * @param userDN
     * @return
     */
	public String getUserDN (String userName, String userDN) {
		// Example: getUserDN("u1", "ou=people,dc=ex") gives "uid=u1,ou=people,dc=ex"; both parts
		// are joined exactly as given.
		return new StringBuffer("uid=").append(userName).append(",").append(userDN).toString();
	}
	
	/**
	 * Returns the complete DN for group
	 * @param groupDN
	 * @param groupName
	 * @return
	 */
	public String getGroupDN (String groupName,String groupDN) {
		// Example: getGroupDN("admins", "ou=groups,dc=ex") gives "cn=admins,ou=groups,dc=ex".
		return new StringBuffer("cn=").append(groupName).append(",").append(groupDN).toString();
	}
	
	
	/**
	* Returns a list of members in the group of interest
    *  @param context
    *  @param groupName
    *  @param groupDN
    *  @throws NamingException
	*/
	public List getMembers(DirContext context, String groupName, String groupDN, String userDN) throws NamingException {
		List members = new LinkedList();
		String name = null;
		
		// Specify the ids of the attributes to return
        String[] searchAttributes = new String[1];
        searchAttributes[0] = "uniqueMember";
           
           
		// Requests only uniqueMember from the group entry; a group that does not exist surfaces as
		// a NamingException from getAttributes.
		Attributes attributes =  context.getAttributes(getGroupDN(groupName,groupDN), searchAttributes);
			
		if (attributes == null) {
			return members;
		}
		// Collect the uid of each member of the group
		Attribute memberAtts  = attributes.get("uniqueMember");
		// A group with no uniqueMember values yields an empty list.
		if (memberAtts != null) {
			NamingEnumeration vals  = memberAtts.getAll();
			while (vals.hasMoreElements()) {
				name = (String)vals.nextElement();
				// Each value is a member DN cast to String and reduced to its first RDN value, so
				// "uid=u1,ou=people" becomes "u1".
				members.add(getUserUID(name));
			}
		}
		return members;
		
	}
	
	
	/**
	 * Takes the text between the first '=' and the first ','; with no comma it runs to the end
	 * ("uid=u1" gives "u1"), and with no '=' start is -1 so the text begins at index 0.
	 */
	private String getUserUID(String userDN) {
		int start = userDN.indexOf("=");
		int end = userDN.indexOf(",");
		if (end == -1) {
			end = userDN.length();
		}
		return userDN.substring(start + 1, end);
	}
	
    /**
     * Always returns 0. A user who is already a member is logged rather than treated as an error.
     * A group that is not found throws JOUIUnabletoFindException.
     */
    public int  assignUserToGroup(DirContext context, String userName,String groupName, String groupDN, String userDN) throws NamingException,  JOUIUnabletoFindException{
	    try {
		    ModificationItem[] mods = new ModificationItem[1];
		    // The value is the full user DN from getUserDN, added as one more uniqueMember value
		    // on the group entry; other values are left in place.
		    Attribute mod = new BasicAttribute("uniqueMember",getUserDN(userName,userDN));
		    mods[0] =new	ModificationItem (DirContext.ADD_ATTRIBUTE, mod);
		    context.modifyAttributes(getGroupDN(groupName,groupDN), mods);
		    logger.log(Level.INFO, "User '" + userName + "' is now a member of group " + groupName);
	    }
	    catch (AttributeInUseException e) {
            logger.log(Level.INFO, "User '" + userName + "' is already a member of group " + groupName);
		    return 0;
	    }
	    catch(NameNotFoundException e) {
	    	  // The message text is the only thing that tells bad base DNs from a missing group;
	    	  // String.valueOf turns a null message into the text "null" so contains() can still
	    	  // run.
	    	  if (String.valueOf(e.getMessage()).contains("Parent entry not found")) {
	    		  throw new JOUIUnabletoFindException("User Base '"+userDN+"' and/or "+"Group Base '"+groupDN+"' are invalid");
	    	  }
	    	  throw new JOUIUnabletoFindException("Group '" + groupName + "' not found: " + e.getMessage());
	    }
	    return 0;
	}
}
