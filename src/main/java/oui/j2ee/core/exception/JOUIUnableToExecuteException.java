/*
 * Checked exception that holds a message in the error field and returns it from getMessage.
 */
package oui.j2ee.core.exception;

public class JOUIUnableToExecuteException extends Exception{

	private static final long serialVersionUID = 7942344734103024120L;
	String error;
	
	
	public JOUIUnableToExecuteException(){
		this.error = "unknown";
	}
	
	public JOUIUnableToExecuteException(String message){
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
		// Omits the message, so string forms of the exception show only the class name.
		return JOUIUnableToExecuteException.class.getCanonicalName();
	}

}
