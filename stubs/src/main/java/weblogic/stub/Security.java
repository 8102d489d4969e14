/*
 * Part of the stand-in admin server (see AdminServer): the default realm's DefaultAuthenticator,
 * keeping users, groups and memberships, and its XACMLRoleMapper, keeping roles.
 */
package weblogic.stub;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

class Security {

	static class Authenticator extends ConfigBean {

		final Map<String, String> users = new LinkedHashMap<String, String>();

		final Map<String, String> groups = new LinkedHashMap<String, String>();

		final Map<String, Set<String>> members = new LinkedHashMap<String, Set<String>>();

		Authenticator(AdminServer server, ConfigBean parent, String type, String name, ObjectName objectName) {
			super(server, parent, type, name, objectName);
			users.put(server.value("admin.user"), server.value("admin.password"));
			groups.put("Administrators", "Administrators");
			members.put("Administrators", new LinkedHashSet<String>(Set.of(server.value("admin.user"))));
		}

		@Override
		protected Object invokeExtra(String operation, Object[] params) {
			String name = params.length > 0 ? (String) params[0] : null;
			switch (operation) {
			case "createUser":
				require(!users.containsKey(name), "User " + name + " exists");
				// Stores the password with no check, unlike the library's DefaultAuthenticator,
				// which rejects a password that the realm's password validator refuses.
				users.put(name, (String) params[1]);
				return null;
			case "userExists":
				return users.containsKey(name);
			case "removeUser":
				users.remove(name);
				for (Set<String> set : members.values()) {
					set.remove(name);
				}
				return null;
			case "resetUserPassword":
				require(users.containsKey(name), "No user " + name);
				users.put(name, (String) params[1]);
				return null;
			case "setUserDescription":
				// The description is ignored and never stored, unlike the library's
				// DefaultAuthenticator, which keeps it for getUserDescription.
				return null;
			case "createGroup":
				require(!groups.containsKey(name), "Group " + name + " exists");
				groups.put(name, (String) params[1]);
				members.put(name, new LinkedHashSet<String>());
				return null;
			case "groupExists":
				return groups.containsKey(name);
			case "removeGroup":
				groups.remove(name);
				members.remove(name);
				for (Set<String> set : members.values()) {
					set.remove(name);
				}
				return null;
			case "setGroupDescription":
				groups.put(name, (String) params[1]);
				return null;
			case "addMemberToGroup":
				require(members.containsKey(name), "No group " + name);
				members.get(name).add((String) params[1]);
				return null;
			case "isMember":
				return isMember(name, (String) params[1], 0);
			default:
				return NOT_HANDLED;
			}
		}

		/** Whether member is in group or, recursively, in a group nested in it. */
		private boolean isMember(String group, String member, int depth) {
			Set<String> set = members.get(group);
			if (set == null || depth > 16) {
				return false;
			}
			if (set.contains(member)) {
				return true;
			}
			for (String nested : set) {
				if (groups.containsKey(nested) && isMember(nested, member, depth + 1)) {
					return true;
				}
			}
			return false;
		}
	}

	static class RoleMapper extends ConfigBean {

		final Map<String, String> roles = new LinkedHashMap<String, String>();

		RoleMapper(AdminServer server, ConfigBean parent, String type, String name, ObjectName objectName) {
			super(server, parent, type, name, objectName);
		}

		private static String key(Object[] params) {
			return params[0] + "|" + params[1];
		}

		@Override
		protected Object invokeExtra(String operation, Object[] params) {
			switch (operation) {
			case "roleExists":
				return roles.containsKey(key(params));
			case "createRole":
				require(!roles.containsKey(key(params)), "Role " + params[1] + " exists");
				roles.put(key(params), params.length > 2 ? (String) params[2] : null);
				return null;
			case "setRoleExpression":
				require(roles.containsKey(key(params)), "No role " + params[1]);
				roles.put(key(params), (String) params[2]);
				return null;
			case "removeRole":
				roles.remove(key(params));
				return null;
			default:
				return NOT_HANDLED;
			}
		}
	}

	static void require(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}
}
