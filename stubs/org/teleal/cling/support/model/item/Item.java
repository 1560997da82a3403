// Replacement for Cling 1's org.teleal.cling.support.model.item.Item (not served): org.jupnp's.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.Res;

/**
 * Extends org.jupnp's Item, not this package's DIDLObject, unlike Cling 1's.
 */
public class Item extends org.jupnp.support.model.item.Item {

    public Item(String id, String parentID, String title, String creator, String upnpClass, Res... resources) {
        super(id, parentID, title, creator, new org.jupnp.support.model.DIDLObject.Class(upnpClass));
        for (Res resource : resources) {
            addResource(resource);
        }
    }
}
