/*
 * Part of the stand-in for the application server's deployment API: the progress of an
 * operation that has already ended, completed, or failed with a message.
 */
package weblogic.stub;

import javax.enterprise.deploy.shared.ActionType;
import javax.enterprise.deploy.shared.CommandType;
import javax.enterprise.deploy.shared.StateType;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.status.ClientConfiguration;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressListener;
import javax.enterprise.deploy.spi.status.ProgressObject;

public class StubProgressObject implements ProgressObject, DeploymentStatus {

	private final String operation;

	private final TargetModuleID[] ids;

	private final String failure;

	/** A null failure means the operation completed. */
	public StubProgressObject(String operation, TargetModuleID[] ids, String failure) {
		this.operation = operation;
		this.ids = ids;
		this.failure = failure;
	}

	public DeploymentStatus getDeploymentStatus() {
		return this;
	}

	public TargetModuleID[] getResultTargetModuleIDs() {
		return ids;
	}

	public ClientConfiguration getClientConfiguration(TargetModuleID id) {
		return null;
	}

	public boolean isCancelSupported() {
		return false;
	}

	public void cancel() {
		throw new UnsupportedOperationException("cancel");
	}

	public boolean isStopSupported() {
		return false;
	}

	public void stop() {
		throw new UnsupportedOperationException("stop");
	}

	/**
	 * Ignored here; a real progress object sends listeners status events.
	 */
	public void addProgressListener(ProgressListener listener) {
	}

	public void removeProgressListener(ProgressListener listener) {
	}

	public StateType getState() {
		return failure == null ? StateType.COMPLETED : StateType.FAILED;
	}

	public CommandType getCommand() {
		// Always DISTRIBUTE in this stub, whatever the operation; a real status names the command
		// actually run.
		return CommandType.DISTRIBUTE;
	}

	public ActionType getAction() {
		return ActionType.EXECUTE;
	}

	public String getMessage() {
		return failure == null ? operation + " completed" : failure;
	}

	public boolean isCompleted() {
		return failure == null;
	}

	public boolean isFailed() {
		return failure != null;
	}

	public boolean isRunning() {
		return false;
	}
}
