/*
 * Checks a password against the rules of a WebLogic password validator. validate picks the
 * validator MBean, by name through lookupPasswordValidator on the default realm when a name is
 * given. Otherwise, or when that lookup returns null, it uses the first entry of the realm's
 * PasswordValidators. It then reads twelve rule attributes over the domain connection and copies
 * them into the inherited PasswordValidationUtils settings. Finally it hands the actual check to
 * the inherited validate(user, password), returning true whenever that call does not throw.
 */
package oui.j2ee.core.util;

import java.io.IOException;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
 * {@code WeblogicPasswordValidator} is a class extending the {@code PasswordValidationUtils} to implement
 * the password validation using the password validators of weblogic domain.
 *
 */

public class WeblogicPasswordValidator extends PasswordValidationUtils {

    public boolean validate(String user, String password,
                            String validatorName) throws JOUIInvalidInputException, AttributeNotFoundException,
                                                  InstanceNotFoundException, MBeanException, ReflectionException,
                                                  IOException, JOUIDependantResourceNotFoundException,
                                                  JOUINotInEditSessionException {

        // The default realm object is the target both of the named lookup and of the validator
        // list below.
        ObjectName defaultRealmObj = WeblogicSecurityUtil.getDefaultRealmObject();

        ObjectName pwdConfigObject =
            null;

        //check if name for validation is given or not


        if (!CoreUtils.isEmpty(validatorName)) {
            // The signature array selects the single-String form of lookupPasswordValidator. A
            // null result falls through to the default choice below.
            pwdConfigObject =
                    (ObjectName)WeblogicFactory.getDomainConnection().invoke(defaultRealmObj,
                                                                            "lookupPasswordValidator",
                                                                            new Object[] { validatorName },
                                                                            new String[] { "java.lang.String" });
        }

        // if no validator is given or found then get the first validator in default realm
        if (pwdConfigObject == null) {
            ObjectName[] allValidators =
                (ObjectName[])WeblogicFactory.getDomainConnection().getAttribute(defaultRealmObj,
                                                                                               "PasswordValidators");

            // A null or empty list throws JOUIDependantResourceNotFoundException. Otherwise the
            // array order decides the default, which is the element at index 0.
            if ((allValidators == null) ||
                (allValidators.length <= 0)) {
                throw new JOUIDependantResourceNotFoundException("No Password Validator Found.");
            }
            pwdConfigObject = allValidators[0];
        }

        // Each attribute is read in its own remote call. A null value would throw
        // NullPointerException on unboxing, and a value of another type ClassCastException.
        boolean rejectEqualOrContainUsername =
            (Boolean)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject,
                                                                        "RejectEqualOrContainUsername");
        boolean rejectEqualOrContainReverseUsername =
            (Boolean)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject,
                                                                        "RejectEqualOrContainReverseUsername");
        int minPasswordLength =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MinPasswordLength");
        int maxPasswordLength =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MaxPasswordLength");
        int maxInstancesOfAnyCharacter =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MaxInstancesOfAnyCharacter");
        int maxConsecutiveCharacters =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MaxConsecutiveCharacters");
        int minAlphabeticCharacters =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MinAlphabeticCharacters");
        int minNumericCharacters =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MinNumericCharacters");
        int minLowercaseCharacters =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MinLowercaseCharacters");
        int minUppercaseCharacters =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MinUppercaseCharacters");
        int minNonAlphanumericCharacters =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MinNonAlphanumericCharacters");
        int minNumericOrSpecialCharacters =
            (Integer)WeblogicFactory.getDomainConnection().getAttribute(pwdConfigObject, "MinNumericOrSpecialCharacters");

        // These setters change this object's own settings, so each validate call replaces the
        // rules left by an earlier call. For example, a second call with another validator name
        // uses only that validator's limits.
        super.setRejectEqualOrContainUsername(rejectEqualOrContainUsername);
        super.setRejectEqualOrContainReverseUsername(rejectEqualOrContainReverseUsername);
        super.setMinPasswordLength(minPasswordLength);
        super.setMaxPasswordLength(maxPasswordLength);
        super.setMaxInstancesOfAnyCharacter(maxInstancesOfAnyCharacter);
        super.setMaxConsecutiveCharacters(maxConsecutiveCharacters);
        super.setMinAlphabeticCharacters(minAlphabeticCharacters);
        super.setMinNumericCharacters(minNumericCharacters);
        super.setMinLowercaseCharacters(minLowercaseCharacters);
        super.setMinUppercaseCharacters(minUppercaseCharacters);
        super.setMinNonAlphanumericCharacters(minNonAlphanumericCharacters);
        super.setMinNumericOrSpecialCharacters(minNumericOrSpecialCharacters);


        // This call must come after all twelve setters, because the check reads the settings they
        // store.
        super.validate(user,password);

        // Reached only when the inherited check returned without throwing; the caller never
        // receives false from this method.
        return true;

    }
}
