/*
 * Checked exception whose text lives in the error field; getMessage returns that field, not
 * Throwable's stored message.
 */
package oui.j2ee.core.exception;

public class JOUIInvalidInputException extends Exception{

	private static final long serialVersionUID = -5389380607490188664L;
	String error;
	
	
	public JOUIInvalidInputException(){
		this.error = "unknown";
	}
	
	public JOUIInvalidInputException(String message){
		super(message);
		this.error = message;
	}
	
	public String getError(){
		return error;
	}
	
	@Override
	public String getMessage(){
		// Because getLocalizedMessage defaults to getMessage, it also returns the error field.
		return getError();
	}
	
	@Override
	public String toString(){
		return JOUIInvalidInputException.class.getCanonicalName();
	}

}
