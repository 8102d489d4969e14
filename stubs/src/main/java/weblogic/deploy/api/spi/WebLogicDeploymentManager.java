/*
 * Stand-in for the application server's JSR-88 deployment manager, which cannot be had here.
 * It does its work on the stand-in admin server (weblogic.stub.AdminServer) over the t3 JMX
 * client, through that server's stand-in deployer bean; each operation answers with a
 * ProgressObject that has already ended, completed or failed with the server's message.
 */
package weblogic.deploy.api.spi;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.status.ProgressObject;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import weblogic.stub.AdminServer;
import weblogic.stub.StubProgressObject;
import weblogic.stub.StubTarget;

public class WebLogicDeploymentManager {

	private final MBeanServerConnection connection;

	private boolean fileUploads;

	public WebLogicDeploymentManager(MBeanServerConnection connection) {
		this.connection = connection;
	}

	public void enableFileUploads() {
		fileUploads = true;
	}

	/** The server or cluster of that name, or null when the domain has none. */
	public Target getTarget(String name) {
		try {
			Boolean known = (Boolean) connection.invoke(deployer(), "isTarget", new Object[] { name },
					new String[] { String.class.getName() });
			return known.booleanValue() ? new StubTarget(name) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public TargetModuleID createTargetModuleID(String moduleName, ModuleType type, Target target) {
		return new StubTarget.ModuleID(moduleName, target);
	}

	/**
	 * The plan file is ignored here, as it is by distribute and redeploy, unlike WebLogic, which
	 * applies the deployment plan it names.
	 */
	public ProgressObject deploy(TargetModuleID[] ids, File source, File plan, DeploymentOptions options) {
		return run("deploy", ids, source, options);
	}

	public ProgressObject distribute(TargetModuleID[] ids, File source, File plan, DeploymentOptions options) {
		return run("distribute", ids, source, options);
	}

	public ProgressObject redeploy(TargetModuleID[] ids, File source, File plan, DeploymentOptions options) {
		return run("redeploy", ids, source, options);
	}

	public ProgressObject update(TargetModuleID[] ids, File source, DeploymentOptions options) {
		return run("update", ids, source, options);
	}

	public ProgressObject start(TargetModuleID[] ids, DeploymentOptions options) {
		return run("start", ids, null, options);
	}

	public ProgressObject stop(TargetModuleID[] ids, DeploymentOptions options) {
		return run("stop", ids, null, options);
	}

	public ProgressObject undeploy(TargetModuleID[] ids, DeploymentOptions options) {
		return run("undeploy", ids, null, options);
	}

	private ProgressObject run(String operation, TargetModuleID[] ids, File source, DeploymentOptions options) {
		Set<String> targets = new LinkedHashSet<String>();
		String name = options.getName();
		for (TargetModuleID id : ids) {
			targets.add(id.getTarget().getName());
			if (name == null) {
				name = id.getModuleID();
			}
		}
		try {
			connection.invoke(deployer(), operation,
					new Object[] { name, source == null ? null : source.getAbsolutePath(),
							targets.toArray(new String[0]), Boolean.valueOf(options.isLibrary()),
							options.getLibSpecVersion(), options.getLibImplVersion(),
							options.getStageMode(), options.getSecurityModel(),
							Boolean.valueOf(fileUploads) },
					AdminServer.DEPLOY_SIGNATURE);
			return new StubProgressObject(operation, ids, null);
		} catch (Exception e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			return new StubProgressObject(operation, ids, cause.getMessage());
		}
	}

	private static ObjectName deployer() throws Exception {
		return new ObjectName(AdminServer.DEPLOYER_NAME);
	}
}
