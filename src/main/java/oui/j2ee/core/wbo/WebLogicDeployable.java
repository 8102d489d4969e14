/*
 * Deploys, redeploys, distributes and undeploys WebLogic applications or libraries by building a
 * weblogic.Deployer command line from the connection and option fields, then running it as a child
 * java process. create and delete split the comma-separated name list (create also splits the
 * archive location list) and run one command per entry. create first asks a Domain whether each
 * entry already exists, which decides between distribute, deploy and redeploy. runDeployCommand
 * runs each command, collects its merged output and turns output lacking a completion or deferred
 * marker into an exception. updateApplicationDeploymentParams instead uses the edit MBean
 * connection from WeblogicFactory to find the matching application or library by name and version,
 * then sets its targets, subdeployment, order, principal and notes. The fields are read at call
 * time, so the setters must be filled before these calls.
 */
package oui.j2ee.core.wbo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.naming.NamingException;

import oui.j2ee.core.exception.JOUIDependantResourceNotFoundException;
import oui.j2ee.core.exception.JOUIDeploymentException;
import oui.j2ee.core.exception.JOUIInvalidInputException;
import oui.j2ee.core.exception.JOUINotInEditSessionException;
import oui.j2ee.core.exception.JOUITargetNotFoundException;
import oui.j2ee.core.exception.JOUIUnDeploymentException;
import oui.j2ee.core.exception.JOUIUnabletoConnectException;
import oui.j2ee.core.exception.JOUIUnabletoFindException;
import oui.j2ee.core.exception.JOUIUnabletoGetMbeanObjectException;
import oui.j2ee.core.interfaces.ConfigObject;
import oui.j2ee.core.rbo.Domain;
import oui.j2ee.core.rbo.Target;
import oui.j2ee.core.util.FileUtils;
import oui.j2ee.core.util.ManifestReader;
import oui.j2ee.core.util.VersionUtil;
import oui.j2ee.core.wlsimpl.WeblogicFactory;

/**
* This class is the weblogic domain deployable object representation
* This class handles life cycle (deploy, undeploy, list) options for a deployable object
* 
* All deployment operations are handled based on the WebLogic java api 
* weblogic.Deployer
 */
public class WebLogicDeployable implements ConfigObject
{
	private final static Logger logger = Logger.getLogger(WebLogicDeployable.class.getName());
	
	private String name = null;
	/**
	 * Public as well as exposed by getters, and read both ways: create builds the admin URL from
	 * hostName directly and passes userName and userPassword to -user and -password directly,
	 * while Domain, Target and delete read them through the getters.
	 */
	public String hostName = "";
	public String portNumber = "";
	public String userName = "";
	public String userPassword = "";
	private String archiveLocation = null;
	/**
	 * Passed verbatim after -targets, so create and delete need it non-null, because
	 * ProcessBuilder.start rejects a null command element with NullPointerException; exist and
	 * updateApplicationDeploymentParams also build a Target from it.
	 */
	private String target = null;
	/**
	 * Must be the directory holding the java executable itself, since only the separator and
	 * "java" are appended; for example, "/opt/jdk/bin" gives "/opt/jdk/bin/java".
	 */
	private String javaHome = "";
	/**
	 * Root used to build the Deployer classpath as weblogicHome/server/lib/weblogic.jar; a null
	 * value would become the text "null" at the front of that path.
	 */
	private String weblogicHome = null;
	
	
	/**
	 * Added as -securityModel only for distribute and first-time deploy; a redeploy ignores it.
	 */
	private String securityModel = null;
	
	/**
	 * When true, create always issues -distribute, whether or not the entry already exists.
	 */
	private boolean distributeOnly = false;
	
	/**
	 * A non-blank value switches the admin URL from t3 to t3s and adds the trustedCAKeyStore
	 * system property to the child JVM; it is also handed to Domain and Target for their own
	 * connections.
	 */
	private String keyStore = null;
	private boolean upload = false;
	/**
	 * Version that updateApplicationDeploymentParams looks for; null or blank makes it pick the
	 * highest version already deployed.
	 */
	private String implVersion = null; 
	/**
	 * @return the securityModel
	 */
	public String getSecurityModel() {
		return securityModel;
	}


	/**
	 * @param securityModel the securityModel to set
	 */
	public void setSecurityModel(String securityModel) {
		this.securityModel = securityModel;
	}


	/**
	 * Null or blank means no -plan argument is added.
	 */
	private String plan = "";
	
	
	
	public String getPlan() {
		return plan;
	}


