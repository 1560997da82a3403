// Replacement for Cling 1's org.teleal.cling.model.meta.RemoteDevice (not served): a device that
// org.jupnp found on the network.
package org.teleal.cling.model.meta;

import org.jupnp.model.types.DeviceType;

public class RemoteDevice extends Device {

    public RemoteDevice(org.jupnp.model.meta.RemoteDevice device) {
        super(device);
    }

    public DeviceType getType() {
        return device.getType();
    }
}
