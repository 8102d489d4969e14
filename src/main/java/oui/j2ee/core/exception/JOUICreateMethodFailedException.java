/*
 * Checked exception whose message is kept in its own error field and returned by getMessage.
 */
package oui.j2ee.core.exception;

public class JOUICreateMethodFailedException extends Exception{


	private static final long serialVersionUID = -2657659008952880156L;
	String error;
	
	public JOUICreateMethodFailedException(){
		this.error = "unknown";
	}
	
	public JOUICreateMethodFailedException(String message){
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
		// Returns only the class name, so a printed stack trace header omits the error text.
		return JOUICreateMethodFailedException.class.getCanonicalName();
	}


}
