/*
 * Part of the stand-in admin server (see AdminServer): the policy store's application policy
 * bean, com.oracle.jps:type=JpsApplicationPolicyStore, keeping application roles and their
 * members per application id. The domain file's appRoles (appId/role;...) exist from the start.
 */
package weblogic.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import oracle.security.jps.mas.mgmt.jmx.policy.PortableApplicationRole;
import oracle.security.jps.mas.mgmt.jmx.policy.PortableRoleMember;

class PolicyStore extends ConfigBean {

	private final Map<String, List<CompositeData>> members = new LinkedHashMap<String, List<CompositeData>>();

	PolicyStore(AdminServer server) throws Exception {
		super(server, null, "JpsApplicationPolicyStore", "JpsApplicationPolicyStore",
				new ObjectName("com.oracle.jps:type=JpsApplicationPolicyStore"));
		for (String role : server.domainFile.getProperty("appRoles", "").split(";")) {
			if (role.contains("/")) {
				members.put(role.trim(), new ArrayList<CompositeData>());
			}
		}
	}

	private List<CompositeData> role(String appId, CompositeData role) {
		List<CompositeData> list = members.get(appId + "/" + PortableApplicationRole.from(role).getName());
		Security.require(list != null, "No application role " + PortableApplicationRole.from(role).getName() + " in " + appId);
		return list;
	}

	@Override
	protected Object invokeExtra(String operation, Object[] params) {
		switch (operation) {
		case "getApplicationRole":
			Security.require(members.containsKey(params[0] + "/" + params[1]),
					"No application role " + params[1] + " in " + params[0]);
			return new PortableApplicationRole((String) params[1], (String) params[1], null).toCompositeData(null);
		case "getMembersForApplicationRole":
			return role((String) params[0], (CompositeData) params[1]).toArray(new CompositeData[0]);
		case "addMembersToApplicationRole":
			List<CompositeData> list = role((String) params[0], (CompositeData) params[1]);
			for (CompositeData member : (CompositeData[]) params[2]) {
				remove(list, member);
				list.add(member);
			}
			return null;
		case "removeMembersFromApplicationRole":
			for (CompositeData member : (CompositeData[]) params[2]) {
				remove(role((String) params[0], (CompositeData) params[1]), member);
			}
			return null;
		default:
			return NOT_HANDLED;
		}
	}

	private static void remove(List<CompositeData> list, CompositeData member) {
		String name = PortableRoleMember.from(member).getPrincipalName();
		list.removeIf(existing -> PortableRoleMember.from(existing).getPrincipalName().equals(name));
	}
}
