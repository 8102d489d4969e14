/*
 * Stand-in for the policy store's portable principal, which cannot be had here:
 * only the principal types the library names.
 */
package oracle.security.jps.mas.mgmt.jmx.policy;

public class PortablePrincipal {

	public enum PrincipalType {
		ENT_USER
	}
}
