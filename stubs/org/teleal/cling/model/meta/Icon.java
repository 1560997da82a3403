// Replacement for Cling 1's org.teleal.cling.model.meta.Icon (not served): org.jupnp's.
package org.teleal.cling.model.meta;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class Icon extends org.jupnp.model.meta.Icon {

    public Icon(String mimeType, int width, int height, int depth, URI uri, InputStream is) throws IOException {
        super(mimeType, width, height, depth, uri.toString(), is);
    }
}
