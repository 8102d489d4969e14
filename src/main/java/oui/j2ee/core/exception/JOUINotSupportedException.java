/*
 * Checked exception storing a message in the error field, which getMessage returns instead of
 * Throwable's text.
 */
package oui.j2ee.core.exception;

public class JOUINotSupportedException extends Exception{

	private static final long serialVersionUID = -6061847004871187535L;
	String error;
	
	
	public JOUINotSupportedException(){
		// The no-argument form sets "unknown" so getMessage still has text to report.
		this.error = "unknown";
	}
	
	public JOUINotSupportedException(String message){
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
		return JOUINotSupportedException.class.getCanonicalName();
	}

}
