/*
 * Checked exception that stores its message in the error field, which getMessage returns in place
 * of Throwable's own text.
 */
package oui.j2ee.core.exception;

public class JOUIDependantResourceNotFoundException extends Exception{

	private static final long serialVersionUID = -7440874322894589550L;
	String error;
	
	public JOUIDependantResourceNotFoundException(){
		// With no message given, getMessage yields "unknown" while Throwable's message stays null.
		this.error = "unknown";
	}
	
	public JOUIDependantResourceNotFoundException(String message){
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
		return JOUIDependantResourceNotFoundException.class.getCanonicalName();
	}

}
