/*
 * Reads WebLogic security MBeans over JMX and encrypts text with the domain's existing encryption
 * service. Every realm lookup walks the same chain: the domain configuration MBean, then its
 * SecurityConfiguration attribute, then the DefaultRealm attribute, all read through the edit
 * connection. From that realm the code either asks for a named authentication provider or picks a
 * role mapper by name. Each instance also holds a fixed table, filled in the constructor, that
 * maps short provider type names to provider class names. Encryption first points the
 * weblogic.RootDirectory system property at the domain home, then loads the service.
 */
package oui.j2ee.core.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIEncryptionFailedException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.rbo.Domain;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

import weblogic.security.internal.SerializedSystemIni;
import weblogic.security.internal.encryption.ClearOrEncryptedService;
import weblogic.security.internal.encryption.EncryptionService;

/**
 * Only getDefaultRealmObject and the logger are static; every other member needs an instance, and
 * each instance rebuilds the provider table.
 */
public class WeblogicSecurityUtil {

	private static final Logger logger = Logger
			.getLogger(WeblogicSecurityUtil.class.getName());

	/**
	 * Returns the ObjectName of the authentication provider called authProviderName in the default
	 * realm. The two attribute reads go through the edit connection, while the
	 * lookupAuthenticationProvider call goes through the domain connection, so both connections
	 * must be usable. A missing realm or provider ends in JOUIDependantResourceNotFoundException
	 * rather than a null result.
	 */
	public ObjectName getAuthenticationProvider(String authProviderName)
			throws AttributeNotFoundException, InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			JOUIDependantResourceNotFoundException,
			JOUINotInEditSessionException {
		// Get Security Configuration MBean
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		ObjectName securityConfigurationObj = (ObjectName) WeblogicFactory
				.getEditConnection().getAttribute(domainObject,
						"SecurityConfiguration");
		// Get Default Realm
		ObjectName defaultRealmObj = (ObjectName) WeblogicFactory
				.getEditConnection().getAttribute(securityConfigurationObj,
						"DefaultRealm");
		// A null realm is logged at SEVERE before being thrown, so the provider lookup below only
		// ever runs against a real realm name.
		if (defaultRealmObj == null) {
			logger.log(Level.SEVERE,
					"Unable to find the default security realm");
			throw new JOUIDependantResourceNotFoundException(
					"Unable to find the default security realm");
		}
		// Get lookupAuthenticationProvider
		ObjectName authProviderObject = (ObjectName) WeblogicFactory
				.getDomainConnection().invoke(defaultRealmObj,
						"lookupAuthenticationProvider",
						new Object[] { authProviderName },
						new String[] { "java.lang.String" });
		// The invoke above passes the name with the signature java.lang.String, which must match
		// the realm operation's parameter type. A null reply means the realm knows no provider by
		// that name, so the provider is logged and thrown.
		if (authProviderObject == null) {
			logger.log(
					Level.SEVERE,
					"Unable to get Authentication provider '"
							+ authProviderName + "'");
			throw new JOUIDependantResourceNotFoundException(
					"Unable to get Authentication provider '"
							+ authProviderName + "'");
		}
		// Only reached with a non-null provider, so this method never returns null.
		return authProviderObject;
	}

