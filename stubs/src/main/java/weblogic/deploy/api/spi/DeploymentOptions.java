/*
 * Stand-in for the application server's deployment options, which cannot be had here:
 * the options the library sets before a deployment operation.
 */
package weblogic.deploy.api.spi;

public class DeploymentOptions {

	public static final String STAGE_DEFAULT = "default";

	private String name;

	private boolean library;

	private String stageMode = STAGE_DEFAULT;

	private String securityModel;

	private long timeout;

	private String libSpecVersion;

	private String libImplVersion;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLibrary() {
		return library;
	}

	public void setLibrary(boolean library) {
		this.library = library;
	}

	public String getStageMode() {
		return stageMode;
	}

	public void setStageMode(String stageMode) {
		this.stageMode = stageMode;
	}

	public String getSecurityModel() {
		return securityModel;
	}

	public void setSecurityModel(String securityModel) {
		this.securityModel = securityModel;
	}

	/**
	 * Stored but never read in this stub, so nothing times out, unlike WebLogic, which bounds the
	 * deployment by it.
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public String getLibSpecVersion() {
		return libSpecVersion;
	}

	public void setLibSpecVersion(String libSpecVersion) {
		this.libSpecVersion = libSpecVersion;
	}

	public String getLibImplVersion() {
		return libImplVersion;
	}

	public void setLibImplVersion(String libImplVersion) {
		this.libImplVersion = libImplVersion;
	}
}
