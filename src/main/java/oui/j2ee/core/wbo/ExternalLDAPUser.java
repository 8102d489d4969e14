/*
 * Holds the connection settings and profile of one LDAP user, and creates, deletes, reads that
 * user and adds it to a group through JNDI. Every public operation closes any open DirContext and
 * opens a new one through LDAPUtil.getDirContext, storing it in the shared context field. The user
 * DN always comes from LDAPUtil.getUserDN with userName and userBase, and group DNs from
 * LDAPUtil.getGroupDN with associatedGroup and groupBase. create chains fetch and, for an existing
 * user, delete, each reconnecting in turn, then adds the entry and optionally the group membership
 * on whichever context was opened last.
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

public class ExternalLDAPUser {

    private static final Logger logger = Logger.getLogger(ExternalLDAPUser.class.getName());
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

    public String getUserBase() {
        return userBase;
    }

    public void setUserBase(String userBase) {
        this.userBase = userBase;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * The live connection shared by all operations; fetch and delete replace it, so code in create
     * must read it after those calls.
     */
    private DirContext context = null;
    private String userBase = null;
    private String firstName = null;
    private String lastName = null;
    private String userName = null;
    private String password = null;
    private String description = null;
    /**
     * Group that create and assignUserToGroup add the user to; membership is only attempted when
     * this and groupBase are both non-null.
     */
    private String associatedGroup = null;

    public String getAssociatedGroup() {
        return associatedGroup;
    }

    public void setAssociatedGroup(String associatedGroup) {
        this.associatedGroup = associatedGroup;
    }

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
    private String groupBase = null;

    public String getGroupBase() {
        return groupBase;
    }

    public void setGroupBase(String groupBase) {
        this.groupBase = groupBase;
    }

    /**
     * Replaces any existing entry for userName with a freshly built inetOrgPerson entry, then adds
     * it to associatedGroup when one is set; throws JOUIUnabletoConnectException if no context can
     * be opened and JOUIUnabletoFindException when a base or the group is not found.
     */
    public void create() throws NamingException, JOUIUnabletoFindException, JOUIUnabletoConnectException, JOUIInvalidInputException {

        LDAPUtil ldapUtil = new LDAPUtil();
        if (context != null)
            context.close();
        this.context = ldapUtil.getDirContext(getHostName(), getPortNumber(), getUserToConnect(), getUserToConnectPassword(), getKeyStore());

        if (this.context == null) {
            logger.log(Level.SEVERE, "Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
            throw new JOUIUnabletoConnectException("Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
        }

        setContext(this.context);

        logger.log(Level.INFO, "Creating LDAP user '" + getUserName() + "'");

        // check if user exist and delete
        Attributes container = (Attributes) this.fetch();
        if (container != null) {
            // An existing user is removed rather than updated, so none of its old attributes
            // survive; group entries that list its DN are not changed by this code.
            this.delete();
        }

        // The entry is always built from scratch from the fields, so every profile field set on
        // this object is what ends up in the directory.
        container = new BasicAttributes();

        // assign object classes
        Attribute objClasses = new BasicAttribute("objectClass");
        objClasses.add("top");
        objClasses.add("person");
        objClasses.add("organizationalPerson");
        objClasses.add("inetorgperson");

        // assign userid value
        Attribute uid = new BasicAttribute("uid", getUserName());

        container.put(objClasses);
        container.put(uid);

        // assign CN
        String cnValue = new StringBuffer(getFirstName()).append(" ").append(getLastName()).toString();
        // cn joins first and last name with one space, so "Jane" and "Doe" give "Jane Doe"; a null
        // firstName makes the StringBuffer constructor throw NullPointerException, while a null
        // lastName is appended as the text "null".
        Attribute cn = new BasicAttribute("cn", cnValue);

        // assign givenName
        Attribute givenName = new BasicAttribute("givenName", getFirstName());

        // assign sn
        Attribute sn = new BasicAttribute("sn", getLastName());

        // assign user password
        Attribute userPassword = new BasicAttribute("userpassword", getPassword());

        // assign description information
        Attribute desc = new BasicAttribute("description", getDescription());

        container.put(cn);
        container.put(sn);
        container.put(givenName);
        // The password is stored as the exact string from setPassword; this code applies no
        // hashing or encoding.
        container.put(userPassword);
        container.put(desc);

        try {
            // getContext is read here because fetch and delete each closed and replaced the
            // context opened at the start of create.
            getContext().createSubcontext(ldapUtil.getUserDN(getUserName(), getUserBase()), container);
            logger.log(Level.INFO, "LDAP user '" + getUserName() + "' created");
        } catch (NameAlreadyBoundException e) {
            // If the DN is still bound, the failure is only logged and the method goes on to the
            // group step, so the group assignment is still attempted.
            logger.log(Level.INFO, "LDAP user '" + getUserName() + "' already exist");
        } catch (NameNotFoundException e) {
            // check the exception
            if (String.valueOf(e.getMessage()).contains("Parent entry not found")) {
                // The provider's message text marks a missing userBase; String.valueOf turns a
                // null message into "null", so the check cannot throw.
                throw new JOUIUnabletoFindException("LDAP User Base '" + getUserBase() + "' is invalid");
            }
            throw new JOUIUnabletoFindException("LDAP user '" + getUserName() + "' not created: " + e.getMessage());
        }
        // Membership runs after the entry step whether it was created or already existed, using
        // the same logic as assignUserToGroup but on the current context.
        if (getAssociatedGroup() != null && getGroupBase() != null) {
            logger.log(Level.INFO, "Assigning LDAP user '" + getUserName() +
                            "' to LDAP group '" + getAssociatedGroup() + "'");

            try {
                // Add the user to the group
                ModificationItem[] mods = new ModificationItem[1];
                // The member value is the user's DN under userBase, added to the group entry under
                // groupBase, so both bases must match where the entries really live.
                Attribute mod = new BasicAttribute("uniqueMember", ldapUtil.getUserDN(getUserName(), getUserBase()));
                mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, mod);
                this.context.modifyAttributes(ldapUtil.getGroupDN(getAssociatedGroup(), getGroupBase()), mods);
                logger.log(Level.INFO, "LDAP user '" + getUserName() +
                                "' is now a member of LDAP group '" + getAssociatedGroup() + "'");
            } catch (AttributeInUseException e) {
                // AttributeInUseException means the DN is already a uniqueMember value, so a
                // repeated create does not fail here.
                logger.log(Level.INFO, "LDAP user '" + getUserName() +
                                "' is already a member of LDAP group '" + getAssociatedGroup() + "'");
            } catch (NameNotFoundException e) {
                // check the exception
                if (String.valueOf(e.getMessage()).contains("Parent entry not found")) {
                    throw new JOUIUnabletoFindException("LDAP User Base '" + getUserBase() + "' and/or" +
                                    "Group Base '" + getGroupBase() + "' are invalid");
                }
                // Any other not-found case is reported as a missing group, with the provider's
                // message appended.
                throw new JOUIUnabletoFindException("LDAP group '" + getAssociatedGroup() + "' not found: " + e.getMessage());
            }
        }
    }
    
    /**
     * This method deletes a LDAP user from the directory DIT.
     * 
     * @throws NamingException
     * @throws JOUIInvalidInputException
     * @throws JOUIUnabletoConnectException
     */
    public void delete() throws NamingException, JOUIInvalidInputException,
            JOUIUnabletoConnectException {

        // Create a Directory Context using the JNDI API and the user provided information
        LDAPUtil ldapUtil = new LDAPUtil();
        // Called from create after fetch, so this closes fetch's context and opens the one create
        // then uses for the add.
        if (context != null)
            context.close();
        context = ldapUtil.getDirContext(getHostName(), getPortNumber(), getUserToConnect(), getUserToConnectPassword(), getKeyStore());

        try {
            // destroySubcontext removes the entry at the user's DN; only NoSuchAttributeException
            // is logged and swallowed, and other NamingExceptions reach the caller.
            context.destroySubcontext(ldapUtil.getUserDN(getUserName(), getUserBase()));
            logger.log(Level.INFO, "User " + getUserName() + " removed");
        } catch (NoSuchAttributeException e) {
            logger.log(Level.SEVERE, "LDAP user '" + getUserName() + "' does not exist ");
        }
    }

    /**
     * This method fetches a LDAP User from the directory DIT.
     * 
     * @throws NamingException
     * @throws JOUIInvalidInputException
     * @throws JOUIUnabletoConnectException
     */
    public Object fetch() throws NamingException, JOUIInvalidInputException,
            JOUIUnabletoConnectException {

        // Stays null unless getAttributes succeeds, so create sees null for a missing user and
        // skips the delete.
        Object ldapUser = null;

        // Only an entry that is not found is logged as a missing user and returns null; other
        // errors are thrown.
        try {
            LDAPUtil ldapUtil = new LDAPUtil();
            if (context != null)
                context.close();
            context = ldapUtil.getDirContext(getHostName(), getPortNumber(), getUserToConnect(), getUserToConnectPassword(), getKeyStore());
            // Returns the whole entry as a javax.naming.directory.Attributes, typed as Object;
            // create casts it back.
            ldapUser = context.getAttributes(ldapUtil.getUserDN(getUserName(), getUserBase()));
        } catch (NameNotFoundException exc) {
            logger.log(Level.WARNING, "LDAP user '" + getUserName() + "' does not exist ");
        }

        return ldapUser;
    }

    /**
     * Adds an existing user to associatedGroup without touching the user entry; it only connects
     * and returns when associatedGroup or groupBase is null.
     */
    public void assignUserToGroup() throws NamingException, JOUIUnabletoFindException,
            JOUIInvalidInputException, JOUIUnabletoConnectException {

        LDAPUtil ldapUtil = new LDAPUtil();
        if (context != null)
            context.close();
        context = ldapUtil.getDirContext(getHostName(), getPortNumber(), getUserToConnect(), getUserToConnectPassword(), getKeyStore());

        if (context == null) {
            logger.log(Level.SEVERE, "Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
            throw new JOUIUnabletoConnectException("Unable to connect to Directory Server at " + getHostName() + ":" + getPortNumber() + " as " + getUserToConnect());
        }

        setContext(context);

        if (getAssociatedGroup() != null && getGroupBase() != null) {
            logger.log(Level.INFO, "Adding user " + getUserName() + " to group " + getAssociatedGroup());

            try {
                // Add the user to the group
                ModificationItem[] mods = new ModificationItem[1];
                Attribute mod = new BasicAttribute("uniqueMember", ldapUtil.getUserDN(getUserName(), getUserBase()));
                mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, mod);
                // For user "jdoe" and group "staff", getUserDN("jdoe", userBase) becomes a new
                // uniqueMember value on the entry at getGroupDN("staff", groupBase).
                context.modifyAttributes(ldapUtil.getGroupDN(getAssociatedGroup(), getGroupBase()), mods);
                logger.log(Level.INFO, "User " + getUserName() + " is now a member of group " + getAssociatedGroup());
            } catch (AttributeInUseException e) {
                // Repeating the assignment is harmless: the server's AttributeInUseException for
                // an existing value is logged as success.
                logger.log(Level.INFO, "User " + getUserName() + " is already a member of group " + getAssociatedGroup());
            } catch (NameNotFoundException e) {
                // check the exception
                if (String.valueOf(e.getMessage()).contains("Parent entry not found")) {
                    // A parent-not-found message means one of the two bases does not exist, and
                    // the error cannot tell which.
                    throw new JOUIUnabletoFindException("User Base: " + getUserBase() + "and/or" + "Group Base: " + getGroupBase() + " are invalid");
                }
                throw new JOUIUnabletoFindException("LDAP group '" + getAssociatedGroup() + "' not found: " + e.getMessage());
            }
        }
    }
}
