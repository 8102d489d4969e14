/*
 * Checked exception that stores a message in its error field and hands it back from getMessage.
 */
package oui.j2ee.core.exception;

public class JOUIProcessFileException extends Exception{

	private static final long serialVersionUID = -2657659008952880156L;
	String error;
	
	public JOUIProcessFileException(){
		this.error = "unknown";
	}
	
	public JOUIProcessFileException(String message){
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
		// Returns only the canonical class name, not the message.
		return JOUIProcessFileException.class.getCanonicalName();
	}


}
