// Replacement for CyberLink's org.cybergarage.upnp.std.av.server.object.item.ResourceNode (not served):
// one res of an item, its URL and protocol info.
package org.cybergarage.upnp.std.av.server.object.item;

public class ResourceNode {

    private final String url;
    private final String protocolInfo;

    public ResourceNode(String url, String protocolInfo) {
        this.url = url;
        this.protocolInfo = protocolInfo;
    }

    public String getURL() {
        return url;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }
}
