/*
 * Checked exception whose message sits in the error field and is returned by getMessage and
 * getError.
 */
package oui.j2ee.core.exception;

public class JOUITargetNotFoundException extends Exception{

	private static final long serialVersionUID = -308082184954924964L;
	String error;
	
	
	public JOUITargetNotFoundException(){
		this.error = "unknown";
	}
	
	public JOUITargetNotFoundException(String message){
		super(message);
		// A null message is stored as is, so getMessage then returns null.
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
		return JOUITargetNotFoundException.class.getCanonicalName();
	}
}
