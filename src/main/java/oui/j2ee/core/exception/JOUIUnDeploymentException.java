/*
 * Checked exception that carries its message in the error field, reported by getMessage.
 */
package oui.j2ee.core.exception;

public class JOUIUnDeploymentException  extends Exception{
		
	private static final long serialVersionUID = 6473747749570478388L;
	
	String error;
	public JOUIUnDeploymentException(){
		// Gives getMessage a default of "unknown" when no message is supplied.
		this.error = "unknown";
	}
	
	public JOUIUnDeploymentException(String message){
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
		return JOUIUnDeploymentException.class.getCanonicalName();
	}
}
