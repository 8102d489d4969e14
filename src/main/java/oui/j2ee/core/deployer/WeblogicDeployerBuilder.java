package oui.j2ee.core.deployer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.status.ProgressObject;

import oui.j2ee.core.exception.DeployerException;
import oui.j2ee.core.message.MessageFormat;
import oui.j2ee.core.rbo.Domain;

import weblogic.deploy.api.shared.WebLogicModuleType;
import weblogic.deploy.api.spi.DeploymentOptions;
import weblogic.deploy.api.spi.WebLogicDeploymentManager;
import weblogic.deploy.api.tools.SessionHelper;

/**
 * This class is used as builder pattern to validate the deployment attributes
 * like deployer host, port, user id , password and then build the deployer
 * which is responsible for the deployment 
 *  
 */
public class WeblogicDeployerBuilder implements DeployerBuilder {
	private String host;
	private int port;
	private String user;
	private String password;
	private String keyStore;
	/**
	 * Defaults to t3. setKeyStore is the only way to change it, so t3s always implies a non-blank
	 * key store.
	 */
	private String protocol = WEBLOGIC_PROTOCOL.T3.getType();
	private List<String> targets = new ArrayList<String>();
	private String moduleName;
	private File source;
	private File sourcePlan;
	private boolean isLibrary = false;
	private boolean enableUpload = true;
	private String stageMode = DeploymentOptions.STAGE_DEFAULT;
	private String securityModel = "DDOnly";
	private long timeout = 0;
	private String implVersion;
	private String specVersion;

	/**
	 * method to return deploy instance for deploying application to Weblogic
	 * server
	 */
	public Deployer buildDeployer() throws Exception {
		
		//Validate the deployer attributes like host, port, user and password
		validateInput();
		// These are JVM-wide properties that affect every SSL connection in the process. The key
		// store cannot be null here, because t3s is chosen only for a non-blank key store.
		if(getProtocol().equals(WEBLOGIC_PROTOCOL.T3S.getType())) {
			System.setProperty("javax.net.ssl.trustStore", getKeyStore());
			System.setProperty("weblogic.security.SSL.trustedCAKeyStore", getKeyStore());
		}
		
		//Get the reference for weblogic deployment manager using helper class provided by Weblogic
		WebLogicDeploymentManager deployMgr = SessionHelper.getDeploymentManager(getProtocol(), getHost(),
				String.valueOf(getPort()), getUser(), getPassword());
		
		//Allow file uploads when enabled
		if(isEnableUpload())
			deployMgr.enableFileUploads();
		
		//Target module ids are resolved by each deployer operation
		TargetModuleID[] targetModuleID = null;
		//Object to hold all deployment options
		DeploymentOptions deployOptions = new DeploymentOptions();
		deployOptions.setLibrary(isLibrary());
		deployOptions.setStageMode(getStageMode());
		deployOptions.setSecurityModel(getSecurityModel());
		deployOptions.setTimeout(getTimeout());
		// Library versions are sent only for libraries, and only when non-blank.
		if(isLibrary()){
			if(getImplVersion() != null && getImplVersion().trim().length() > 0)
				deployOptions.setLibImplVersion(getImplVersion());
			if(getSpecVersion() != null && getSpecVersion().trim().length() > 0)
				deployOptions.setLibSpecVersion(getSpecVersion());
		}
		if(getModuleName() != null && getModuleName().trim().length() > 0)
			deployOptions.setName(getModuleName());
		
		//Weblogic deployer
		return new  WeblogicDeployer(deployMgr, targetModuleID, this.getSource(), this.getSourcePlan(), deployOptions);
	}

	/**
	 * method to validate the base argument required to deploy to any target
	 */
	public boolean validateInput() throws IllegalArgumentException {

		// The port must be between 1 and 65534. A module name is required for every operation,
		// including start and stop.
		boolean valid = getHost() != null && getHost().trim().length() > 0 &&
				getPort() > 0 && getPort() < 65535 &&
				getUser() != null && getUser().trim().length() > 0 &&
				getPassword() != null && getPassword().trim().length() > 0 &&
				getModuleName() != null && getModuleName().trim().length() > 0;
				
		// The password is never placed in the message, only "********" or "Empty".
		if (!valid)
			throw new IllegalArgumentException(MessageFormat.formatKey("deploy.api.empty.arg",
					getHost(),
					getPort(),
					getUser(),
					(getPassword() != null && getPassword().trim().length() > 0) ? "********" : "Empty",
					getModuleName()));
		
		return valid;
	}

