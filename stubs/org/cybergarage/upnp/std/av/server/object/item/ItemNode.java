// Replacement for CyberLink's org.cybergarage.upnp.std.av.server.object.item.ItemNode (not served): an
// item and its resources.
package org.cybergarage.upnp.std.av.server.object.item;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.xml.Node;

public class ItemNode extends ContentNode {

    private final List<ResourceNode> resources = new ArrayList<ResourceNode>();

    @Override
    protected void setChild(Node child) {
        if ("res".equals(child.getName())) {
            // Only a res element's URL and protocolInfo are kept; other DIDL-Lite res attributes,
            // such as size, duration or resolution, are dropped here.
            resources.add(new ResourceNode(child.getValue(), child.getAttributeValue("protocolInfo")));
        } else {
            super.setChild(child);
        }
    }

    public void setResource(String url, String protocolInfo) {
        resources.clear();
        resources.add(new ResourceNode(url, protocolInfo));
    }

    public ResourceNode getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    @Override
    public boolean isItemNode() {
        return true;
    }

    @Override
    protected String getElementName() {
        return "item";
    }

    @Override
    protected void appendChildren(StringBuilder xml) {
        super.appendChildren(xml);
        for (ResourceNode resource : resources) {
            xml.append("<res protocolInfo=\"").append(escape(resource.getProtocolInfo())).append("\">")
                    .append(escape(resource.getURL())).append("</res>");
        }
    }
}
