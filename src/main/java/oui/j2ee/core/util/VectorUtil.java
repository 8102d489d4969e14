package oui.j2ee.core.util;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * {@code VectorUtil} has some util methods to be used while Vector manipulation
 *
 */
public class VectorUtil {

    /**
     * Method to get Object from vector
     * @param vector
     * @param name
     * @return the object of the matching element, or null if none matches
     */
    public static Object retItem(Vector <Object> vector,
                                 String name) {

        // A value of -1 means no element matches name. A matching element must be an
        // OiilActionInputElement, or the cast throws ClassCastException.
        int i = OiixVectorOps.vectIndexOf(vector, name);

        if (i == -1) {
            return null;
        }

        OiilActionInputElement inputElement =
            (OiilActionInputElement)vector.elementAt(i);
        return inputElement.getObject();
    }
}
