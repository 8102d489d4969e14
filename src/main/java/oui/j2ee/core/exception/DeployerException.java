/*
 * Checked exception carrying an error text, set to "unknown" by the no-argument constructor and
 * returned by getMessage.
 */
package oui.j2ee.core.exception;

public class DeployerException extends Exception{
	
	private static final long serialVersionUID = 4129460281337093617L;
	
	String error;
	public DeployerException(){
		this.error = "unknown";
	}
	
	public DeployerException(String message){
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
		// Class name only; the message is left out.
		return DeployerException.class.getCanonicalName();
	}
}
