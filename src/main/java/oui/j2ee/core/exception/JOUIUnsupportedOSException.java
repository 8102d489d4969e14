/*
 * Checked exception holding a message in the error field and returning it from getMessage.
 */
package oui.j2ee.core.exception;

public class JOUIUnsupportedOSException extends Exception{

	private static final long serialVersionUID = -8707287422531816862L;
	String error;
	
	
	public JOUIUnsupportedOSException(){
		this.error = "unknown";
	}
	
	public JOUIUnsupportedOSException(String message){
		super(message);
		this.error = message;
	}
	
	public String getError(){
		return error;
	}
	
	@Override
	public String getMessage(){
		// getLocalizedMessage defaults to this method, so it also returns the error field.
		return getError();
	}
	
	@Override
	public String toString(){
		return JOUIUnsupportedOSException.class.getCanonicalName();
	}

}
