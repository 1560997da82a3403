// Replacement for Cling 1's org.teleal.cling.model.meta.DeviceIdentity (not served): org.jupnp's.
package org.teleal.cling.model.meta;

import org.jupnp.model.types.UDN;

public class DeviceIdentity extends org.jupnp.model.meta.DeviceIdentity {

    public DeviceIdentity(UDN udn) {
        super(udn);
    }
}
