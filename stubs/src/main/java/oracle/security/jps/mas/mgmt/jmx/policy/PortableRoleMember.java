/*
 * Stand-in for the policy store's role member value, which cannot be had here:
 * a principal (class, name, type) in an application, carried over JMX as CompositeData.
 */
package oracle.security.jps.mas.mgmt.jmx.policy;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class PortableRoleMember {

	private static final String[] ITEMS = { "principalClass", "principalName", "principalType",
			"applicationId" };

	private final String principalClass;

	private final String principalName;

	private final PortablePrincipal.PrincipalType principalType;

	private final String applicationId;

	public PortableRoleMember(String principalClass, String principalName,
			PortablePrincipal.PrincipalType principalType, String applicationId) {
		this.principalClass = principalClass;
		this.principalName = principalName;
		this.principalType = principalType;
		this.applicationId = applicationId;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public static PortableRoleMember from(CompositeData data) {
		return new PortableRoleMember((String) data.get("principalClass"),
				(String) data.get("principalName"),
				PortablePrincipal.PrincipalType.valueOf((String) data.get("principalType")),
				(String) data.get("applicationId"));
	}

	/** A null type stands for this class's own composite type. */
	public CompositeData toCompositeData(CompositeType type) {
		try {
			if (type == null) {
				type = new CompositeType(PortableRoleMember.class.getName(), "role member", ITEMS,
						ITEMS, new OpenType<?>[] { SimpleType.STRING, SimpleType.STRING,
								SimpleType.STRING, SimpleType.STRING });
			}
			return new CompositeDataSupport(type, ITEMS, new Object[] { principalClass,
					principalName, principalType.name(), applicationId });
		} catch (OpenDataException e) {
			throw new IllegalStateException(e);
		}
	}
}
