// Replacement for Cling 1's org.teleal.cling.model.meta.ManufacturerDetails (not served): org.jupnp's.
package org.teleal.cling.model.meta;

public class ManufacturerDetails extends org.jupnp.model.meta.ManufacturerDetails {

    public ManufacturerDetails(String manufacturer, String manufacturerURI) {
        super(manufacturer, manufacturerURI);
    }
}
