/*
 * Describes one password validator in the default security realm as a bean of string-valued
 * settings and pushes those settings to the server over JMX. A caller sets the name, optionally a
 * type and any of the policy settings, then calls create, delete, exist or fetch; each of these
 * looks the validator up by name through fetch. create makes the validator through the realm's
 * createPasswordValidator operation only when the lookup finds nothing, then hands the resulting
 * object name to createImpl, which parses each non-null setting and writes it as a typed MBean
 * attribute. Lookups use the domain connection, while creation, destruction and attribute writes
 * use the edit connection. Settings left null are never sent, so the server keeps whatever value
 * it already holds for them.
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
import javax.management.RuntimeMBeanException;

import oui.j2ee.core.exception.JOUICreateMethodFailedException;
import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.util.WeblogicSecurityUtil;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * This class defines the Oui Password Validator MBean.
 */
public class PasswordValidator implements ConfigObject {
    /**
     * Logger is used to track down the steps of an OUI run.
     */
    private final static Logger logger = Logger.getLogger(PasswordValidator.class.getName());

    /**
     * Name used both to look the validator up in the realm and to create it; it stays null until
     * set, and fetch passes it to the lookup exactly as stored.
     */
    private String name = null;

    /**
     * Gets the name of the PasswordValidator to create
     *
     * @return Name of the password validator
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the password validator to create
     *
     * @param name
     *            Password validator name
     */
    @Override
    public void setName(String name) {
        // Changing the name after create makes later fetch, exist and delete calls refer to a
        // different validator, because none of them keep the object name found earlier; each call
        // looks it up again.
        this.name = name;
    }

    /**
     * Each policy setting is held as text so input can be taken unparsed; null means the attribute
     * is left alone, and createImpl turns non-null values into Integer or Boolean only at the
     * moment it writes them.
     */
    private String maxPasswordLength = null;

    public String getMaxPasswordLength() {
        return maxPasswordLength;
    }

    public void setMaxPasswordLength(String maxPasswordLength) {
        this.maxPasswordLength = maxPasswordLength;
    }

    public String getMinNumericCharacters() {
        return minNumericCharacters;
    }

    public void setMinNumericCharacters(String minNumericCharacters) {
        this.minNumericCharacters = minNumericCharacters;
    }

    public String getMaxConsecutiveCharacters() {
        return maxConsecutiveCharacters;
    }

    public void setMaxConsecutiveCharacters(String maxConsecutiveCharacters) {
        this.maxConsecutiveCharacters = maxConsecutiveCharacters;
    }

    public String getRejectEqualOrContainReverseUsername() {
        return rejectEqualOrContainReverseUsername;
    }

    public void setRejectEqualOrContainReverseUsername(
            String rejectEqualOrContainReverseUsername) {
        this.rejectEqualOrContainReverseUsername = rejectEqualOrContainReverseUsername;
    }

    public String getMinNumericOrSpecialCharacters() {
        return minNumericOrSpecialCharacters;
    }

    public void setMinNumericOrSpecialCharacters(
            String minNumericOrSpecialCharacters) {
        this.minNumericOrSpecialCharacters = minNumericOrSpecialCharacters;
    }

    public String getMinNonAlphanumericCharacters() {
        return minNonAlphanumericCharacters;
    }

    public void setMinNonAlphanumericCharacters(String minNonAlphanumericCharacters) {
        this.minNonAlphanumericCharacters = minNonAlphanumericCharacters;
    }

    public String getMinPasswordLength() {
        return minPasswordLength;
    }

    public void setMinPasswordLength(String minPasswordLength) {
        this.minPasswordLength = minPasswordLength;
    }

    public String getMinUppercaseCharacters() {
        return minUppercaseCharacters;
    }

    public void setMinUppercaseCharacters(String minUppercaseCharacters) {
        this.minUppercaseCharacters = minUppercaseCharacters;
    }

    public String getRejectEqualOrContainUsername() {
        return rejectEqualOrContainUsername;
    }

    public void setRejectEqualOrContainUsername(
            String rejectEqualOrContainUsername) {
        this.rejectEqualOrContainUsername = rejectEqualOrContainUsername;
    }

    public String getProviderClassName() {
        return providerClassName;
    }

    public void setProviderClassName(String providerClassName) {
        this.providerClassName = providerClassName;
    }

    public String getMinLowercaseCharacters() {
        return minLowercaseCharacters;
    }

