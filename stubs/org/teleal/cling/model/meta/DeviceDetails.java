// Replacement for Cling 1's org.teleal.cling.model.meta.DeviceDetails (not served): org.jupnp's.
package org.teleal.cling.model.meta;

import org.jupnp.model.types.DLNACaps;
import org.teleal.cling.model.types.DLNADoc;

public class DeviceDetails extends org.jupnp.model.meta.DeviceDetails {

    public DeviceDetails(String friendlyName, ManufacturerDetails manufacturer, ModelDetails model, DLNADoc[] dlnaDocs,
            DLNACaps dlnaCaps) {
        super(friendlyName, manufacturer, model, dlnaDocs, dlnaCaps);
    }
}
