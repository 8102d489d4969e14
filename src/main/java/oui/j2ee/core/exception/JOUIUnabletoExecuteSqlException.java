/*
 * Checked exception that records its message in the error field and returns it via getMessage and
 * getError.
 */
package oui.j2ee.core.exception;

public class JOUIUnabletoExecuteSqlException extends Exception{

	private static final long serialVersionUID = -8876611577945488954L;
	String error;
	
	
	public JOUIUnabletoExecuteSqlException(){
		this.error = "unknown";
	}
	
	public JOUIUnabletoExecuteSqlException(String message){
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
		// Prints only the class name, so the message must be read through getMessage.
		return JOUIUnabletoExecuteSqlException.class.getCanonicalName();
	}

}
