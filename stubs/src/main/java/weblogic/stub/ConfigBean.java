/*
 * Part of the stand-in admin server (see AdminServer): one configuration or runtime bean of the
 * application server. Attributes are stored as set; createX(name[, className]) / lookupX(name) /
 * destroyX(ObjectName) work over child collections, which also read as ObjectName[] attributes
 * named by the plural (Servers, JMSServers, Libraries ...); single child beans such as SSL or
 * JDBCResource are created on first read; Targets is never null. Beans with more behaviour
 * override getExtra and invokeExtra.
 */
package weblogic.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class ConfigBean implements DynamicMBean {

	private static final Set<String> SINGLES = Set.of("JDBCResource", "JMSResource", "Properties",
			"SecurityConfiguration", "DefaultRealm", "SelfTuning", "SSL", "ServerStart", "WebServer",
			"OverloadProtection", "JTA", "Log");

	private static final Set<String> COLLECTIONS = Set.of("Servers", "Clusters", "AppDeployments",
			"Libraries", "AuthenticationProviders", "RoleMappers", "PasswordValidators");

	protected final AdminServer server;

	protected final ConfigBean parent;

	protected final String type;

	protected final ObjectName objectName;

	protected final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	private final Map<String, List<ConfigBean>> children = new LinkedHashMap<String, List<ConfigBean>>();

	private final Map<String, ConfigBean> singles = new LinkedHashMap<String, ConfigBean>();

	public ConfigBean(AdminServer server, ConfigBean parent, String type, String name, ObjectName objectName) {
		this.server = server;
		this.parent = parent;
		this.type = type;
		this.objectName = objectName;
		attributes.put("Name", name);
		attributes.put("Type", type);
	}

	public String getName() {
		return (String) attributes.get("Name");
	}

	public ObjectName getObjectName() {
		return objectName;
	}

	public List<ConfigBean> children(String kind) {
		return children.computeIfAbsent(kind, k -> new ArrayList<ConfigBean>());
	}

	public ConfigBean lookup(String kind, String name) {
		for (ConfigBean child : children(kind)) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	public ConfigBean create(String kind, String name) {
		ConfigBean child = server.newBean(this, kind, name);
		children(kind).add(child);
		server.recordChange("create " + kind + " " + name);
		return child;
	}

	public ConfigBean single(String kind) {
		ConfigBean child = singles.get(kind);
		if (child == null) {
			child = server.newBean(this, kind, getName());
			singles.put(kind, child);
		}
		return child;
	}

	public void destroy() {
		for (List<ConfigBean> list : children.values()) {
			for (ConfigBean child : new ArrayList<ConfigBean>(list)) {
				child.destroy();
			}
		}
		for (ConfigBean child : singles.values()) {
			child.destroy();
		}
		server.unregister(this);
	}

	public Object get(String name) {
		try {
			return getAttribute(name);
		} catch (Exception e) {
			return null;
		}
	}

	/** A value this bean computes, or null to fall back on the stored attributes. */
	protected Object getExtra(String name) throws Exception {
		return null;
	}

	/** The result of an operation this bean knows, or NOT_HANDLED. */
	protected Object invokeExtra(String operation, Object[] params) throws Exception {
		return NOT_HANDLED;
	}

	protected static final Object NOT_HANDLED = new Object();

	public Object getAttribute(String name) throws javax.management.AttributeNotFoundException,
			MBeanException, ReflectionException {
		try {
			Object extra = getExtra(name);
			if (extra != null) {
				return extra;
			}
		} catch (MBeanException e) {
			throw e;
		} catch (Exception e) {
			throw new MBeanException(e, e.getMessage());
		}
		if (attributes.containsKey(name)) {
			return attributes.get(name);
		}
		if (singles.containsKey(name)) {
			return singles.get(name).getObjectName();
		}
		String kind = singular(name);
		if (children.containsKey(kind) || COLLECTIONS.contains(name)) {
			return names(children(kind));
		}
		if (SINGLES.contains(name) || name.endsWith("Params") || name.endsWith("Overrides")) {
			return single(name).getObjectName();
		}
		if (name.equals("Targets")) {
			return new ObjectName[0];
		}
		return null;
	}

	public void setAttribute(Attribute attribute) {
		String kind = singular(attribute.getName());
		if (attribute.getValue() instanceof ObjectName[] && children.containsKey(kind)) {
			// writing a child collection puts its children in the order given
			List<ObjectName> order = Arrays.asList((ObjectName[]) attribute.getValue());
			children(kind).sort(Comparator.comparingInt(child -> order.indexOf(child.getObjectName())));
		} else {
			attributes.put(attribute.getName(), attribute.getValue());
		}
		server.recordChange("set " + getName() + "." + attribute.getName());
	}

	public AttributeList getAttributes(String[] names) {
		AttributeList list = new AttributeList();
		for (String name : names) {
			list.add(new Attribute(name, get(name)));
		}
		return list;
	}

	public AttributeList setAttributes(AttributeList list) {
		for (Attribute attribute : list.asList()) {
			setAttribute(attribute);
		}
		return list;
	}

	public Object invoke(String operation, Object[] params, String[] signature) throws MBeanException,
			ReflectionException {
		if (params == null) {
			params = new Object[0];
		}
		try {
			Object extra = invokeExtra(operation, params);
			if (extra != NOT_HANDLED) {
				return extra;
			}
			// Returns at once without waiting, unlike the library's task beans, whose
			// waitForTaskCompletion blocks until the task finishes or the timeout passes.
			if (operation.equals("waitForTaskCompletion") && type.endsWith("Task")) {
				return null;
			} else if (operation.equals("addTarget")) {
				List<Object> targets = new ArrayList<Object>(Arrays.asList((Object[]) getAttribute("Targets")));
				targets.add(params[0]);
				setAttribute(new Attribute("Targets", targets.toArray(new ObjectName[0])));
				return null;
			} else if (operation.startsWith("create") && params.length == 0) {
				server.recordChange("create " + operation.substring(6));
				return single(operation.substring(6)).getObjectName();
			} else if (operation.startsWith("create") && params.length >= 1 && params[0] instanceof String) {
				return create(operation.substring(6), (String) params[0]).getObjectName();
			} else if (operation.startsWith("lookup") && params.length == 1) {
				ConfigBean child = lookup(operation.substring(6), (String) params[0]);
				return child == null ? null : child.getObjectName();
			} else if (operation.startsWith("destroy") && params.length == 1) {
				String kind = operation.substring(7);
				for (ConfigBean child : new ArrayList<ConfigBean>(children(kind))) {
					if (child.getObjectName().equals(params[0])) {
						children(kind).remove(child);
						child.destroy();
						server.recordChange("destroy " + kind + " " + child.getName());
						return null;
					}
				}
				throw new IllegalArgumentException("No " + kind + " " + params[0]);
			}
		} catch (MBeanException e) {
			throw e;
		} catch (Exception e) {
			throw new MBeanException(e, e.getMessage());
		}
		throw new ReflectionException(new NoSuchMethodException(operation), type + " has no operation " + operation);
	}

	public MBeanInfo getMBeanInfo() {
		// The info names no attributes, operations or notifications, unlike the library's MBeans,
		// whose MBeanInfo describes them; callers can learn only the class name and the type.
		return new MBeanInfo(getClass().getName(), type, null, null, null, null);
	}

	public static ObjectName[] names(List<? extends ConfigBean> beans) {
		ObjectName[] names = new ObjectName[beans.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = beans.get(i).getObjectName();
		}
		return names;
	}

	static String singular(String plural) {
		if (plural.endsWith("ies")) {
			return plural.substring(0, plural.length() - 3) + "y";
		}
		return plural.endsWith("s") ? plural.substring(0, plural.length() - 1) : plural;
	}
}
