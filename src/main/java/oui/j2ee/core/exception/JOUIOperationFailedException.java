/*
 * Checked exception whose getMessage returns its own error field, filled by whichever constructor
 * is used.
 */
package oui.j2ee.core.exception;

public class JOUIOperationFailedException extends Exception{

	private static final long serialVersionUID = -5082270572776180235L;
	String error;
	
	
	public JOUIOperationFailedException(){
		this.error = "unknown";
	}
	
	public JOUIOperationFailedException(String message){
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
		// The message is left out, so a stack trace's first line shows only this class name.
		return JOUIOperationFailedException.class.getCanonicalName();
	}

}