	public void setPlan(String plan) {
		this.plan = plan;
	}


	public String getStageEnabled() {
		return stageEnabled;
	}


	public void setStageEnabled(String stageEnabled) {
		this.stageEnabled = stageEnabled;
	}


	/**
	 * Compared to "true" ignoring case; any other value, including the empty default, leaves
	 * -stage off, and it only applies to distribute and deploy.
	 */
	private String stageEnabled = "";
	
	public boolean isApp() {
		return isApp;
	}


	public void setApp(boolean isApp) {
		this.isApp = isApp;
	}


	/**
	 * True treats entries as applications; false treats them as libraries, which changes the
	 * existence check, adds the manifest version check and adds -library to the command. delete
	 * does not consult it.
	 */
	private boolean isApp = true;
	
	public String getHostName() {
		return hostName;
	}


	public void setHostName(String hostName) {
		this.hostName = hostName;
	}


	public String getPortNumber() {
		return portNumber;
	}


	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getUserPassword() {
		return userPassword;
	}


	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}


	public String getJavaHome() {
		return javaHome;
	}


	public void setJavaHome(String javaHome) {
		this.javaHome = javaHome;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getArchiveLocation() {
		return archiveLocation;
	}


	public void setArchiveLocation(String archiveLocation) {
		this.archiveLocation = archiveLocation;
	}


	
	public String getTarget() {
		return target;
	}


	public void setTarget(String target) {
		this.target = target;
	}


	public String getWeblogicHome() {
		return weblogicHome;
	}


	public void setWeblogicHome(String weblogicHome) {
		this.weblogicHome = weblogicHome;
	}


	/**
	 * Set to the entry being processed just before its command runs, so exceptions raised by
	 * runDeployCommand carry the name of the failing entry.
	 */
	private   String currentApp=null;
	
	public String getCurrentApp() {
		return currentApp;
	}


	public void setCurrentApp(String currentApp) {
		this.currentApp = currentApp;
	}


	/**
	 * @return the distributeOnly
	 */
	public boolean isDistributeOnly() {
		return distributeOnly;
	}


	/**
	 * @param distributeOnly the distributeOnly to set
	 */
	public void setDistributeOnly(boolean distributeOnly) {
		this.distributeOnly = distributeOnly;
	}


	/**
	 * @return the keyStore
	 */
	public String getKeyStore() {
		return keyStore;
	}


	/**
	 * @param keyStore the keyStore to set
	 */
	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore;
	}


	/**
	 * Name of a subdeployment to create on the matched deployment when it is not already present.
	 */
	private String subdeployment;
	
	public String getSubdeployment() {
		return subdeployment;
	}


	public void setSubdeployment(String subdeployment) {
		this.subdeployment = subdeployment;
	}


	public int getDeploymentOrder() {
		return deploymentOrder;
	}


	public void setDeploymentOrder(int deploymentOrder) {
		this.deploymentOrder = deploymentOrder;
	}


	public String getDeploymentPrincipalName() {
		return deploymentPrincipalName;
	}


	public void setDeploymentPrincipalName(String deploymentPrincipalName) {
		this.deploymentPrincipalName = deploymentPrincipalName;
	}


	public String getNotes() {
		return notes;
	}


	public void setNotes(String notes) {
		this.notes = notes;
	}


	/**
	 * The value -1 means unset, and updateApplicationDeploymentParams then leaves DeploymentOrder
	 * untouched.
	 */
	private int  deploymentOrder = -1;
	/**
	 * Null or blank skips setting DeploymentPrincipalName.
	 */
	private String deploymentPrincipalName;
	/**
	 * Null or blank skips setting Notes.
	 */
	private String notes;
	
	
	
	
	/**
	 * create method  will invoke weblogic java api weblogic.Deployer
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws JOUITargetNotFoundException
	 * @throws AttributeNotFoundException
	 * @throws InvalidAttributeValueException
	 * @throws JOUIUnabletoGetMbeanObjectException
	 * @throws JOUIInvalidInputException
	 * @throws JOUIUnDeploymentException
	 * @throws JOUIDeploymentException
	 * @throws MalformedObjectNameException
	 * @throws NullPointerException
	 * @throws JOUIUnabletoConnectException
	 * @throws NamingException
	 * @throws JOUINotInEditSessionException
	 */
	public void create() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUITargetNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, JOUIUnabletoGetMbeanObjectException, JOUIInvalidInputException, JOUIUnDeploymentException, JOUIDeploymentException, MalformedObjectNameException, NullPointerException, JOUIUnabletoConnectException, NamingException, JOUINotInEditSessionException
	{
		logger.log(Level.INFO,"Application deployment started ");
		String fileSep=System.getProperty("file.separator");
		//Create classpath to be used for deployment
		StringBuffer weblogicJar=new StringBuffer();
		// Classpath for the child JVM, shared by every command in the loop.
		weblogicJar.append(getWeblogicHome());
		weblogicJar.append(fileSep+"server"+fileSep+"lib"+fileSep+"weblogic.jar");
		
		FileUtils futils=new FileUtils();
		String[] appNameList=null;
		String[] archiveLocList=null;
		
		// Names and locations are paired by position; for example, "a,b" with "/x/a.war,/x/b.war"
		// deploys a from the first path and b from the second. Items are not trimmed, so "a, b"
		// passes " b" with its leading space.
		appNameList=this.getName().split(",");
		archiveLocList=this.getArchiveLocation().split(",");
		int nameLen=appNameList.length;
		int locLen=archiveLocList.length;
		// A count mismatch aborts before anything is deployed, for example two names with one
		// location.
		if (nameLen!=locLen)
		{
			logger.log(Level.SEVERE,"Application Name List and Application Location List Mismatching..Unable to proceed with the deployment");
			throw new JOUIInvalidInputException();
			
		}
		else
		{
			// Counts only entries that actually ran, so a skipped library leaves it behind the
			// loop index in the progress log.
			int appCnt=1;
			
			for (int i=0;i<locLen;i++)
			{
				// check if application exist
				boolean isAppExist = false;
				// A fresh Domain per entry, so each existence check reflects any deployment done
				// for an earlier entry.
				Domain domain=new Domain(this.getHostName(),this.getPortNumber(),this.getUserName(),this.getUserPassword(),this.getKeyStore());
				if(isApp()){
				isAppExist = domain.isApplicationExist(appNameList[i]);
				} else {
					// An existing library is compared by the Specification-Version and
					// Implementation-Version in its archive manifest; a missing manifest passes
					// both versions as null.
					isAppExist = domain.isLibExist(appNameList[i]);
					if (isAppExist == true) {
						Manifest mf = ManifestReader.getManifestFromMFFile(archiveLocList[i]);
						String implVersion = (mf == null) ? null : mf.getMainAttributes().getValue("Implementation-Version");
						String specVersion = (mf == null) ? null : mf.getMainAttributes().getValue("Specification-Version");
						logger.info("The source path "+archiveLocList[i]+" for "+appNameList[i]+" contains Specification-Version : "+specVersion+" and Implementation-Version : "+implVersion);
						try{
							// A normal return means that exact version is already deployed, so the
							// entry is skipped. JOUIUnabletoFindException means it is not, and
							// isAppExist stays true, so the entry goes on to -redeploy unless
							// distributeOnly is set.
							String existingLibVersion = domain.getLibraryVersion(appNameList[i], specVersion, implVersion);
							logger.info("Existing version found for "+appNameList[i]+" is ["+existingLibVersion+"]");
							logger.info("Library "+appNameList[i]+" already exist. Skipping deployment.");
							// Only this entry is skipped; the entries after it are processed.
							continue;
						} catch(JOUIUnabletoFindException ue) {
							logger.info("Library "+appNameList[i]+" does not exist. proceeding for deployment.");
						}
						
					}
				}
				logger.log(Level.INFO,"Application ["+appNameList[i]+ "] exist : "+isAppExist);
				
				// A missing archive throws and stops the loop; entries already deployed earlier in
				// the list stay deployed.
				if (futils.checkFileExist(archiveLocList[i]))
				{
					logger.log(Level.INFO, "Deploying ( "+appCnt+"/"+locLen+" )"+"application");
					List<String> deployCommand=new ArrayList<String>();

					deployCommand.add(getJavaHome() + System.getProperty("file.separator")	+ "java");
					if (getKeyStore() != null	&& getKeyStore().trim().length() > 0) {
						deployCommand.add("-Dweblogic.security.SSL.trustedCAKeyStore="	+ getKeyStore());
					}
					//Classpath to be used for deployment
					deployCommand.add("-cp");
					deployCommand.add(weblogicJar.toString());
					deployCommand.add("weblogic.Deployer");
					deployCommand.add("-adminurl");
					deployCommand.add(((getKeyStore() != null && getKeyStore().trim().length() > 0) ? "t3s":"t3")+ "://" + this.hostName + ":"+ this.getPortNumber());
					deployCommand.add("-name");
					deployCommand.add(appNameList[i]);
					// Must precede runDeployCommand, which names this entry in any failure it
					// reports.
					setCurrentApp(appNameList[i]);
					if(!isApp()){
						deployCommand.add("-library");
					}
					deployCommand.add("-source");
					
					deployCommand.add(archiveLocList[i]);
					deployCommand.add("-user");
					deployCommand.add(userName);
					deployCommand.add("-password");
					deployCommand.add(userPassword);
					deployCommand.add("-targets");
					deployCommand.add(getTarget());
					if(isUpload()){
						deployCommand.add("-upload");
					}
					// Precedence is distributeOnly first, then absent meaning -deploy, then
					// present meaning -redeploy. Only the first two add -stage and -securityModel.
					if(isDistributeOnly()){
						logger.log(Level.INFO, "Using Deployment Option : [-distribute]");
						deployCommand.add("-distribute");
						if(getStageEnabled()!=null && getStageEnabled().equalsIgnoreCase("true")){
							logger.log(Level.INFO, "Enabling stage");
							deployCommand.add("-stage");
						}
						if(getSecurityModel()!=null){
							logger.log(Level.INFO, "Changing security model to: "+getSecurityModel());
							deployCommand.add("-securityModel");
							deployCommand.add(getSecurityModel());
						}
						
					}else if(!isAppExist)
					{
						logger.log(Level.INFO, "Using Deployment Option : [-deploy]");
						deployCommand.add("-deploy");
						if(getStageEnabled()!=null && getStageEnabled().equalsIgnoreCase("true")){
							logger.log(Level.INFO, "Enabling stage");
							deployCommand.add("-stage");
						}
						if(getSecurityModel()!=null){
							logger.log(Level.INFO, "Changing security model to: "+getSecurityModel());
							deployCommand.add("-securityModel");
							deployCommand.add(getSecurityModel());
						}
					}else{
						
						logger.log(Level.INFO, "Using Deployment Option : [-redeploy]");
						deployCommand.add("-redeploy");
						
					}
					deployCommand.add("-verbose");
					// Added after the operation flag for all three operations.
					if(getPlan()!=null && getPlan().trim().length()!=0){
						logger.log(Level.INFO, "Using plan:"+getPlan());
						deployCommand.add("-plan");
						deployCommand.add(getPlan());
					}
					logger.log(Level.FINEST,"Executing deployment commands started");
					
					// The operation string must match the flag chosen above, because
					// runDeployCommand chooses the success marker to look for from it.
					if(isDistributeOnly())
					{
						runDeployCommand(deployCommand,"distribute");
					}
					else if(!isAppExist)
					{
						runDeployCommand(deployCommand,"deploy");
						
					}
					else
					{
						runDeployCommand(deployCommand,"redeploy");
					}
					logger.log(Level.FINEST,"Executing deployment commands completed");
					appCnt++;
				}
				else
				{
					logger.log(Level.SEVERE, "Unable to find application archive in  - "+archiveLocList[i]);
					throw new JOUIInvalidInputException("Unable to find application archive in '"+archiveLocList[i]+"'");
				}
			}
		}	
		logger.log(Level.INFO,"Application Deployment completed ");
	}
	
	/**
	 * runDeployCommand method is used for execute the deployment commands
	 * @param command the command line to execute, running weblogic.Deployer
	 * @param operation deploy, redeploy, undeploy and distribute 
	 * @throws JOUIUnDeploymentException
	 * @throws JOUIDeploymentException
	 */
	void runDeployCommand(List<String> command, String operation) throws JOUIUnDeploymentException,JOUIDeploymentException{
		// Start time for the elapsed-time log, which uses integer division, so 2500 ms is logged
		// as 2 seconds.
		long start = System.currentTimeMillis();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		Process process = null;
		String line;
		StringBuilder deployResultsOut = new StringBuilder();
		// Output containing this word is accepted for every operation, as an alternative to the
		// operation's completion text.
		String deferredString="deferred";
		try {
			ProcessBuilder pb = new ProcessBuilder(command);
			// Merges stderr into stdout, so one reader drains both streams and error text also
			// counts in the marker search; an unread stderr pipe could otherwise fill and stall
			// the child.
			pb.redirectErrorStream(true);
			process = pb.start();
			inputStream = process.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			// Reads until the child closes its output. Lines are joined with no separator, and
			// success is judged only from this text, never from the process exit value.
			while ((line = bufferedReader.readLine()) != null) {
				logger.log(Level.INFO, line);
				deployResultsOut.append(line);
			}
			// deploy fails on empty output, or when neither "deploy completed" nor "deferred"
			// appears. Since "redeploy completed" and "undeploy completed" both contain "deploy
			// completed", either of those also satisfies this check.
			if(operation.equalsIgnoreCase("deploy"))
			{
				if(deployResultsOut.toString().length()==0){
					
					long end = System.currentTimeMillis();
					long elapsedTime = end - start;
					logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
					throw new JOUIDeploymentException(this.getCurrentApp());
				}	
				if(!(deployResultsOut.toString().contains("deploy completed")) && !(deployResultsOut.toString().contains(deferredString)))
				{
					long end = System.currentTimeMillis();
					long elapsedTime = end - start;
					logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
					throw new JOUIDeploymentException(this.getCurrentApp());
				}
				
			}
			
			// distribute follows the same rule, looking for "distribute completed".
			if(operation.equalsIgnoreCase("distribute"))
			{
				if(deployResultsOut.toString().length()==0){	
					long end = System.currentTimeMillis();
					long elapsedTime = end - start;
					logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
					throw new JOUIDeploymentException(this.getCurrentApp());
				}
				
				if(!((deployResultsOut.toString().contains("distribute completed"))) && !(deployResultsOut.toString().contains(deferredString)))
				{
					long end = System.currentTimeMillis();
					long elapsedTime = end - start;
					logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
					throw new JOUIDeploymentException(this.getCurrentApp());
				}
				
			}
			// undeploy uses "undeploy completed" and reports failure as JOUIUnDeploymentException.
			if(operation.equalsIgnoreCase("undeploy"))
			{
				if(deployResultsOut.toString().length() ==0){
					long end = System.currentTimeMillis();
					long elapsedTime = end - start;
					logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
					throw new JOUIUnDeploymentException(this.getCurrentApp());
				}

				else	if(!((deployResultsOut.toString().contains("undeploy completed"))) && !(deployResultsOut.toString().contains(deferredString))){
					long end = System.currentTimeMillis();
					long elapsedTime = end - start;
					logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
					throw new JOUIUnDeploymentException(this.getCurrentApp());
				}
			}
			// redeploy looks for "redeploy completed", and its failures are also raised as
			// JOUIUnDeploymentException rather than JOUIDeploymentException.
			if(operation.equalsIgnoreCase("redeploy"))
			{
				if(deployResultsOut.toString().length()==0)
				{
					long end = System.currentTimeMillis();
					long elapsedTime = end - start;
					logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
					throw new JOUIUnDeploymentException(this.getCurrentApp());
				}
				
				if(!((		deployResultsOut.toString().contains("redeploy completed"))) && !(deployResultsOut.toString().contains(deferredString)))
				{
					long end = System.currentTimeMillis();
					long elapsedTime = end - start;
					logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
					throw new JOUIUnDeploymentException(this.getCurrentApp());
				}
			}
			long end = System.currentTimeMillis();
			long elapsedTime = end - start;
			logger.log(Level.INFO, "Elapsed time in seconds "+(elapsedTime / 1000));
		} catch (IOException ioe) {
			// An IOException from starting the process or reading its output is rethrown as
			// JOUIUnDeploymentException for undeploy and as JOUIDeploymentException otherwise,
			// prefixed with the current entry name.
			logger.log(Level.SEVERE, "Problems executing deployment command "
					+ ioe);
			if (operation.equalsIgnoreCase("undeploy")) {
				throw new JOUIUnDeploymentException(
						this.getCurrentApp()+". "+"IO Exception while executing undeployment command "
								+ ioe.getMessage());
			} else {
				throw new JOUIDeploymentException(this.getCurrentApp()+". "+
						"IO Exception while executing deployment command "
								+ ioe.getMessage());
			} 
		} finally {
			// Close failures are only logged, so they never hide the result or exception from the
			// try block.
			try {
				if (inputStream != null) inputStream.close();
				if (inputStreamReader != null) inputStreamReader.close();
				if (bufferedReader != null) bufferedReader.close();
			} catch (IOException e) {
				logger.log(Level.SEVERE,"Unable to close input streams");
			}
		}
	}
	
	/**
	 * delete method will undeploy the given application(s)
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws JOUIInvalidInputException
	 * @throws JOUIUnDeploymentException
	 * @throws JOUIDeploymentException
	 * @throws MalformedObjectNameException
	 * @throws AttributeNotFoundException
	 * @throws NullPointerException
	 * @throws JOUIUnabletoConnectException
	 * @throws JOUIUnabletoGetMbeanObjectException
	 * @throws NamingException
	 * @throws JOUINotInEditSessionException
	 * @throws JOUITargetNotFoundException
	 */
	public void delete() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, JOUIInvalidInputException, JOUIUnDeploymentException, JOUIDeploymentException, MalformedObjectNameException, AttributeNotFoundException, NullPointerException, JOUIUnabletoConnectException, JOUIUnabletoGetMbeanObjectException, NamingException, JOUINotInEditSessionException, JOUITargetNotFoundException 
	{
		logger.log(Level.INFO, "Application undeployment Started ");
		String fileSep=System.getProperty("file.separator");
		//Create classpath to be used for deployment
		StringBuffer weblogicJar=new StringBuffer();
		weblogicJar.append(getWeblogicHome());
		weblogicJar.append(fileSep+"server"+fileSep+"lib"+fileSep+"weblogic.jar");
		
		// Only names are used here; archiveLocation is not read, so any number of names may be
		// given.
		String[] appNameList = this.getName().split(",");
		int appCnt = 1;
		// Entries are undeployed in order, and the first failing command throws and leaves the
		// later names deployed.
		for (int i = 0; i < appNameList.length; i++) {
			logger.log(Level.INFO, "Undeploying (" + appCnt + "/"
					+ appNameList.length + ")" + "application.");
			
			List<String> undeployCommand = new ArrayList<String>();
			undeployCommand.add(getJavaHome() + System.getProperty("file.separator")
					+ "java");
			if (getKeyStore() != null && getKeyStore().trim().length() > 0) {
				undeployCommand
						.add("-Dweblogic.security.SSL.trustedCAKeyStore="
								+ getKeyStore());
			}
			undeployCommand.add("-cp");
			undeployCommand.add(weblogicJar.toString());
			undeployCommand.add("weblogic.Deployer");
			undeployCommand.add("-adminurl");
			// Same protocol choice as create: t3s when a keyStore is set, otherwise t3.
			undeployCommand.add(((getKeyStore() != null && getKeyStore()
							.trim().length() > 0) ? "t3s" : "t3")
									+ "://" + hostName + ":" + this.getPortNumber());
			undeployCommand.add("-name");
			undeployCommand.add(appNameList[i]);
			setCurrentApp(appNameList[i]);
			undeployCommand.add("-user");
			undeployCommand.add(getUserName());
			undeployCommand.add("-password");
			undeployCommand.add(getUserPassword());
			undeployCommand.add("-targets");
			undeployCommand.add(getTarget());
			// No -library flag is added, so applications and libraries get the same command.
			undeployCommand.add("-undeploy");
			undeployCommand.add("-verbose");
			runDeployCommand(undeployCommand,"undeploy");
			appCnt++;
		}
		
		logger.log(Level.INFO,"Application undeployment completed ");
	}
	
	/**
	 * This method will return the type ObjectName using this object 
	 * will return null;
	 * @return ObjectName 
	 */
	public ObjectName fetch()
	{
		ObjectName configObject=null;
		// Always returns null.
		return configObject;
	}
	
	
	/**
	 * exist method will return true if a given application exist otherwise 
	 * it will return false;
	 * @return boolean
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws IOException
	 * @throws AttributeNotFoundException
	 * @throws JOUIDependantResourceNotFoundException
	 * @throws RuntimeMBeanException
	 * @throws JOUINotInEditSessionException
	 * @throws JOUIInvalidInputException
	 * @throws MalformedObjectNameException
	 * @throws NullPointerException
	 * @throws JOUIUnabletoConnectException
	 * @throws JOUIUnabletoGetMbeanObjectException
	 * @throws NamingException
	 * @throws JOUITargetNotFoundException
	 */
	public boolean exist() throws InstanceNotFoundException, MBeanException, ReflectionException, IOException, AttributeNotFoundException, JOUIDependantResourceNotFoundException, RuntimeMBeanException, JOUINotInEditSessionException, JOUIInvalidInputException, MalformedObjectNameException, NullPointerException, JOUIUnabletoConnectException, JOUIUnabletoGetMbeanObjectException, NamingException, JOUITargetNotFoundException 
	{
		// The whole name string is checked as one name, so a comma-separated list is not split
		// here as it is in create and delete.
		Target target=new Target(this.getTarget(),this.getHostName(),this.getPortNumber(),this.getUserName(),this.getUserPassword(),this.getKeyStore());
		return target.isApplicationExist(getName());
	}
	
	public void setUpload(boolean upload) {
		this.upload = upload;
	}


	public boolean isUpload() {
		return upload;
	}
	
	
	/**
	 * updateApplicationDeploymentParams method will change the attributes of the deployable object passed by the user
	 * @throws JOUINotInEditSessionException
	 * @throws AttributeNotFoundException
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 * @throws JOUIUnabletoConnectException
	 * @throws IOException
	 * @throws InvalidAttributeValueException
	 */
	public void updateApplicationDeploymentParams() throws JOUINotInEditSessionException,AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, JOUIUnabletoConnectException, IOException, InvalidAttributeValueException
	{	
		ObjectName deployable = null;
		MBeanServerConnection editConnection = WeblogicFactory.getEditConnection();
		ObjectName service = WeblogicFactory.getEditService();
		// Both the edit connection and the edit service are required; otherwise
		// JOUIUnabletoConnectException is thrown and nothing is changed.
		if (editConnection != null && service != null)
		{	
			//get domain configuration
			ObjectName domainRuntime = (ObjectName) editConnection.getAttribute(service, "DomainConfiguration");	
			ObjectName [] deployments = (ObjectName[]) editConnection.getAttribute(domainRuntime, "AppDeployments");
			
			String actualAppName = null;
			List<ObjectName> validDeployments = new ArrayList<ObjectName>();
			for (ObjectName deployment : deployments)
			{	
				actualAppName = (String) editConnection.getAttribute(deployment, "Name");
				// Matches ignoring case either the whole name or the part before "#"; for example,
				// a deployment named "myapp#1.2@3" matches getName() "myapp".
				if (actualAppName.equalsIgnoreCase(this.getName()) || (actualAppName.contains("#") && actualAppName.split("#")[0].equalsIgnoreCase(this.getName()))){
					validDeployments.add(deployment);
				}
			}
			String moduleVersion = null;
			// A non-blank implVersion is used as given, even if no matching deployment carries it.
			if(this.getImplVersion()!=null && this.getImplVersion().trim().length()>0){
				moduleVersion = this.getImplVersion();
			} else {
				// no version given: use the highest deployed version
				Map<String, String> versionMap = new TreeMap<String, String>(VersionUtil.VERSION_ORDER);
				for (ObjectName deployment : validDeployments) {
					String deployVersionId = Objects.toString(editConnection.getAttribute(deployment,"VersionIdentifier"), "");
					String versionId = deployVersionId.indexOf("@") > 0 ? deployVersionId.substring(deployVersionId.indexOf("@") + 1): deployVersionId;
					// Deployments with the same version key overwrite each other, leaving the last
					// Name for that key.
					versionMap.put(versionId, (String) editConnection.getAttribute(deployment, "Name"));
				}
				if(versionMap.keySet().size()>0){
					// TreeMap keys are ordered as versions, so "1.10" sorts after "1.9" and is chosen.
					moduleVersion = (String) versionMap.keySet().toArray()[versionMap.keySet().size()-1];
				}
				
			}
			// Takes the first candidate whose version compares equal to moduleVersion through
			// VersionUtil.compare with "==" returning "pass".
			for (ObjectName deployment : validDeployments) {
				String existingModuleVersion = Objects.toString(editConnection.getAttribute(deployment,"VersionIdentifier"), "");
				String implVersion = existingModuleVersion.indexOf("@") > 0 ? existingModuleVersion.substring(existingModuleVersion.indexOf("@") + 1): existingModuleVersion;
				if (moduleVersion == implVersion || VersionUtil.compare(moduleVersion, implVersion, "==").equals("pass")) {
					deployable = deployment;
					logger.info("Matching application found for " + this.getName() + "("	+ moduleVersion + ")");
					break;
				}
			}
			// Only when no application matched are libraries searched, using the same name match
			// and version choice.
			if(deployable == null){
				List<ObjectName> validLibDeployments = new ArrayList<ObjectName>();
				deployments = (ObjectName[]) editConnection.getAttribute(domainRuntime, "Libraries");
				String actualLibName = null;
				for (ObjectName deployment : deployments) {
					actualLibName = (String) editConnection.getAttribute(deployment,"Name");
					if (actualLibName.equalsIgnoreCase(this.getName())|| (actualLibName.contains("#")&& actualLibName.split("#")[0].equalsIgnoreCase(this.getName()))) {
						validLibDeployments.add(deployment);
					}
				}
				String moduleLibVersion = null;
				if (this.getImplVersion() != null && this.getImplVersion()	.trim().length() > 0) {
					moduleLibVersion = this.getImplVersion();
				} else {
					Map<String, String> versionMap = new TreeMap<String, String>(VersionUtil.VERSION_ORDER);
					for (ObjectName deployment : validLibDeployments) {
						String deployVersionId = Objects.toString(editConnection.getAttribute(deployment,"VersionIdentifier"), "");
						String versionId = deployVersionId.indexOf("@") > 0 ? deployVersionId.substring(deployVersionId.indexOf("@") + 1): deployVersionId;
						versionMap.put(versionId, (String) editConnection.getAttribute(deployment, "Name"));
					}
					if (versionMap.keySet().size() > 0) {
						moduleLibVersion = (String) versionMap.keySet().toArray()[versionMap.keySet().size() - 1];
					}

				}
				for (ObjectName deployment : validLibDeployments) {
					String existingModuleVersion = Objects.toString(editConnection.getAttribute(deployment,"VersionIdentifier"), "");
					String implVersion = existingModuleVersion.indexOf("@") > 0 ? existingModuleVersion.substring(existingModuleVersion	.indexOf("@") + 1) : existingModuleVersion;

					if (moduleLibVersion == implVersion|| VersionUtil.compare(moduleLibVersion, implVersion, "==").equals("pass")) {
						deployable = deployment;
						logger.info("Matching library found for "+ this.getName() + "(" + moduleLibVersion + ")");
						break;
					}
				}
			
			}
			// With no match in either list, an unchecked RuntimeException is thrown rather than
			// one of the declared exceptions.
			if (deployable == null)
				throw new RuntimeException("Deployment " + getName()+ " Not found.");
			logger.log(Level.SEVERE, "Deployment " + getName() + " found.");

			// Setting up targets
			if (getTarget() != null && getTarget().trim().length() > 0) {
				// The single-argument Target is used only to look up the target MBean, which is
				// then added to the deployment through addTarget.
				Target target = new Target(getTarget());
				ObjectName targetMBean = target.getTargetMbean();
				logger.log(Level.INFO, "Adding attribute Target to '"+ getTarget() + "'");
				WeblogicFactory
						.getEditConnection()
						.invoke(deployable, "addTarget",
								new Object[] { targetMBean },
								new String[] { "javax.management.ObjectName" });
			}

			// Setting sub deployment
			if (getSubdeployment() != null
					&& getSubdeployment().trim().length() > 0) {
				
				// An existing subdeployment with this name is left as it is; one is created only
				// when the lookup returns null.
				ObjectName subDeployment = (ObjectName) WeblogicFactory
						.getEditConnection()
						.invoke(deployable, "lookupSubDeployment",
								new Object[] { getSubdeployment() },
								new String[] { "java.lang.String" });

				if (subDeployment == null) {
					logger.log(Level.INFO,	"Adding attribute SubDeployment to '"+ getSubdeployment() + "'");
					WeblogicFactory
							.getEditConnection()
							.invoke(deployable, "createSubDeployment",
									new Object[] { getSubdeployment() },
									new String[] { "java.lang.String" });

				}

			}
			// Setting deployment order
			if (getDeploymentOrder() != -1) {
				logger.log(Level.INFO,"Setting attribute DeploymentOrder to '"+ getDeploymentOrder() + "'");
				// The int is boxed to Integer for the JMX Attribute.
				Attribute deployOrder = new Attribute("DeploymentOrder",getDeploymentOrder());
				WeblogicFactory.getEditConnection().setAttribute(deployable,deployOrder);

			}

			// Setting deployment principle
			if (getDeploymentPrincipalName() != null	&& getDeploymentPrincipalName().trim().length() > 0) {
				logger.log(Level.INFO,"Setting attribute DeploymentPrincipalName to '"+ getDeploymentPrincipalName() + "'");
				Attribute deployPrinciple = new Attribute("DeploymentPrincipalName",getDeploymentPrincipalName());
				WeblogicFactory.getEditConnection().setAttribute(deployable,deployPrinciple);

			}

			// Setting Notes
			if (getNotes() != null && getNotes().trim().length() > 0) {
				logger.log(Level.INFO, "Setting attribute Notes to '"+ getNotes() + "'");
				Attribute notes = new Attribute("Notes", getNotes());
				WeblogicFactory.getEditConnection().setAttribute(deployable,notes);

			}
		}	
		else
		{	
			logger.log(Level.SEVERE,"Unable to get connection to edit service");
			throw new JOUIUnabletoConnectException("Unable to get connection to edit service");
		}
	}


	public String getImplVersion() {
		return implVersion;
	}


	public void setImplVersion(String implVersion) {
		this.implVersion = implVersion;
	}
	
	
}
