package oui.j2ee.core.util;

import oui.j2ee.core.exception.JOUIUnabletoConnectException;

/**
 * <code>{@code UserAuthenticationUtil}</code> is one of the base util
 * classes which provides the frequently used methods to check the authentication
 * of an action.
 *
 */
public class UserAuthenticationUtil {

    /**
     * <code>{@code checkPreviousAuthentication}</code> check if the authentication
     * of the previous action has passed or not.
     *
     * @throws JOUIUnabletoConnectException
     */
    public static void checkPreviousAuthentication() throws JOUIUnabletoConnectException {
        // The flag is a JVM-wide system property, and an unset value means a first attempt. Any
        // value other than "true", ignoring case, counts as failed.
        if (System.getProperty("AUTHENTICATED") != null) {
            if (!Boolean.parseBoolean(System.getProperty("AUTHENTICATED"))) {
                throw new JOUIUnabletoConnectException("Edit connection failed due to previous un-successful attempt.");
            }
        }
        // The flag stays failed until setAuthenticated is called, so two checks with no success
        // between them throw.
        System.setProperty("AUTHENTICATED", "false");
    }

    /**
     * <code>{@code setAuthenticated}</code> sets the authentication to true.
     */
    public static void setAuthenticated() {
        System.setProperty("AUTHENTICATED", "true");
    }
    
}
