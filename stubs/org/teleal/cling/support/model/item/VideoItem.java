// Replacement for Cling 1's org.teleal.cling.support.model.item.VideoItem (not served).
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.Res;

/**
 * Unlike Cling's VideoItem, it has no other constructors and no genre, actor or description
 * accessors.
 */
public class VideoItem extends Item {

    public VideoItem(String id, String parentID, String title, String creator, Res... resources) {
        super(id, parentID, title, creator, "object.item.videoItem", resources);
    }
}
