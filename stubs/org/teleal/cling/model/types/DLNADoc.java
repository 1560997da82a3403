// Replacement for Cling 1's org.teleal.cling.model.types.DLNADoc (not served): org.jupnp's.
package org.teleal.cling.model.types;

public class DLNADoc extends org.jupnp.model.types.DLNADoc {

    public DLNADoc(String devClass, Version version) {
        super(devClass, version);
    }
}
