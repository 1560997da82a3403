// Replacement for Cling 1's org.teleal.cling.model.ValidationException (not served): a device model
// that org.jupnp refuses.
package org.teleal.cling.model;

public class ValidationException extends Exception {

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