    public void setMinLowercaseCharacters(String minLowercaseCharacters) {
        this.minLowercaseCharacters = minLowercaseCharacters;
    }

    public String getMinAlphabeticCharacters() {
        return minAlphabeticCharacters;
    }

    public void setMinAlphabeticCharacters(String minAlphabeticCharacters) {
        this.minAlphabeticCharacters = minAlphabeticCharacters;
    }

    public String getMaxInstancesOfAnyCharacter() {
        return maxInstancesOfAnyCharacter;
    }

    public void setMaxInstancesOfAnyCharacter(String maxInstancesOfAnyCharacter) {
        this.maxInstancesOfAnyCharacter = maxInstancesOfAnyCharacter;
    }

    /**
     * Remaining policy settings: the Min and Max ones must parse as decimal integers and the two
     * Reject ones must read true or false in any letter case, or createImpl stops with
     * JOUIInvalidInputException.
     */
    private String minNumericCharacters = null;
    private String maxConsecutiveCharacters = null;
    private String rejectEqualOrContainReverseUsername = null;
    private String minNumericOrSpecialCharacters = null;
    private String minNonAlphanumericCharacters = null;
    private String minPasswordLength = null;
    private String minUppercaseCharacters = null;
    private String rejectEqualOrContainUsername = null;
    private String providerClassName = null;
    private String minLowercaseCharacters = null;
    private String minAlphabeticCharacters = null;
    private String maxInstancesOfAnyCharacter = null;
    /**
     * Type passed to createPasswordValidator; create fills in a default when this is unset, but
     * only on the path that actually creates a new validator.
     */
    private String type = null;

    /**
     * Gets the type of the provider
     *
     * @return the type of the provider
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type of the provider
     *
     * @param type
     *            the type of the provider
     */
    public void setType(String type) {
        this.type = type;
    }

    /*
     *
     * @see
     * oui.j2ee.core.interfaces.ConfigObject#create()
     */
    @Override
    public void create() throws InstanceNotFoundException,
            AttributeNotFoundException, RuntimeMBeanException,
            MBeanException, ReflectionException, IOException,
            JOUIDependantResourceNotFoundException,
            JOUINotInEditSessionException, JOUIInvalidInputException,
            InvalidAttributeValueException, JOUICreateMethodFailedException {

        // Check for existing password validator of same name
        ObjectName passwordValidator = null;
        // The realm is resolved here because it is the target of the create operation below; fetch
        // resolves it again on its own for the lookup.
        ObjectName defaultRealmObj = WeblogicSecurityUtil
                .getDefaultRealmObject();

        // A non-null result means a validator with this name already exists, so creation is
        // skipped and only its settings are rewritten.
        passwordValidator = fetch();

        if (passwordValidator == null) {
            // Null, empty or whitespace-only text such as "  " counts as unset; the default is
            // stored through setType, so getType returns it afterwards as well.
            if (getType() == null || getType().trim().length() == 0) {
                setType("com.bea.security.providers.authentication.passwordvalidator.SystemPasswordValidator");
            }
            logger.log(Level.INFO, "Creating password validator '" + getName()
                    + "'");

            // The realm operation takes the name and the type as two String arguments, which is
            // why the signature array lists java.lang.String twice; the result is cast to the new
            // validator's object name.
            passwordValidator = (ObjectName) WeblogicFactory
                    .getEditConnection()
                    .invoke(defaultRealmObj, "createPasswordValidator",
                            new Object[] { getName(), getType() },
                            new String[] { "java.lang.String",
                                    "java.lang.String" });

            // Check if the create worked for the password validator
            if (passwordValidator == null) {
                // A null result is turned into JOUICreateMethodFailedException, so createImpl is
                // never reached with a null object name on the creation path.
                logger.log(Level.SEVERE, getName()
                        + " Password validator creation failed");
                throw new JOUICreateMethodFailedException(getName()
                        + " Password validator creation failed");
            }
            logger.log(Level.INFO, "Password validator '" + getName()
                    + "' created");
        }
        logger.log(Level.INFO, "Configuring password validator '" + getName()
                + "'");
        // Runs for both new and existing validators, so calling create again with changed settings
        // updates an existing validator in place rather than failing on the duplicate name.
        createImpl(passwordValidator);
        logger.log(Level.INFO, "Configuring password validator '" + getName()
                + "' complete");
    }

