// Replacement for CyberLink's org.cybergarage.upnp.std.av.server.object.DIDLLite (not served): a
// DIDL-Lite document of content nodes.
package org.cybergarage.upnp.std.av.server.object;

import java.util.ArrayList;
import java.util.List;

public class DIDLLite {

    private final List<ContentNode> nodes = new ArrayList<ContentNode>();

    public void addContentNode(ContentNode node) {
        nodes.add(node);
    }

    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (ContentNode node : nodes) {
            xml.append(node);
        }
        return xml.append("</DIDL-Lite>").toString();
    }
}
