/*
 * Checked exception keeping its message in the error field, which getMessage returns over
 * Throwable's text.
 */
package oui.j2ee.core.exception;

public class JOUIUnabletoFetchException extends Exception{

	private static final long serialVersionUID = 8862405940394819292L;
	String error;
	
	
	public JOUIUnabletoFetchException(){
		this.error = "unknown";
	}
	
	public JOUIUnabletoFetchException(String message){
		// super also receives the message so Throwable holds the same text as error.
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
		return JOUIUnabletoFetchException.class.getCanonicalName();
	}

}
