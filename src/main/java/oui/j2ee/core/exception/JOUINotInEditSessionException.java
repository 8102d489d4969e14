/*
 * Checked exception that keeps its message in the error field and returns it from getMessage.
 */
package oui.j2ee.core.exception;

public class JOUINotInEditSessionException extends Exception{
	private static final long serialVersionUID = -6154764183858377688L;

	String error;
	
	
	public JOUINotInEditSessionException(){
		this.error = "unknown";
	}
	
	public JOUINotInEditSessionException(String message){
		// Passing the message to super as well keeps Throwable's own field in step with error.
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
		return JOUINotInEditSessionException.class.getCanonicalName();
	}

}
