/*
 * Checked exception that stores its message in the error field; getMessage and getError both
 * return it.
 */
package oui.j2ee.core.exception;

public class JOUIUnabletoGetMbeanObjectException extends Exception {
	
	
	private static final long serialVersionUID = -4395882877252808357L;
	
	String error;
	public JOUIUnabletoGetMbeanObjectException() {
		error = "unknown";
	}

	public JOUIUnabletoGetMbeanObjectException(final String message) {
		super(message);
		error = message;
	}

	public String getError() {
		return error;
	}
	
	@Override
	public String getMessage() {
		return getError();
	}
	
	@Override
	public String toString() {
		// Only the canonical class name is returned, never the message.
		return JOUIUnabletoGetMbeanObjectException.class.getCanonicalName();
	}
}
