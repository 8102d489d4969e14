/*
 * Checked exception that holds its message in the error field and returns it through getMessage
 * and getError.
 */
package oui.j2ee.core.exception;

public class JOUIOperationTimedOutException extends Exception{
	private static final long serialVersionUID = 6007965820802205297L;

	String error;
	
	
	public JOUIOperationTimedOutException(){
		// Without a message the error text is "unknown", though Throwable's own message is null.
		this.error = "unknown";
	}
	
	public JOUIOperationTimedOutException(String message){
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
		return JOUIOperationTimedOutException.class.getCanonicalName();
	}

}
