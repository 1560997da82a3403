// Replacement for Cling 1's org.teleal.cling.model.DefaultServiceManager (not served): org.jupnp's,
// for a service of this package.
package org.teleal.cling.model;

import org.teleal.cling.model.meta.LocalService;

public class DefaultServiceManager<T> extends org.jupnp.model.DefaultServiceManager<T> {

    @SuppressWarnings("unchecked")
    public DefaultServiceManager(LocalService service, Class<T> serviceClass) {
        super(service.service, serviceClass);
    }
}
