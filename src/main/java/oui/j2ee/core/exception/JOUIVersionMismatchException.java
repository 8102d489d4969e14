/*
 * Checked exception that keeps its message in the error field and returns that field from
 * getMessage.
 */
package oui.j2ee.core.exception;

public class JOUIVersionMismatchException extends Exception{

	private static final long serialVersionUID = -7727253503505796177L;
	String error;
	
	
	public JOUIVersionMismatchException(){
		// With no message, getMessage gives "unknown" rather than null.
		this.error = "unknown";
	}
	
	public JOUIVersionMismatchException(String message){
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
		return JOUIVersionMismatchException.class.getCanonicalName();
	}

}
