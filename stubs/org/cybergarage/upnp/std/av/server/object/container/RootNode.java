// Replacement for CyberLink's org.cybergarage.upnp.std.av.server.object.container.RootNode (not served):
// the root container, object "0".
package org.cybergarage.upnp.std.av.server.object.container;

public class RootNode extends ContainerNode {

    public RootNode() {
        setID(0);
        setParentID(-1);
        setTitle("root");
    }
}
