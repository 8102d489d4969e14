/*
 * Stand-in for the policy store's application role value, which cannot be had here:
 * a role name with its display name and description, carried over JMX as CompositeData.
 */
package oracle.security.jps.mas.mgmt.jmx.policy;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class PortableApplicationRole {

	private static final String[] ITEMS = { "name", "displayName", "description" };

	private final String name;

	private final String displayName;

	private final String description;

	public PortableApplicationRole(String name, String displayName, String description) {
		this.name = name;
		this.displayName = displayName;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public static PortableApplicationRole from(CompositeData data) {
		if (data == null) {
			return null;
		}
		return new PortableApplicationRole((String) data.get("name"),
				(String) data.get("displayName"), (String) data.get("description"));
	}

	/** A null type stands for this class's own composite type. */
	public CompositeData toCompositeData(CompositeType type) {
		try {
			if (type == null) {
				type = new CompositeType(PortableApplicationRole.class.getName(), "application role",
						ITEMS, ITEMS, new OpenType<?>[] { SimpleType.STRING, SimpleType.STRING,
								SimpleType.STRING });
			}
			return new CompositeDataSupport(type, ITEMS,
					new Object[] { name, displayName, description });
		} catch (OpenDataException e) {
			throw new IllegalStateException(e);
		}
	}
}
