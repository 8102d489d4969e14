package oui.j2ee.core.deployer;

import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;

/**
 * Builds a Deployer once its connection and module settings pass validateInput. Invalid settings
 * throw IllegalArgumentException rather than returning false.
 */
public interface DeployerBuilder {
	/**
	 * Builder to validate the deployment options
	 */
	boolean validateInput() throws IllegalArgumentException;
	
	/**
	 * Build a deployer object for deploying the applications on application
	 * server
	 * 
	 * @throws DeploymentManagerCreationException
	 */
	Deployer buildDeployer() throws DeploymentManagerCreationException, Exception;
}