    /*
     * Method to configure the properties of the password validator object
     */
    public void createImpl(ObjectName passwordValidatorObject)
            throws JOUIInvalidInputException, InstanceNotFoundException,
            AttributeNotFoundException, InvalidAttributeValueException,
            MBeanException, ReflectionException, IOException,
            JOUINotInEditSessionException {

        // Shared holder for each parsed integer; every block assigns it before writing, so a value
        // parsed for one setting is never written under another.
        Integer attrValue = null;

        // Check the MaxPasswordLength attribute
        if (getMaxPasswordLength() != null) {
            // Each block parses before it writes, so a bad value throws before its own attribute
            // is sent; attributes from earlier blocks have already reached the server by then and
            // stay set.
            try {
                // Integer.parseInt accepts an optional sign, so "12" gives 12 and "-1" gives -1,
                // while "", "12 " or "1.5" throw NumberFormatException, which is rethrown as
                // JOUIInvalidInputException carrying the bad text.
                attrValue = Integer.parseInt(getMaxPasswordLength());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MaxPasswordLength " + getMaxPasswordLength() + " is not an integer");
                throw new JOUIInvalidInputException("MaxPasswordLength " + getMaxPasswordLength() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MaxPasswordLength attribute");
            // The parsed value is boxed to Integer, so the server receives an integer-typed
            // attribute rather than the raw string.
            Attribute maxPasswordLengthAttr = new Attribute("MaxPasswordLength", attrValue);
            // The write is sent at once through the edit connection; nothing batches or rolls back
            // these writes if a later block fails.
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, maxPasswordLengthAttr);
        }


        // Check the MinPasswordLength attribute
        if (getMinPasswordLength() != null) {
            try {
                // Same parse-then-write pattern; the minimum is not compared with the maximum
                // here, so both values reach the server exactly as parsed.
                attrValue = Integer.parseInt(getMinPasswordLength());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MinPasswordLength " + getMinPasswordLength() + " is not an integer");
                throw new JOUIInvalidInputException("MinPasswordLength " + getMinPasswordLength() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MinPasswordLength attribute");
            Attribute minPasswordLengthAttr = new Attribute("MinPasswordLength", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, minPasswordLengthAttr);
        }


        // Check the MinNumericCharacters attribute
        if (getMinNumericCharacters() != null) {
            try {
                attrValue = Integer.parseInt(getMinNumericCharacters());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MinNumericCharacters " + getMinNumericCharacters() + " is not an integer");
                throw new JOUIInvalidInputException("MinNumericCharacters " + getMinNumericCharacters() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MinNumericCharacters attribute");
            Attribute minNumericCharactersAttr = new Attribute("MinNumericCharacters", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, minNumericCharactersAttr);
        }

        // Check the MaxConsecutiveCharacters attribute
        if (getMaxConsecutiveCharacters() != null) {
            try {
                attrValue = Integer.parseInt(getMaxConsecutiveCharacters());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MaxConsecutiveCharacters " + getMaxConsecutiveCharacters() + " is not an integer");
                throw new JOUIInvalidInputException("MaxConsecutiveCharacters " + getMaxConsecutiveCharacters() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MaxConsecutiveCharacters attribute");
            Attribute maxConsecutiveCharactersAttr = new Attribute("MaxConsecutiveCharacters", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, maxConsecutiveCharactersAttr);
        }

        // Check the MaxInstancesOfAnyCharacter attribute
        if (getMaxInstancesOfAnyCharacter() != null) {
            try {
                // Follows the same rule as the blocks above: "3" is written as Integer 3, while
                // "three" aborts the method with JOUIInvalidInputException before anything further
                // is sent.
                attrValue = Integer.parseInt(getMaxInstancesOfAnyCharacter());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MaxInstancesOfAnyCharacter " + getMaxInstancesOfAnyCharacter() + " is not an integer");
                throw new JOUIInvalidInputException("MaxInstancesOfAnyCharacter " + getMaxInstancesOfAnyCharacter() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MaxInstancesOfAnyCharacter attribute");
            Attribute maxInstancesOfAnyCharacterAttr = new Attribute("MaxInstancesOfAnyCharacter", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, maxInstancesOfAnyCharacterAttr);
        }

        // Check the MinAlphabeticCharacters attribute
        if (getMinAlphabeticCharacters() != null) {
            try {
                attrValue = Integer.parseInt(getMinAlphabeticCharacters());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MinAlphabeticCharacters " + getMinAlphabeticCharacters() + " is not an integer");
                throw new JOUIInvalidInputException("MinAlphabeticCharacters " + getMinAlphabeticCharacters() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MinAlphabeticCharacters attribute");
            Attribute minAlphabeticCharactersAttr = new Attribute("MinAlphabeticCharacters", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, minAlphabeticCharactersAttr);
        }


        // Check the MinNumericCharacters attribute
        if (getMinNumericCharacters() != null) {
            try {
                attrValue = Integer.parseInt(getMinNumericCharacters());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MinNumericCharacters " + getMinNumericCharacters() + " is not an integer");
                throw new JOUIInvalidInputException("MinNumericCharacters " + getMinNumericCharacters() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MinNumericCharacters attribute");
            Attribute minNumericCharactersAttr = new Attribute("MinNumericCharacters", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, minNumericCharactersAttr);
        }

        // Check the MinUppercaseCharacters attribute
        if (getMinUppercaseCharacters() != null) {
            try {
                attrValue = Integer.parseInt(getMinUppercaseCharacters());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MinUppercaseCharacters " + getMinUppercaseCharacters() + " is not an integer");
                throw new JOUIInvalidInputException("MinUppercaseCharacters " + getMinUppercaseCharacters() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MinUppercaseCharacters attribute");
            Attribute minUppercaseCharactersAttr = new Attribute("MinUppercaseCharacters", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, minUppercaseCharactersAttr);
        }


        // Check the MinLowercaseCharacters attribute
        if (getMinLowercaseCharacters() != null) {
            try {
                attrValue = Integer.parseInt(getMinLowercaseCharacters());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MinLowercaseCharacters " + getMinLowercaseCharacters() + " is not an integer");
                throw new JOUIInvalidInputException("MinLowercaseCharacters " + getMinLowercaseCharacters() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MinLowercaseCharacters attribute");
            Attribute minLowercaseCharactersAttr = new Attribute("MinLowercaseCharacters", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, minLowercaseCharactersAttr);
        }


        // Check the MinNonAlphanumericCharacters attribute
        if (getMinNonAlphanumericCharacters() != null) {
            try {
                // Same pattern; a value such as "0" passes parsing and is written as Integer 0,
                // since no range check is made on any of these numbers.
                attrValue = Integer.parseInt(getMinNonAlphanumericCharacters());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MinNonAlphanumericCharacters " + getMinNonAlphanumericCharacters() + " is not an integer");
                throw new JOUIInvalidInputException("MinNonAlphanumericCharacters " + getMinNonAlphanumericCharacters() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MinNonAlphanumericCharacters attribute");
            Attribute minNonAlphanumericCharactersAttr = new Attribute("MinNonAlphanumericCharacters", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, minNonAlphanumericCharactersAttr);
        }


        // Check the MinNumericOrSpecialCharacters attribute
        if (getMinNumericOrSpecialCharacters() != null) {
            try {
                attrValue = Integer.parseInt(getMinNumericOrSpecialCharacters());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "MinNumericOrSpecialCharacters " + getMinNumericOrSpecialCharacters() + " is not an integer");
                throw new JOUIInvalidInputException("MinNumericOrSpecialCharacters " + getMinNumericOrSpecialCharacters() + " is not an integer");
            }
            logger.log(Level.INFO, "Setting MinNumericOrSpecialCharacters attribute");
            Attribute minNumericOrSpecialCharactersAttr = new Attribute("MinNumericOrSpecialCharacters", attrValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, minNumericOrSpecialCharactersAttr);
        }

        // Check the RejectEqualOrContainReverseUsername attribute
        if (getRejectEqualOrContainReverseUsername() != null) {
            // Starts as null and is assigned only after the text passes the check, so the
            // attribute is never written with a null Boolean.
            Boolean rejectEqualOrContainReverseUsernameValue = null;
            try {
                // String.matches must match the whole text, so "TRUE" or "False" pass while "yes",
                // "1" or " true" fail; the NumberFormatException thrown here exists only to jump
                // to the shared catch and report the value as not a boolean, because
                // Boolean.parseBoolean alone would quietly turn "yes" into false.
                if (!getRejectEqualOrContainReverseUsername().matches("(?i)true|false"))
                    throw new NumberFormatException();
                // After the check, parseBoolean gives true for any letter case of "true" and false
                // for any letter case of "false".
                rejectEqualOrContainReverseUsernameValue = Boolean.parseBoolean(getRejectEqualOrContainReverseUsername());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "RejectEqualOrContainReverseUsername " + getRejectEqualOrContainReverseUsername() + " is not a boolean");
                throw new JOUIInvalidInputException("RejectEqualOrContainReverseUsername " + getRejectEqualOrContainReverseUsername() + " is not a boolean");
            }
            logger.log(Level.INFO, "Setting RejectEqualOrContainReverseUsername attribute");
            // The Boolean object becomes the attribute value, so the server receives a
            // boolean-typed value, not the text.
            Attribute rejectEqualOrContainReverseUsernameAttr = new Attribute("RejectEqualOrContainReverseUsername", rejectEqualOrContainReverseUsernameValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, rejectEqualOrContainReverseUsernameAttr);
        }

        // Check the RejectEqualOrContainUsername attribute
        if (getRejectEqualOrContainUsername() != null) {
            Boolean rejectEqualOrContainUsernameValue = null;
            try {
                // Same whole-string, case-insensitive check as for the reverse-username setting:
                // "True" becomes true and "no" is rejected with JOUIInvalidInputException.
                if (!getRejectEqualOrContainUsername().matches("(?i)true|false"))
                    throw new NumberFormatException();
                rejectEqualOrContainUsernameValue = Boolean.parseBoolean(getRejectEqualOrContainUsername());
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "RejectEqualOrContainUsername " + getRejectEqualOrContainUsername() + " is not a boolean");
                throw new JOUIInvalidInputException("RejectEqualOrContainUsername " + getRejectEqualOrContainUsername() + " is not a boolean");
            }
            logger.log(Level.INFO, "Setting RejectEqualOrContainUsername attribute");
            Attribute rejectEqualOrContainUsernameAttr = new Attribute("RejectEqualOrContainUsername", rejectEqualOrContainUsernameValue);
            WeblogicFactory.getEditConnection().setAttribute(passwordValidatorObject, rejectEqualOrContainUsernameAttr);
        }
    }

    /*
     *
     * @see
     * oui.j2ee.core.interfaces.ConfigObject#delete()
     */
    @Override
    public void delete() throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException,
            JOUIDependantResourceNotFoundException,
            AttributeNotFoundException, RuntimeMBeanException,
            JOUINotInEditSessionException {

        ObjectName passwordValidator = null;
        // The realm is needed here as the target of destroyPasswordValidator; the lookup resolves
        // it separately.
        ObjectName defaultRealmObj = WeblogicSecurityUtil.getDefaultRealmObject();

        // The lookup runs on the domain connection, while destruction below uses the edit
        // connection.
        passwordValidator = fetch();

        // A missing validator only logs a warning, so delete can be repeated without error;
        // otherwise the object name found by fetch, not the name string, is handed to
        // destroyPasswordValidator.
        if (passwordValidator == null) {
            logger.log(Level.WARNING, "Password validator '" + getName() + "' does not exist");
        } else {
            // Destroy the password validator
            WeblogicFactory.getEditConnection().invoke(defaultRealmObj, "destroyPasswordValidator", new Object[]{passwordValidator}, new String[]{"javax.management.ObjectName"});

            logger.log(Level.WARNING, "Password validator '" + getName() + "' removed");
        }
    }

    /*
     *
     * @see
     * oui.j2ee.core.interfaces.ConfigObject#exist()
     */
    @Override
    public boolean exist() throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException, AttributeNotFoundException,
            JOUIDependantResourceNotFoundException, RuntimeMBeanException,
            JOUINotInEditSessionException, JOUIInvalidInputException {
        // Existence is decided only by whether the lookup returns an object name for the current
        // name.
        if (fetch() == null) {
            return false;
        } else {
            return true;
        }
    }

    /*
     *
     * @see
     * oui.j2ee.core.interfaces.ConfigObject#fetch()
     */
    @Override
    public ObjectName fetch() throws InstanceNotFoundException, MBeanException,
            ReflectionException, IOException,
            JOUINotInEditSessionException,
            AttributeNotFoundException, JOUIDependantResourceNotFoundException {
        ObjectName configObject = null;

        // The realm is resolved on every call rather than kept in a field, so each lookup targets
        // whatever the utility returns at that moment.
        ObjectName defaultRealmObj = WeblogicSecurityUtil.getDefaultRealmObject();

        // The lookup passes the name as the single String argument; its result is returned
        // unchanged, and create, delete and exist all read a null result as not found.
        configObject = (ObjectName) WeblogicFactory.getDomainConnection().
                invoke(defaultRealmObj, "lookupPasswordValidator",
                new Object[]{getName()},
                new String[]{"java.lang.String"});
        return configObject;
    }
}
