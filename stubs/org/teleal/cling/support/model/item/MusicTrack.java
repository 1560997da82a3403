// Replacement for Cling 1's org.teleal.cling.support.model.item.MusicTrack (not served): a music track,
// with album and artist, as org.jupnp writes it.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;

public class MusicTrack extends Item {

    public MusicTrack(String id, Container parent, String title, String creator, String album, PersonWithRole artist,
            Res... resources) {
        super(id, parent.getId(), title, creator, "object.item.audioItem.musicTrack", resources);
        if (album != null) {
            addProperty(new Property.UPNP.ALBUM(album));
        }
        if (artist != null) {
            addProperty(new Property.UPNP.ARTIST(artist));
        }
    }
}