	/**
	 * method to get the module type of the application file.
	 * 
	 * @param source
	 * @return modulType which specifies the type of the application file like
	 *         WAR, ear, Jar. Or UNKNOWN if any other application type is
	 *         coming
	 */
	private ModuleType getModuleType(File source) {

		// A file type WebLogic does not recognise maps to UNKNOWN instead of null.
		return (WebLogicModuleType.getFileModuleType(source) == null) ? WebLogicModuleType.UNKNOWN : 
								   WebLogicModuleType.getFileModuleType(source);
	}

	/**
	 * method will return the TargetModule which will hold the
	 * target,moduleType etc.
	 * 
	 * @param deployMgr
	 *            Weblogic Server Deployment manager instance
	 * @return Target Module Id for a domain on weblogic server
	 */
	private TargetModuleID[] getTargetModuleId(
			WebLogicDeploymentManager deployMgr) throws Exception{
		// With no configured targets, targets are looked up from where the module is currently
		// deployed in the domain. Deploy, distribute, redeploy and update require targets, so only
		// start, stop and undeploy reach that lookup.
		TargetModuleID[] targetModuleID = new TargetModuleID[getTargets().size()];
		if(getTargets().size() <= 0){
			List<Target> appTargetList = findTarget(deployMgr, getModuleName());
			targetModuleID = new TargetModuleID[appTargetList.size()];
			for(int i = 0; i < appTargetList.size(); i++){
				targetModuleID[i] = deployMgr.createTargetModuleID(getModuleName(),
						getModuleType(getSource()), appTargetList.get(i));	
			}
		}else{
			for(int i = 0; i < getTargets().size(); i++){
				Target trg = deployMgr.getTarget(getTargets().get(i));
				// One unknown target name aborts the whole operation, and the message lists every
				// configured target.
				if(trg == null)
					throw new IllegalArgumentException(MessageFormat.formatKey("deploy.api.invalid.target", getTargets()));
				targetModuleID[i] = deployMgr.createTargetModuleID(getModuleName(),
						getModuleType(getSource()), trg);
			}
		}
		return targetModuleID;
	}

	private List<Target> findTarget(WebLogicDeploymentManager deployMgr, String moduleName) throws Exception{
		List<Target> targetList = new ArrayList<Target>();
		Domain domain = new Domain(getHost(), String.valueOf(getPort()), getUser(), getPassword(), getKeyStore());
		// The domain reports targets as a comma-separated list of names.
		String[] targets = domain.getDeploymentTarget(moduleName).split(",");
		for(String target : targets)
			targetList.add(deployMgr.getTarget(target));
		return targetList;
	}
	/**
	 * method to validate the  argument required to deploy to any target
	 */
	private boolean validateDeployArg(){
		// Deploy-style operations need at least one explicit target and a readable source file.
		boolean valid = getTargets().size() > 0 && source != null &&
				source.exists() && source.canRead();
		if(!valid)
			throw new IllegalArgumentException(MessageFormat.formatKey("deploy.api.incomplete.deploy.option", 
					getTarget(), getSource()));

		return valid;
	}
	
	/**
	 * Inner class which will be responsible for the deployment of application on Weblogic Server
	 *
	 */
	private class WeblogicDeployer implements Deployer {
		TargetModuleID[] targetModuleID;
		Target[] target;
		File application;
		File plan;
		DeploymentOptions deployOptions;
		WebLogicDeploymentManager deployMgr;
		boolean isLibrary;

		/**
		 * Construct a new deployer instance
		 * 
		 * @param deployMgr
		 *            weblogic deployment manager instance
		 * @param targetModuleID
		 *            target module info (target and module type for the
		 *            target)
		 * @param application
		 *            application to be deployed
		 * @param plan
		 *            deployer plan
		 * @param deployOptions
		 *            deployment option when target needs to be configured before
		 *            deployment
		 */
		protected WeblogicDeployer(WebLogicDeploymentManager deployMgr,TargetModuleID[] targetModuleID, File application, File plan,
				DeploymentOptions deployOptions) {

			this.deployMgr = deployMgr;
			// This array is replaced by every operation, so the value passed in is not used.
			this.targetModuleID = targetModuleID;
			this.application = application;
			this.plan = plan;
			this.deployOptions = deployOptions;
		}

		public boolean deploy() throws DeployerException,
				IllegalStateException, TargetException, Exception {

			//Validate the arguments required for deploy
			validateDeployArg();
			//get the targetModule details
			targetModuleID = getTargetModuleId(deployMgr);

			// method from Weblogic Server
			ProgressObject po = deployMgr.deploy(targetModuleID, application,
					plan, deployOptions);
			
			return generateResponse(po);
		}

		public boolean distribute() throws Exception {

			//Validate the arguments required for deploy
			validateDeployArg();
			//get the targetModule details
			targetModuleID = getTargetModuleId(deployMgr);

			// method from Weblogic Server
			@SuppressWarnings("deprecation")
			ProgressObject po = deployMgr.distribute(targetModuleID, application,
					plan, deployOptions);
			
			// generate the response
			return generateResponse(po);
		}

