// Replacement for CyberLink's org.cybergarage.upnp.std.av.server.object.container.ContainerNode (not
// served): a container and the child objects browsed into it.
package org.cybergarage.upnp.std.av.server.object.container;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.std.av.server.object.ContentNode;

public class ContainerNode extends ContentNode {

    private final List<ContentNode> children = new ArrayList<ContentNode>();

    public void addContentNode(ContentNode node) {
        children.add(node);
    }

    public int getNNodes() {
        return children.size();
    }

    public ContentNode getNode(int index) {
        return children.get(index);
    }

    @Override
    public boolean isContainerNode() {
        return true;
    }

    @Override
    protected String getElementName() {
        return "container";
    }
}
