/*
 * Checked exception that records its message in the error field and reports it through getMessage.
 */
package oui.j2ee.core.exception;

public class JOUIEncryptionFailedException extends Exception{
	
	private static final long serialVersionUID = 890213869197688470L;
	
	String error;
	public JOUIEncryptionFailedException(){
		// Default text, so getMessage returns "unknown" rather than null after this constructor.
		this.error = "unknown";
	}
	
	public JOUIEncryptionFailedException(String message){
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
		return JOUIEncryptionFailedException.class.getCanonicalName();
	}
}
