package oui.j2ee.core.deployer;

import javax.enterprise.deploy.spi.exceptions.TargetException;

import oui.j2ee.core.exception.DeployerException;

/**
 * Lifecycle operations for one application on a server. Success is reported as true, but failures
 * may surface as exceptions instead of false, so callers must handle both. The WebLogic
 * implementation throws a DeployerException when the server reports a failed operation.
 */
public interface Deployer {

	/**
	 * method to deploy the application file
	 * 
	 * @return true if deployment succeed and false if deployment failed
	 * 
	 * @throws DeployerException if deployment failed give details of the
	 *          deployment failure
	 */
	public boolean deploy() throws DeployerException, IllegalStateException, TargetException ,
			Exception;

	/**
	 * method to distribute application file to the target
	 * 
	 * @return true if distribution succeed and false if distribution failed
	 * @throws DeployerException
	 *             if distribution failed give details of the distribution
	 *             failure
	 */
	public boolean distribute() throws DeployerException, IllegalStateException, TargetException,
			Exception;

	/**
	 * method to redeploy the application file
	 * 
	 * @return true if deployment succeed and false if deployment failed
	 * 
	 * @throws DeployerException if deployment failed give details of the
	 *          deployment failure
	 */
	public boolean redeploy() throws DeployerException, Exception;

	/**
	 * method to undeploy the application file
	 * 
	 * @return true if deployment succeed and false if deployment failed
	 * 
	 * @throws DeployerException if deployment failed give details of the
	 *          deployment failure
	 */
	public boolean undeploy() throws DeployerException, Exception;

	/**
	 * method to start the application file
	 * 
	 * @return true if deployment succeed and false if deployment failed
	 * 
	 * @throws DeployerException if deployment failed give details of the
	 *          deployment failure
	 */
	public boolean start() throws DeployerException, Exception;

	/**
	 * method to stop the application file
	 * 
	 * @return true if deployment succeed and false if deployment failed
	 * 
	 * @throws DeployerException if deployment failed give details of the
	 *          deployment failure
	 */
	public boolean stop() throws DeployerException, Exception;

	/**
	 * method to update the application file
	 * 
	 * @return true if update succeed and false if update failed
	 * 
	 * @throws DeployerException if deployment failed give details of the
	 *          deployment failure
	 */
	public boolean update() throws DeployerException, Exception;
}
