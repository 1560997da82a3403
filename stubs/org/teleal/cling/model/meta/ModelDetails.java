// Replacement for Cling 1's org.teleal.cling.model.meta.ModelDetails (not served): org.jupnp's.
package org.teleal.cling.model.meta;

public class ModelDetails extends org.jupnp.model.meta.ModelDetails {

    public ModelDetails(String modelName, String modelDescription, String modelNumber) {
        super(modelName, modelDescription, modelNumber);
    }
}
