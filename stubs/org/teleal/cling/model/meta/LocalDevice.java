// Replacement for Cling 1's org.teleal.cling.model.meta.LocalDevice (not served): org.jupnp's local
// device, built from this package's parts.
package org.teleal.cling.model.meta;

import org.jupnp.model.types.DeviceType;
import org.teleal.cling.model.ValidationException;

public class LocalDevice extends Device {

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons, LocalService service)
            throws ValidationException {
        super(create(identity, type, details, icons, service));
    }

    public LocalDevice(org.jupnp.model.meta.LocalDevice device) {
        super(device);
    }

    private static org.jupnp.model.meta.LocalDevice create(DeviceIdentity identity, DeviceType type,
            DeviceDetails details, Icon[] icons, LocalService service) throws ValidationException {
        try {
            return new org.jupnp.model.meta.LocalDevice(identity, type, details, icons, service.service);
        } catch (org.jupnp.model.ValidationException e) {
            // The errors are folded into the message, since this ValidationException has no
            // getErrors, unlike Cling 1's.
            throw new ValidationException(e.getMessage() + " " + e.getErrors(), e);
        }
    }

    public org.jupnp.model.meta.LocalDevice getJupnpDevice() {
        return (org.jupnp.model.meta.LocalDevice) device;
    }

    public org.jupnp.model.meta.LocalService[] getServices() {
        return getJupnpDevice().getServices();
    }
}
