// Replacement for Cling 1's org.teleal.cling.support.model.Res (not served): org.jupnp's.
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class Res extends org.jupnp.support.model.Res {

    public Res(MimeType mimeType, Long size, String duration, Long bitrate, String value) {
        super(mimeType, size, duration, bitrate, value);
    }

    public Res(MimeType mimeType, Long size, String value) {
        super(mimeType, size, value);
    }
}