	/**
	 * Finds the role mapper in the default realm whose Name attribute equals roleMapperName,
	 * ignoring case; for example, "xacmlrolemapper" matches a mapper named "XACMLRoleMapper". If
	 * no name matches, the first entry of RoleMappers is returned instead of an error, so the
	 * result alone does not show whether the requested name was found. It throws only when the
	 * realm is missing or has no role mappers.
	 */
	public ObjectName getRoleMapper(String roleMapperName)
			throws AttributeNotFoundException, InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			JOUIDependantResourceNotFoundException,
			JOUINotInEditSessionException {
		// Get Security Configuration MBean
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		ObjectName securityConfigurationObj = (ObjectName) WeblogicFactory
				.getEditConnection().getAttribute(domainObject,
						"SecurityConfiguration");
		// Get Default Realm
		ObjectName defaultRealmObj = (ObjectName) WeblogicFactory
				.getEditConnection().getAttribute(securityConfigurationObj,
						"DefaultRealm");
		if (defaultRealmObj == null) {
			logger.log(Level.SEVERE, "Unable to find the default realm");
			throw new JOUIDependantResourceNotFoundException(
					"Default Security Realm 'DefaultRealm'");
		}
		// Get the role mappers of the realm
		ObjectName[] roleMappers = (ObjectName[]) WeblogicFactory
				.getEditConnection().getAttribute(defaultRealmObj,
						"RoleMappers");
		// Both a null and an empty array are rejected here, which guarantees that roleMappers[0]
		// used in the fallback below exists.
		if (roleMappers == null || roleMappers.length == 0) {
			throw new JOUIDependantResourceNotFoundException(
					"Unable to find any RollMapper MBean.");
		}
		ObjectName roleMapperObject = null;
		for (ObjectName roleMapper : roleMappers) {
			// Each candidate costs one remote getAttribute call. The loop stops at the first
			// case-insensitive match, so if two mappers differ only in case, the earlier one in
			// the array wins.
			String name = (String) WeblogicFactory.getEditConnection()
					.getAttribute(roleMapper, "Name");
			if (name.equalsIgnoreCase(roleMapperName)) {
				// found requested roleMapper
				roleMapperObject = roleMapper;
				break;
			}
		}
		// Fallback example: with mappers [A, B] and a request for "C", no name matches, so A is
		// returned.
		if (roleMapperObject == null) {
			// Return the default role mapper
			roleMapperObject = roleMappers[0];
		}
		return roleMapperObject;
	}

	/**
	 * Raw map from short provider type name to fully qualified provider class name. It is
	 * package-private and mutable, and each instance fills its own copy in the constructor.
	 */
	HashMap securityProviderSupported = new HashMap();

	/**
	 * Registers 19 distinct keys. In each entry, the key is the simple class name of its value.
	 * Most values sit under weblogic.security.providers.authentication; the SAML ones sit under
	 * weblogic.security.providers.saml, and SAML2IdentityAsserter sits under its own package.
	 */
	public WeblogicSecurityUtil() {
		securityProviderSupported
				.put("LDAPAuthenticator",
						"weblogic.security.providers.authentication.LDAPAuthenticator");
		securityProviderSupported
				.put("DefaultAuthenticator",
						"weblogic.security.providers.authentication.DefaultAuthenticator");
		securityProviderSupported.put("SAML2IdentityAsserter",
				"com.bea.security.saml2.providers.SAML2IdentityAsserter");
		securityProviderSupported
				.put("ActiveDirectoryAuthenticator",
						"weblogic.security.providers.authentication.ActiveDirectoryAuthenticator");
		securityProviderSupported
				.put("CustomDBMSAuthenticator",
						"weblogic.security.providers.authentication.CustomDBMSAuthenticator");
		securityProviderSupported
				.put("DefaultIdentityAsserter",
						"weblogic.security.providers.authentication.DefaultIdentityAsserter");
		securityProviderSupported
				.put("IPlanetAuthenticator",
						"weblogic.security.providers.authentication.IPlanetAuthenticator");
		securityProviderSupported
				.put("LDAPX509IdentityAsserter",
						"weblogic.security.providers.authentication.LDAPX509IdentityAsserter");
		securityProviderSupported
				.put("NegotiateIdentityAsserter",
						"weblogic.security.providers.authentication.NegotiateIdentityAsserter");
		securityProviderSupported
				.put("NovellAuthenticator",
						"weblogic.security.providers.authentication.NovellAuthenticator");
		securityProviderSupported
				.put("OpenLDAPAuthenticator",
						"weblogic.security.providers.authentication.OpenLDAPAuthenticator");
		securityProviderSupported
				.put("OracleInternetDirectoryAuthenticator",
						"weblogic.security.providers.authentication.OracleInternetDirectoryAuthenticator");
		securityProviderSupported
				.put("OracleVirtualDirectoryAuthenticator",
						"weblogic.security.providers.authentication.OracleVirtualDirectoryAuthenticator");
		securityProviderSupported
				.put("ReadOnlySQLAuthenticator",
						"weblogic.security.providers.authentication.ReadOnlySQLAuthenticator");
		securityProviderSupported
				.put("SQLAuthenticator",
						"weblogic.security.providers.authentication.SQLAuthenticator");
		securityProviderSupported
				.put("WindowsNTAuthenticator",
						"weblogic.security.providers.authentication.WindowsNTAuthenticator");
		securityProviderSupported.put("SAMLAuthenticator",
				"weblogic.security.providers.saml.SAMLAuthenticator");
		securityProviderSupported.put("SAMLIdentityAsserter",
				"weblogic.security.providers.saml.SAMLIdentityAsserter");
		securityProviderSupported.put("SAMLIdentityAsserterV2",
				"weblogic.security.providers.saml.SAMLIdentityAsserterV2");
	}

