// Replacement for Cling 1's org.teleal.cling.registry.Registry (not served): org.jupnp's registry, with
// devices and listeners of this package.
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

public class Registry {

    private final org.jupnp.registry.Registry registry;

    public Registry(org.jupnp.registry.Registry registry) {
        this.registry = registry;
    }

    public void addDevice(LocalDevice device) {
        registry.addDevice(device.getJupnpDevice());
    }

    /**
     * Each call wraps every device in a new object, so results are not identical from call to
     * call, unlike Cling 1's registry.
     */
    public Collection<Device> getDevices() {
        List<Device> devices = new ArrayList<Device>();
        for (org.jupnp.model.meta.Device<?, ?, ?> device : registry.getDevices()) {
            devices.add(device instanceof org.jupnp.model.meta.LocalDevice
                    ? new LocalDevice((org.jupnp.model.meta.LocalDevice) device)
                    : new RemoteDevice((org.jupnp.model.meta.RemoteDevice) device));
        }
        return devices;
    }

    /**
     * Each event gets a fresh wrapper. There is no way to remove the listener here, unlike Cling
     * 1's registry.
     */
    public void addListener(final DefaultRegistryListener listener) {
        registry.addListener(new org.jupnp.registry.DefaultRegistryListener() {
            @Override
            public void remoteDeviceDiscoveryStarted(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d) {
                listener.remoteDeviceDiscoveryStarted(Registry.this, new RemoteDevice(d));
            }

            @Override
            public void remoteDeviceDiscoveryFailed(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d,
                    Exception e) {
                listener.remoteDeviceDiscoveryFailed(Registry.this, new RemoteDevice(d), e);
            }

            @Override
            public void remoteDeviceAdded(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d) {
                listener.remoteDeviceAdded(Registry.this, new RemoteDevice(d));
            }

            @Override
            public void remoteDeviceRemoved(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d) {
                listener.remoteDeviceRemoved(Registry.this, new RemoteDevice(d));
            }

            @Override
            public void localDeviceAdded(org.jupnp.registry.Registry r, org.jupnp.model.meta.LocalDevice d) {
                listener.localDeviceAdded(Registry.this, new LocalDevice(d));
            }

            @Override
            public void localDeviceRemoved(org.jupnp.registry.Registry r, org.jupnp.model.meta.LocalDevice d) {
                listener.localDeviceRemoved(Registry.this, new LocalDevice(d));
            }
        });
    }

    public void shutdown() {
        registry.shutdown();
    }
}
