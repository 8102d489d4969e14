/*
 * Checked exception carrying a message in the error field, which getError and getMessage both
 * expose.
 */
package oui.j2ee.core.exception;

public class JOUIInvalidTargeStateException extends Exception{

	private static final long serialVersionUID = -8096012534490512528L;
	String error;
	
	
	public JOUIInvalidTargeStateException(){
		this.error = "unknown";
	}
	
	public JOUIInvalidTargeStateException(String message){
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
		// Prints just the canonical class name, dropping the message wherever the exception is
		// turned into a string.
		return JOUIInvalidTargeStateException.class.getCanonicalName();
	}

}
