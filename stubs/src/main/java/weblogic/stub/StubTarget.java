/*
 * Part of the stand-in for the application server's deployment API: a JSR-88 target (a server
 * or cluster of the stand-in admin server) and a module on it.
 */
package weblogic.stub;

import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;

public class StubTarget implements Target {

	private final String name;

	public StubTarget(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	public static class ModuleID implements TargetModuleID {

		private final String moduleId;

		private final Target target;

		public ModuleID(String moduleId, Target target) {
			this.moduleId = moduleId;
			this.target = target;
		}

		public Target getTarget() {
			return target;
		}

		public String getModuleID() {
			return moduleId;
		}

		public String getWebURL() {
			return null;
		}

		public TargetModuleID getParentTargetModuleID() {
			return null;
		}

		public TargetModuleID[] getChildTargetModuleID() {
			return null;
		}
	}
}
