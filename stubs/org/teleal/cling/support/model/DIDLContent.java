// Replacement for Cling 1's org.teleal.cling.support.model.DIDLContent (not served): org.jupnp's, which
// also takes the containers of this package.
package org.teleal.cling.support.model;

import org.teleal.cling.support.model.container.Container;

public class DIDLContent extends org.jupnp.support.model.DIDLContent {

    public DIDLContent addContainer(Container container) {
        addContainer(container.toJupnp());
        return this;
    }
}
