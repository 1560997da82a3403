// Replacement for Cling 1's org.teleal.cling.model.meta.LocalService (not served): org.jupnp's local
// service.
package org.teleal.cling.model.meta;

import org.jupnp.model.ServiceManager;

public class LocalService {

    @SuppressWarnings("rawtypes")
    public final org.jupnp.model.meta.LocalService service;

    @SuppressWarnings("rawtypes")
    public LocalService(org.jupnp.model.meta.LocalService service) {
        this.service = service;
    }

    @SuppressWarnings("unchecked")
    public void setManager(ServiceManager<?> manager) {
        service.setManager(manager);
    }
}
