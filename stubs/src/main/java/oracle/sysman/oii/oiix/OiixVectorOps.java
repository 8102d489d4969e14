/*
 * Stand-in for the installer's vector helper, which cannot be had here:
 * finds an input element by its name.
 */
package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

public class OiixVectorOps {

	/** Index of the input element with that name, or -1 when there is none. */
	public static int vectIndexOf(Vector<?> vector, String name) {
		for (int i = 0; i < vector.size(); i++) {
			Object element = vector.elementAt(i);
			if (element instanceof OiilActionInputElement
					&& ((OiilActionInputElement) element).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
