// Replacement for Cling 1's org.teleal.cling.model.types.UDADeviceType (not served): org.jupnp's.
package org.teleal.cling.model.types;

public class UDADeviceType extends org.jupnp.model.types.UDADeviceType {

    public UDADeviceType(String type, int version) {
        super(type, version);
    }
}
