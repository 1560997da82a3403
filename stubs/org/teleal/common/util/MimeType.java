// Replacement for teleal-common's org.teleal.common.util.MimeType (not served): org.jupnp's.
package org.teleal.common.util;

public class MimeType extends org.jupnp.util.MimeType {

    public MimeType(String type, String subtype) {
        super(type, subtype);
    }
}
