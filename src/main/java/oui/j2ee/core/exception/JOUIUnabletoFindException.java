/*
 * Checked exception carrying its message in the error field and reporting it from getMessage.
 */
package oui.j2ee.core.exception;

public class JOUIUnabletoFindException extends Exception{

	private static final long serialVersionUID = 6406174306945803805L;
	String error;
	
	
	public JOUIUnabletoFindException(){
		// Defaults the error text to "unknown" when no message is passed.
		this.error = "unknown";
	}
	
	public JOUIUnabletoFindException(String message){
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
		return JOUIUnabletoFindException.class.getCanonicalName();
	}

}
