/*
 * Holds the connection settings and attributes of one LDAP group, and creates, deletes, reads or
 * nests that group through JNDI. Every public operation closes any open DirContext and opens a new
 * one through LDAPUtil.getDirContext with the host, port, bind user, bind password and keyStore
 * fields, then stores it in the shared context field. The group DN always comes from
 * LDAPUtil.getGroupDN with groupName and groupBase. create calls fetch, which reconnects again, so
 * later steps must read the context field afresh rather than keep an earlier reference.
 */
package oui.j2ee.core.wbo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.NoSuchAttributeException;

import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoFindException;
import oui.j2ee.core.util.LDAPUtil;

public class ExternalLDAPGroup {

    private static final Logger logger = Logger.getLogger(ExternalLDAPGroup.class.getName());
    private String keyStore = null;

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public DirContext getContext() {
        return context;
    }

    public void setContext(DirContext context) {
        this.context = context;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * The live connection shared by all operations; each call closes it and replaces it, so a
     * context taken from getContext goes stale after the next operation.
     */
    private DirContext context = null;
    private String groupName = null;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    private String description = null;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    public String getUserToConnect() {
        return userToConnect;
    }

    public void setUserToConnect(String userToConnect) {
        this.userToConnect = userToConnect;
    }

    public String getUserToConnectPassword() {
        return userToConnectPassword;
    }

    public void setUserToConnectPassword(String userToConnectPassword) {
        this.userToConnectPassword = userToConnectPassword;
    }
    private String hostName = null;
    private String portNumber = null;
    private String userToConnect = null;
    private String userToConnectPassword = null;
    /**
     * Name of the group that assignGroupToGroup adds this group to; it is resolved under the same
     * groupBase as this group.
     */
    private String parentGroup = null;

    public String getParentGroup() {
        return parentGroup;
    }

    public void setParentGroup(String parentGroup) {
        this.parentGroup = parentGroup;
    }
    private String groupBase = null;

    public String getGroupBase() {
        return groupBase;
    }

    public void setGroupBase(String groupBase) {
        this.groupBase = groupBase;
    }

    /**
     * Writes the group and its description, keeping the entry's other fetched attributes if it
     * already exists; throws JOUIUnabletoConnectException when no context can be opened and
     * JOUIUnabletoFindException when the base or name is not found.
     */
    public void create() throws NamingException, JOUIUnabletoFindException, 
            JOUIUnabletoConnectException, JOUIInvalidInputException {

        boolean groupExist = true;

        LDAPUtil ldapUtil = new LDAPUtil();
        // Closing first keeps a reused instance from leaving its previous connection open.
        if (context != null)
            context.close();
        this.context = ldapUtil.getDirContext(getHostName(), getPortNumber(), getUserToConnect(), getUserToConnectPassword(), getKeyStore());

        if (this.context == null) {
            logger.log(Level.SEVERE, "Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
            throw new JOUIUnabletoConnectException("Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
        }

        setContext(this.context);

        logger.log(Level.INFO, "Creating LDAP group '" + getGroupName() + "'");

        // check if group exist
        Attributes container = (Attributes) this.fetch();
        // fetch returns null only for a missing entry; other failed reads are thrown.
        if (container == null) {
            groupExist = false;
            // A new entry gets only the objectClass values top and groupOfUniqueNames plus cn;
            // members are added later by assignGroupToGroup.
            container = new BasicAttributes();

            // assign object classes
            Attribute objClasses = new BasicAttribute("objectClass");
            objClasses.add("top");
            objClasses.add("groupOfUniqueNames");

            // assign CN value
            Attribute cn = new BasicAttribute("cn", getGroupName());

            container.put(objClasses);
            container.put(cn);
        }

        // assign description information
        Attribute desc = new BasicAttribute("description", getDescription());
        // Dropping the fetched description before the put means only the value from getDescription
        // is written, whether or not the group already had one.
        container.remove("description");
        container.put(desc);

        try {
            if (groupExist) {
                // getContext is read here, not before fetch, because fetch closed the context
                // opened above and stored a new one. For an existing group, rebind writes back all
                // the fetched attributes, uniqueMember values included, with only the description
                // changed.
                getContext().rebind(ldapUtil.getGroupDN(getGroupName(), getGroupBase()), null, container);
            } else {
                getContext().createSubcontext(ldapUtil.getGroupDN(getGroupName(), getGroupBase()), container);
            }

            logger.log(Level.INFO, "LDAP group '" + getGroupName() + "' created");
        } catch (NameAlreadyBoundException e) {
            // A concurrent or earlier create of the same DN is logged, not thrown, so calling
            // create twice is not an error.
            logger.log(Level.INFO, "LDAP group '" + getGroupName() + "' already exist");
        } catch (NameNotFoundException e) {
            // check the exception
            if (String.valueOf(e.getMessage()).contains("Parent entry not found")) {
                // The provider's message text separates a missing groupBase from other missing
                // names; String.valueOf turns a null message into "null", so the check cannot
                // throw.
                throw new JOUIUnabletoFindException("LDAP Group Base '" + getGroupBase() + "' is invalid");
            }
            throw new JOUIUnabletoFindException("LDAP group '" + getGroupName() + "' not created: " + e.getMessage());
        }
    }

    /**
     * This method deletes a LDAP Group from the directory DIT.
     * 
     * @throws NamingException
     * @throws JOUIInvalidInputException
     * @throws JOUIUnabletoConnectException
     */
    public void delete() throws NamingException, JOUIInvalidInputException,
            JOUIUnabletoConnectException {

        // Create a Directory Context using the JNDI API and the user provided information
        LDAPUtil ldapUtil = new LDAPUtil();
        try {
            // Reconnecting happens inside the try, but only NoSuchAttributeException is caught
            // below, so connection failures and JOUIUnabletoConnectException still reach the
            // caller.
            if (context != null)
                context.close();
            context = ldapUtil.getDirContext(getHostName(), getPortNumber(), getUserToConnect(), getUserToConnectPassword(), getKeyStore());
            if (context == null) {
                logger.log(Level.SEVERE, "Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
                throw new JOUIUnabletoConnectException("Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
            }
            // destroySubcontext removes the entry at the group's DN; membership values naming this
            // DN in other groups are not touched by this code.
            context.destroySubcontext(ldapUtil.getGroupDN(getGroupName(), getGroupBase()));
            logger.log(Level.WARNING, "LDAP group '" + getGroupName() + "' removed");
        } catch (NoSuchAttributeException e) {
            // Only NoSuchAttributeException is logged and swallowed; any other NamingException
            // from the delete propagates.
            logger.log(Level.SEVERE, "LDAP group '" + getGroupName() + "' does not exist ");
        }
    }

    /**
     * This method fetches a LDAP Group from the directory DIT.
     * 
     * @throws NamingException
     * @throws JOUIInvalidInputException
     * @throws JOUIUnabletoConnectException
     */
    public Object fetch() throws NamingException, JOUIInvalidInputException,
            JOUIUnabletoConnectException {

        // Stays null unless getAttributes succeeds, so a missing entry yields a null return that
        // create uses to choose between building and rebinding.
        Object ldapGroup = null;

        // Only an entry that is not found is logged as a missing group and turned into a null
        // result; other errors are thrown.
        try {
            LDAPUtil ldapUtil = new LDAPUtil();
            if (context != null)
                context.close();
            context = ldapUtil.getDirContext(getHostName(), getPortNumber(), getUserToConnect(), getUserToConnectPassword(), getKeyStore());
            // The result is a javax.naming.directory.Attributes for the whole entry, returned as
            // Object; callers such as create cast it back.
            ldapGroup = context.getAttributes(ldapUtil.getGroupDN(getGroupName(), getGroupBase()));
        } catch (NameNotFoundException exc) {
            logger.log(Level.WARNING, "LDAP group '" + getGroupName() + "' does not exist ");
        }

        return ldapGroup;
    }

    /**
     * Makes this group a member of parentGroup by adding this group's DN as a uniqueMember value
     * on the parent entry; does nothing beyond connecting when parentGroup or groupBase is null.
     */
    public void assignGroupToGroup() throws NamingException, JOUIUnabletoFindException, JOUIInvalidInputException, JOUIUnabletoConnectException {

        LDAPUtil ldapUtil = new LDAPUtil();
        if (context != null)
            context.close();
        context = ldapUtil.getDirContext(getHostName(), getPortNumber(), getUserToConnect(), getUserToConnectPassword(), getKeyStore());

        if (context == null) {
            logger.log(Level.SEVERE, "Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
            throw new JOUIUnabletoConnectException("Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
        }

        setContext(context);

        // Both names are required because the parent's DN is built from parentGroup and groupBase;
        // without them the call returns quietly.
        if (getParentGroup() != null && getGroupBase() != null) {
            logger.log(Level.INFO, "Assigning LDAP group '" + getGroupName() + "' to LDAP group '" + getParentGroup() + "'");

            try {
                // Add the group to the parent group
                ModificationItem[] mods = new ModificationItem[1];
                // For group "dev" and parent "eng" under the same base, getGroupDN("dev", base)
                // becomes one new uniqueMember value on the entry at getGroupDN("eng", base).
                Attribute mod = new BasicAttribute("uniqueMember", ldapUtil.getGroupDN(getGroupName(), getGroupBase()));
                mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, mod);
                context.modifyAttributes(ldapUtil.getGroupDN(getParentGroup(), getGroupBase()), mods);
                logger.log(Level.INFO, "LDAP group '" + getGroupName() + "' is now a member of LDAP group '" + getParentGroup() + "'");
            } catch (AttributeInUseException e) {
                // The server signals a value already present with AttributeInUseException, so
                // repeating the assignment is treated as success.
                logger.log(Level.INFO, "LDAP group '" + getGroupName() + "' is already a member of LDAP group '" + getParentGroup() + "'");
            } catch (NameNotFoundException e) {
                // check the exception
                if (String.valueOf(e.getMessage()).contains("Parent entry not found")) {
                    throw new JOUIUnabletoFindException("LDAP group base '" + getGroupBase() + "' is invalid");
                }
                // Any other not-found case is reported as a missing parent group, with the
                // provider's message appended.
                throw new JOUIUnabletoFindException("LDAP group '" + getParentGroup() + "' not found: " + e.getMessage());
            }
        }
    }
}
