/*
 * Stand-in for the application server's module types, which cannot be had here:
 * the JSR-88 module type of a deployment source, told by the file's kind.
 */
package weblogic.deploy.api.shared;

import java.io.File;

import javax.enterprise.deploy.shared.ModuleType;

public class WebLogicModuleType extends ModuleType {

	private static final long serialVersionUID = 1L;

	public static final ModuleType UNKNOWN = new WebLogicModuleType(99);

	protected WebLogicModuleType(int value) {
		super(value);
	}

	/** EAR, WAR, EJB (jar), RAR, or WAR for an exploded directory; null for any other kind. */
	public static ModuleType getFileModuleType(File file) {
		if (file == null) {
			return null;
		}
		if (file.isDirectory()) {
			return ModuleType.WAR;
		}
		String name = file.getName().toLowerCase();
		if (name.endsWith(".ear")) {
			return ModuleType.EAR;
		} else if (name.endsWith(".war")) {
			return ModuleType.WAR;
		} else if (name.endsWith(".jar")) {
			return ModuleType.EJB;
		} else if (name.endsWith(".rar")) {
			return ModuleType.RAR;
		}
		return null;
	}
}
