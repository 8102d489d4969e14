/*
 * Checked exception holding a message string that getMessage and getError both return.
 */
package oui.j2ee.core.exception;

public class JOUIDeploymentException extends Exception{
	
	private static final long serialVersionUID = -8646169387064343580L;
	
	String error;
	public JOUIDeploymentException(){
		this.error = "unknown";
	}
	
	public JOUIDeploymentException(String message){
		super(message);
		this.error = message;
	}
	
	public String getError(){
		return error;
	}
	
	@Override
	public String getMessage(){
		return getError();
	}
	
	@Override
	public String toString(){
		// Leaves the message out, so callers needing the text must call getMessage or getError.
		return JOUIDeploymentException.class.getCanonicalName();
	}
}
