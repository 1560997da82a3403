// Replacement for Cling 1's org.teleal.cling.model.meta.Device (not served): a device of org.jupnp's
// registry.
package org.teleal.cling.model.meta;

public abstract class Device {

    public final org.jupnp.model.meta.Device<?, ?, ?> device;

    Device(org.jupnp.model.meta.Device<?, ?, ?> device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return device.toString();
    }
}
