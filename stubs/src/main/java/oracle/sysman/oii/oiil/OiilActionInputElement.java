/*
 * Stand-in for the installer's action input element, which cannot be had here:
 * one named input value, as the library's input validation reads it.
 */
package oracle.sysman.oii.oiil;

public class OiilActionInputElement {

	private final String name;

	private final Object object;

	public OiilActionInputElement(String name, Object object) {
		this.name = name;
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}
}
