/*
 * Stand-in for the application server's admin server, a host program that cannot be had here.
 */
package weblogic.stub;

public class AdminServer {

	public static final String DEPLOYER_NAME = "com.bea:Name=StubDeployer,Type=StubDeployer";

	public static final String[] DEPLOY_SIGNATURE = { String.class.getName(), String.class.getName(),
			String[].class.getName(), Boolean.class.getName(), String.class.getName(),
			String.class.getName(), String.class.getName(), String.class.getName(),
			Boolean.class.getName() };
}
