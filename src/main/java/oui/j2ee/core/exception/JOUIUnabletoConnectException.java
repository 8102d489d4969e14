/*
 * Checked exception whose getMessage reports its own error field, set by the chosen constructor.
 */
package oui.j2ee.core.exception;

public class JOUIUnabletoConnectException extends Exception{

	private static final long serialVersionUID = -752276845422187904L;
	String error;
	
	
	public JOUIUnabletoConnectException(){
		// No message yields "unknown" from getMessage and getError, while Throwable's stored
		// message stays null.
		this.error = "unknown";
	}
	
	public JOUIUnabletoConnectException(String message){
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
		return JOUIUnabletoConnectException.class.getCanonicalName();
	}

}
