/*
 * Part of the stand-in admin server (see AdminServer): its deployer bean, through which the
 * stand-in deployment clients (WebLogicDeploymentManager, weblogic.Deployer) deploy, distribute,
 * redeploy, update, start, stop and undeploy applications and libraries as the domain's
 * AppDeployments and Libraries, and the domain runtime's DeploymentManager, whose application
 * deployment runtimes start and stop them.
 */
package weblogic.stub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

class Deployments extends ConfigBean {

	static final String ACTIVE = "STATE_ACTIVE";

	static final String PREPARED = "STATE_PREPARED";

	Deployments(AdminServer server) throws Exception {
		super(server, null, "StubDeployer", "StubDeployer", new ObjectName(AdminServer.DEPLOYER_NAME));
	}

	/** The deployment of that name, or of that name with a version after '#'. */
	static ConfigBean find(ConfigBean domain, String name) {
		for (String kind : new String[] { "AppDeployment", "Library" }) {
			for (ConfigBean deployment : domain.children(kind)) {
				if (deployment.getName().equals(name) || deployment.getName().startsWith(name + "#")) {
					return deployment;
				}
			}
		}
		return null;
	}

	private ConfigBean target(String name) {
		ConfigBean target = server.domain.lookup("Server", name);
		target = target != null ? target : server.domain.lookup("Cluster", name);
		Security.require(target != null, "Unknown target " + name);
		return target;
	}

	@Override
	protected Object invokeExtra(String operation, Object[] params) {
		if (operation.equals("isTarget")) {
			return server.domain.lookup("Server", (String) params[0]) != null
					|| server.domain.lookup("Cluster", (String) params[0]) != null;
		}
		if (params.length != AdminServer.DEPLOY_SIGNATURE.length) {
			return NOT_HANDLED;
		}
		String name = (String) params[0];
		String source = (String) params[1];
		String[] targets = (String[]) params[2];
		boolean library = Boolean.TRUE.equals(params[3]);
		String version = params[4] != null && params[5] != null ? params[4] + "@" + params[5] : (String) params[5];
		String fullName = version != null ? name + "#" + version : name;
		ConfigBean deployment = find(server.domain, fullName);
		switch (operation) {
		case "deploy":
		case "distribute":
		case "redeploy":
		case "update":
			Security.require(source != null && new File(source).exists(), "Source file " + source + " does not exist");
			List<ObjectName> targetNames = new ArrayList<ObjectName>();
			for (String target : targets) {
				targetNames.add(target(target).getObjectName());
			}
			if (deployment == null) {
				// a redeploy may bring a new version of a deployed application or library
				ConfigBean deployed = find(server.domain, name);
				Security.require(operation.equals("deploy") || operation.equals("distribute")
						|| (operation.equals("redeploy") && deployed != null), name + " is not deployed");
				deployment = server.domain.create(library ? "Library" : "AppDeployment", fullName);
			}
			deployment.attributes.put("SourcePath", source);
			deployment.attributes.put("AbsoluteSourcePath", new File(source).getAbsolutePath());
			deployment.attributes.put("Targets", targetNames.toArray(new ObjectName[0]));
			deployment.attributes.put("VersionIdentifier", version);
			deployment.attributes.put("ImplementationVersion", params[5]);
			deployment.attributes.put("StagingMode", params[6]);
			deployment.attributes.put("SecurityDDModel", params[7]);
			deployment.attributes.put("State", operation.equals("distribute") ? PREPARED : ACTIVE);
			return null;
		case "start":
		case "stop":
			Security.require(deployment != null, name + " is not deployed");
			deployment.attributes.put("State", operation.equals("start") ? ACTIVE : PREPARED);
			return null;
		case "undeploy":
			Security.require(deployment != null, name + " is not deployed");
			server.domain.children(library || deployment.type.equals("Library") ? "Library" : "AppDeployment").remove(deployment);
			deployment.destroy();
			return null;
		default:
			return NOT_HANDLED;
		}
	}

	/** The domain runtime's DeploymentManager. */
	static ConfigBean manager(final AdminServer server) {
		return new ConfigBean(server, null, "DeploymentManager", "DeploymentManager", name()) {
			@Override
			protected Object invokeExtra(String operation, Object[] params) {
				if (!operation.equals("lookupAppDeploymentRuntime")) {
					return NOT_HANDLED;
				}
				final ConfigBean deployment = find(server.domain, (String) params[0]);
				if (deployment == null) {
					return null;
				}
				ConfigBean runtime = new ConfigBean(server, null, "AppDeploymentRuntime", deployment.getName(),
						runtimeName(deployment)) {
					@Override
					protected Object invokeExtra(String action, Object[] args) {
						// start and stop only change the deployment's State and return null,
						// unlike the library's AppDeploymentRuntimeMBean, which returns a
						// DeploymentProgressObjectMBean for the running operation.
						if (action.equals("start") || action.equals("stop")) {
							deployment.attributes.put("State", action.equals("start") ? ACTIVE : PREPARED);
							return null;
						}
						return NOT_HANDLED;
					}
				};
				server.unregister(runtime);
				try {
					server.register(runtime);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return runtime.getObjectName();
			}
		};
	}

	private static ObjectName name() {
		try {
			return new ObjectName("com.bea:Name=DeploymentManager,Type=DeploymentManager");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static ObjectName runtimeName(ConfigBean deployment) {
		try {
			return new ObjectName("com.bea:Name=" + ObjectName.quote(deployment.getName()) + ",Type=AppDeploymentRuntime");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