	/**
	 * The provider class for one of the keys put in the constructor; null for any other key.
	 */
	public String getSecurityProviderType(String typeKey) {
		// An exact, case-sensitive HashMap lookup: "SQLAuthenticator" yields its class name, while
		// "sqlauthenticator" yields null.
		return (String) securityProviderSupported.get(typeKey);
	}

	/**
	 * Static form of the same SecurityConfiguration-to-DefaultRealm chain used by the instance
	 * methods. It reads only through the edit connection and needs no provider table.
	 */
	public static ObjectName getDefaultRealmObject()
			throws AttributeNotFoundException, InstanceNotFoundException,
			MBeanException, ReflectionException, IOException,
			JOUIDependantResourceNotFoundException,
			JOUINotInEditSessionException {
		// Get Security Configuration MBean
		ObjectName domainObject = WeblogicFactory.getDomainConfiguration();
		ObjectName securityConfigurationObj = (ObjectName) WeblogicFactory
				.getEditConnection().getAttribute(domainObject,
						"SecurityConfiguration");
		// Get Default Realm
		ObjectName defaultRealmObj = (ObjectName) WeblogicFactory
				.getEditConnection().getAttribute(securityConfigurationObj,
						"DefaultRealm");
		// A null realm is logged and thrown, so callers receive either a realm name or an
		// exception.
		if (defaultRealmObj == null) {
			logger.log(Level.SEVERE, "Unable to find the default realm");
			throw new JOUIDependantResourceNotFoundException(
					"Default Security Realm = DefaultRealm");
		}
		return defaultRealmObj;
	}

	/**
	 * Builds a Domain to learn the domain home and stores it in the weblogic.RootDirectory system
	 * property. It then loads the existing encryption service, wraps it in a
	 * ClearOrEncryptedService and returns the toString of the encrypted value. The service is
	 * loaded before text is checked, so a missing service throws even when text is null.
	 */
	public String getWebLogicEncryptedText(String text)
			throws JOUIEncryptionFailedException, AttributeNotFoundException,
			InstanceNotFoundException, MBeanException, ReflectionException,
			IOException, JOUINotInEditSessionException, NullPointerException,
			JOUIUnabletoConnectException, JOUIUnabletoGetMbeanObjectException {
		Domain domain = new Domain();
		String encrPassword = null;
		// Set before the service lookup below and never reset, so the property stays in effect for
		// the whole JVM after this method returns. Concurrent or later callers see whichever
		// domain home was written last.
		System.setProperty("weblogic.RootDirectory", domain.getDomainHome());
		EncryptionService es = SerializedSystemIni
				.getExistingEncryptionService();
		// A null service is logged at SEVERE and turned into JOUIEncryptionFailedException instead
		// of failing later inside the wrapper.
		if (es == null) {
			logger.log(Level.SEVERE,
					"Unable to initialize encryption service.");
			throw new JOUIEncryptionFailedException(
					"Unable to initialize encryption service.");
		}
		ClearOrEncryptedService ces = new ClearOrEncryptedService(es);
		// Null text skips encryption and returns null. An empty string is not special-cased and is
		// still passed to encrypt.
		if (text != null) {
			encrPassword = ces.encrypt(text).toString();
		}
		return encrPassword;
	}
}
