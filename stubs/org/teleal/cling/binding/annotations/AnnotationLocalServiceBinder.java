// Replacement for Cling 1's org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder (not
// served): org.jupnp's reads the service's annotations.
package org.teleal.cling.binding.annotations;

import org.teleal.cling.model.meta.LocalService;

public class AnnotationLocalServiceBinder {

    /**
     * Declares no LocalServiceBindingException, unlike Cling 1's read.
     */
    public LocalService read(Class<?> clazz) {
        return new LocalService(new org.jupnp.binding.annotations.AnnotationLocalServiceBinder().read(clazz));
    }
}
