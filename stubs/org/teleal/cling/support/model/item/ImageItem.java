// Replacement for Cling 1's org.teleal.cling.support.model.item.ImageItem (not served).
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.Res;

public class ImageItem extends Item {

    public ImageItem(String id, String parentID, String title, String creator, Res... resources) {
        super(id, parentID, title, creator, "object.item.imageItem", resources);
    }
}