		public boolean redeploy() throws Exception {

			//Validate the arguments required for deploy
			validateDeployArg();
			//get the targetModule details
			targetModuleID = getTargetModuleId(deployMgr);

			// method from Weblogic Server
			ProgressObject po = deployMgr.redeploy(targetModuleID, application,
					plan, deployOptions);
			
			// generate the response
			return generateResponse(po);
		}

		public boolean start() throws DeployerException, Exception {
			//get the targetModule details
			targetModuleID = getTargetModuleId(deployMgr);

			// method from Weblogic Server
			ProgressObject po = deployMgr.start(targetModuleID, deployOptions);
			
			// generate the response
			return generateResponse(po);
		}

		public boolean stop() throws DeployerException, Exception {
			//get the targetModule details
			targetModuleID = getTargetModuleId(deployMgr);

			// method from Weblogic Server
			ProgressObject po = deployMgr.stop(targetModuleID, deployOptions);
			
			return generateResponse(po);
		}

		public boolean undeploy() throws DeployerException, Exception {
			//get the targetModule details
			targetModuleID = getTargetModuleId(deployMgr);

			// method from Weblogic Server
			ProgressObject po = deployMgr .undeploy(targetModuleID, deployOptions);
			
			// generate the response
			return generateResponse(po);
		}

		public boolean update() throws Exception {

			//Validate the arguments required for deploy
			validateDeployArg();
			//get the targetModule details
			targetModuleID = getTargetModuleId(deployMgr);

			// method from Weblogic Server
			ProgressObject po = deployMgr.update(targetModuleID, application,
					deployOptions);
			
			// generate the response
			return generateResponse(po);
		}

		private boolean generateResponse(ProgressObject po) throws DeployerException {
			// This spins without sleeping or a timeout, holding a thread until the server leaves
			// the running state.
			while (po.getDeploymentStatus().isRunning()) {}
			
			//If exception occurs throw exception with Weblogic Deployment exception
			if (po.getDeploymentStatus().isFailed())
				throw new DeployerException(po.getDeploymentStatus().getMessage());
			
			// Resets the trust store properties set in buildDeployer. This is reached only after
			// the failure check above.
			if(getProtocol().equals(WEBLOGIC_PROTOCOL.T3S.getType())) {
				System.setProperty("javax.net.ssl.trustStore", "");
				System.setProperty("weblogic.security.SSL.trustedCAKeyStore", "");
			}

			// Failure has already thrown above, so this returns true.
			return (!po.getDeploymentStatus().isFailed());
		}
	}
	
	/**
	 * Enum which will contains the WEBLOGIC protocol type and will be used to
	 * get the deployment manager
	 */
	private static enum WEBLOGIC_PROTOCOL {
		T3("t3"), T3S("t3s");
		String type;

		private WEBLOGIC_PROTOCOL(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore;
		// Every call recomputes the protocol: a non-blank key store selects t3s, and anything else
		// reverts to t3.
		this.setProtocol((this.keyStore != null && this.keyStore.trim().length() > 0) ? WEBLOGIC_PROTOCOL.T3S.getType() : WEBLOGIC_PROTOCOL.T3.getType());
	}

	private String getProtocol() {
		return protocol;
	}

	private void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public List<String> getTargets() {
		return targets;
	}

	/**
	 * Keeps the caller's list object, so later setTarget calls insert into that same list.
	 */
	public void setTargets(List<String> targets) {
		this.targets = targets;
	}
	
	/**
	 * Returns the first target, or null when there are none.
	 */
	public String getTarget() {
		return targets.size() > 0 ? targets.get(0) : null;
	}

	public void setTarget(String target) {
		// Inserts at the front instead of replacing, so two calls leave two targets and getTarget
		// returns the latest.
		this.targets.add(0, target);
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public File getSource() {
		return source;
	}

	public void setSource(File source) {
		this.source = source;
	}

	public File getSourcePlan() {
		return sourcePlan;
	}

	public void setSourcePlan(File sourcePlan) {
		this.sourcePlan = sourcePlan;
	}

	public boolean isLibrary() {
		return isLibrary;
	}

	public void setLibrary(boolean isLibrary) {
		this.isLibrary = isLibrary;
	}

	public boolean isEnableUpload() {
		return enableUpload;
	}

	public void setEnableUpload(boolean enableUpload) {
		this.enableUpload = enableUpload;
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

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public String getImplVersion() {
		return implVersion;
	}

	public void setImplVersion(String implVersion) {
		this.implVersion = implVersion;
	}

	public String getSpecVersion() {
		return specVersion;
	}

	public void setSpecVersion(String specVersion) {
		this.specVersion = specVersion;
	}

	
}
