// Replacement for Cling 1's org.teleal.cling.support.contentdirectory.ContentDirectoryException (not
// served): org.jupnp's, which becomes the SOAP fault.
package org.teleal.cling.support.contentdirectory;

public class ContentDirectoryException extends org.jupnp.support.contentdirectory.ContentDirectoryException {

    public ContentDirectoryException(ContentDirectoryErrorCode code, String description) {
        super(org.jupnp.support.contentdirectory.ContentDirectoryErrorCode.valueOf(code.name()), description);
    }
}
