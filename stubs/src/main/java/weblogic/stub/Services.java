/*
 * Part of the stand-in admin server (see AdminServer): the service beans the library reaches
 * first (EditService with its ConfigurationManager, DomainRuntimeService), the
 * domain runtime, server runtimes and life cycles (which open and close a server's runtime path),
 * and custom runtime MBeans.
 */
package weblogic.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

class Services {

	private final AdminServer server;

	Services(AdminServer server) {
		this.server = server;
	}

	void registerAll() throws Exception {
		final ConfigBean domainRuntime = server.register(new ConfigBean(server, null, "DomainRuntime",
				server.domain.getName(), new ObjectName("com.bea:Name=" + server.domain.getName() + ",Type=DomainRuntime")) {
			@Override
			protected Object invokeExtra(String operation, Object[] params) {
				if (operation.equals("lookupServerLifeCycleRuntime")) {
					ConfigBean lifeCycle = server.lifeCycles.get(params[0]);
					return lifeCycle == null ? null : lifeCycle.getObjectName();
				}
				return NOT_HANDLED;
			}
		});
		domainRuntime.attributes.put("DeploymentManager", server.register(Deployments.manager(server)).getObjectName());
		final ConfigBean manager = server.register(new ConfigBean(server, null, "ConfigurationManager",
				"ConfigurationManager", new ObjectName("com.bea:Name=ConfigurationManager,Type=weblogic.management.mbeanservers.edit.ConfigurationManagerMBean")) {
			@Override
			protected Object getExtra(String name) throws Exception {
				return name.equals("UnactivatedChanges") ? server.unactivatedChanges() : null;
			}

			@Override
			protected Object invokeExtra(String operation, Object[] params) throws Exception {
				// Ignores the wait and timeout arguments and takes no edit lock, unlike the
				// library's ConfigurationManager, whose startEdit acquires the domain's edit lock
				// and can time out.
				if (operation.equals("startEdit")) {
					server.editing = true;
					return server.domain.getObjectName();
				} else if (operation.equals("cancelEdit")) {
					server.editing = false;
					server.changes.clear();
					return null;
				} else if (operation.equals("save")) {
					return null;
				} else if (operation.equals("activate")) {
					server.changes.clear();
					ConfigBean task = server.newBean(this, "ActivationTask", "ActivationTask");
					// The activation task is complete at once, unlike the library's, which
					// activates asynchronously and reports its progress through its State.
					task.attributes.put("State", "STATE_COMPLETED");
					return task.getObjectName();
				}
				return NOT_HANDLED;
			}
		});
		ConfigBean edit = server.register(new ConfigBean(server, null, "EditService", "EditService",
				new ObjectName("com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean")));
		edit.attributes.put("ConfigurationManager", manager.getObjectName());
		edit.attributes.put("DomainConfiguration", server.domain.getObjectName());

		server.register(new ConfigBean(server, null, "DomainRuntimeService", "DomainRuntimeService",
				new ObjectName("com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean")) {
			@Override
			protected Object getExtra(String name) {
				if (name.equals("DomainConfiguration")) {
					return server.domain.getObjectName();
				} else if (name.equals("DomainRuntime")) {
					return domainRuntime.getObjectName();
				} else if (name.equals("ServerRuntimes")) {
					List<ConfigBean> running = new ArrayList<ConfigBean>();
					for (ConfigBean config : server.domain.children("Server")) {
						if (server.isRunning(config.getName())) {
							running.add(server.serverRuntime(config.getName()));
						}
					}
					return names(running);
				}
				return null;
			}
		});
	}

	/** The runtime of one server: its state, cluster, JVM and the applications targeted to it. */
	static class ServerRuntime extends ConfigBean {

		private final ConfigBean config;

		ServerRuntime(AdminServer server, ConfigBean config) {
			super(server, null, "ServerRuntime", config.getName(), name(config.getName()));
			this.config = config;
			ConfigBean jvm = server.newBean(this, "JVMRuntime", config.getName());
			jvm.attributes.put("JavaVendor", System.getProperty("java.vendor"));
			jvm.attributes.put("JavaVersion", System.getProperty("java.version"));
			jvm.attributes.put("JavaVMVendor", System.getProperty("java.vm.vendor"));
			jvm.attributes.put("HeapSizeMax", Long.valueOf(AdminServer.maxHeap()));
			attributes.put("JVMRuntime", jvm.getObjectName());
			ObjectName cluster = (ObjectName) config.attributes.get("Cluster");
			if (cluster != null) {
				attributes.put("ClusterRuntime", server.newBean(this, "ClusterRuntime",
						cluster.getKeyProperty("Name")).getObjectName());
			}
		}

		private static ObjectName name(String server) {
			try {
				return new ObjectName("com.bea:Name=" + server + ",Type=ServerRuntime");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected Object getExtra(String name) {
			if (name.equals("State")) {
				return server.lifeCycles.get(getName()).attributes.get("State");
			} else if (name.equals("ApplicationRuntimes")) {
				return names(server.deployments(config, "AppDeployment"));
			} else if (name.equals("LibraryRuntimes")) {
				return names(server.deployments(config, "Library"));
			}
			return null;
		}
	}

	/** A server's life cycle: start and shutdown change its state and answer with a finished task. */
	static class ServerLifeCycle extends ConfigBean {

		ServerLifeCycle(AdminServer server, String name) throws Exception {
			super(server, null, "ServerLifeCycleRuntime", name,
					new ObjectName("com.bea:Name=" + name + ",Type=ServerLifeCycleRuntime"));
			attributes.put("State", "SHUTDOWN");
		}

		@Override
		protected Object invokeExtra(String operation, Object[] params) throws Exception {
			String state;
			if (operation.equals("start")) {
				state = "RUNNING";
			} else if (operation.equals("shutdown")) {
				state = "SHUTDOWN";
			} else {
				return NOT_HANDLED;
			}
			// The state changes at once and the returned task is already finished, unlike the
			// library's ServerLifeCycleRuntime, whose start and shutdown return a task that runs
			// while the server passes through intermediate states.
			attributes.put("State", state);
			server.runtimePath(getName(), state.equals("RUNNING"));
			ConfigBean task = server.newBean(this, "ServerLifeCycleTaskRuntime", getName());
			task.attributes.put("Operation", operation);
			task.attributes.put("Status", "TASK COMPLETED");
			task.attributes.put("Running", Boolean.FALSE);
			return task.getObjectName();
		}
	}

	/**
	 * A custom runtime MBean: keeps any attribute written and records each operation called. As an
	 * MBean server does, it refuses a String parameter for a signature entry of another type.
	 */
	static class CustomBean extends ConfigBean {

		CustomBean(AdminServer server, ObjectName name) {
			super(server, null, "Custom", name.getKeyProperty("Name"), name);
			attributes.put("InvokedOperations", new String[0]);
		}

		@Override
		public Object invoke(String operation, Object[] params, String[] signature) throws MBeanException,
				ReflectionException {
			for (int i = 0; params != null && i < params.length; i++) {
				if (params[i] instanceof String && !String.class.getName().equals(signature[i])) {
					throw new ReflectionException(new IllegalArgumentException("argument type mismatch"));
				}
			}
			return super.invoke(operation, params, signature);
		}

		@Override
		protected Object invokeExtra(String operation, Object[] params) {
			List<String> calls = new ArrayList<String>(Arrays.asList((String[]) attributes.get("InvokedOperations")));
			calls.add(operation + Arrays.toString(params));
			setAttribute(new Attribute("InvokedOperations", calls.toArray(new String[0])));
			return null;
		}
	}
}
