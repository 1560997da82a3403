// Replacement for CyberLink's org.cybergarage.upnp.std.av.controller.MediaController (its std.av part is
// not served): a control point (the served CyberLink core) that lists the media renderers and servers
// it found, browses servers' ContentDirectory and drives renderers' AVTransport and RenderingControl.
// play, pause, stop, setVolume and Seek are reached by reflection under these exact names and
// parameter classes.
package org.cybergarage.upnp.std.av.controller;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.xml.Node;

public class MediaController extends ControlPoint {

    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";
    private String metadata = "";

    public DeviceList getRendererDeviceList() {
        return devicesOfType("MediaRenderer");
    }

    public DeviceList getServerDeviceList() {
        return devicesOfType("MediaServer");
    }

    @SuppressWarnings("unchecked")
    private DeviceList devicesOfType(String type) {
        DeviceList all = getDeviceList();
        DeviceList devices = new DeviceList();
        for (int i = 0; i < all.size(); i++) {
            if (all.getDevice(i).getDeviceType().contains(type)) {
                devices.add(all.getDevice(i));
            }
        }
        return devices;
    }

    /** The DIDL-Lite metadata sent with the next URI that play(Device, String) sets. */
    public void setMetadata(String metadata) {
        this.metadata = metadata == null ? "" : metadata;
    }

    /** Posts the action with the argument name/value pairs (InstanceID 0 outside ContentDirectory); null on failure. */
    private Action post(Device device, String serviceType, String name, String... arguments) {
        Service service = device == null ? null : device.getService(serviceType);
        Action action = service == null ? null : service.getAction(name);
        if (action == null) {
            return null;
        }
        if (!CONTENT_DIRECTORY.equals(serviceType)) {
            action.setArgumentValue("InstanceID", "0");
        }
        for (int i = 0; i + 1 < arguments.length; i += 2) {
            action.setArgumentValue(arguments[i], arguments[i + 1]);
        }
        return action.postControlAction() ? action : null;
    }

    /** The output values in the order of the service's description; null on failure. */
    private String[] outputs(Action action) {
        if (action == null) {
            return null;
        }
        ArgumentList out = action.getOutputArgumentList();
        String[] values = new String[out.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = out.getArgument(i).getValue();
        }
        return values;
    }

    public String[] getTransportInfo(Device device) {
        return outputs(post(device, AV_TRANSPORT, "GetTransportInfo"));
    }

    public String[] getPositionInfo(Device device) {
        return outputs(post(device, AV_TRANSPORT, "GetPositionInfo"));
    }

    public String[] getVolume(Device device) {
        return outputs(post(device, RENDERING_CONTROL, "GetVolume", "Channel", "Master"));
    }

    public String[] getVolumeDBRange(Device device) {
        return outputs(post(device, RENDERING_CONTROL, "GetVolumeDBRange", "Channel", "Master"));
    }

    public boolean play(Device device, String url) {
        return post(device, AV_TRANSPORT, "SetAVTransportURI", "CurrentURI", url, "CurrentURIMetaData", metadata) != null
                && play(device);
    }

    public boolean play(Device device) {
        return post(device, AV_TRANSPORT, "Play", "Speed", "1") != null;
    }

    public boolean pause(Device device) {
        return post(device, AV_TRANSPORT, "Pause") != null;
    }

    public boolean stop(Device device) {
        return post(device, AV_TRANSPORT, "Stop") != null;
    }

    public boolean setVolume(Device device, Integer volume) {
        return post(device, RENDERING_CONTROL, "SetVolume", "Channel", "Master", "DesiredVolume", String.valueOf(volume)) != null;
    }

    public boolean Seek(Device device, String unit, String target) {
        return post(device, AV_TRANSPORT, "Seek", "Unit", unit, "Target", target) != null;
    }

    /** The DIDL-Lite root of a Browse answer, or null. */
    private Node browse(Device device, String objectID, String flag, String filter, int start, int count, String sort) {
        Action action = post(device, CONTENT_DIRECTORY, "Browse", "ObjectID", objectID, "BrowseFlag", flag, "Filter",
                filter, "StartingIndex", String.valueOf(start), "RequestedCount", String.valueOf(count), "SortCriteria", sort);
        try {
            return action == null ? null : UPnP.getXMLParser().parse(action.getArgumentValue("Result"));
        } catch (Exception e) {
            return null;
        }
    }

    /** The container or item element that describes the object, or null. */
    public Node browseMetaData(Device device, String objectID, String filter, int start, int count, String sort) {
        Node didl = browse(device, objectID, "BrowseMetadata", filter, start, count, sort);
        return didl == null || didl.getNNodes() == 0 ? null : didl.getNode(0);
    }

    /** Adds the object's children to parent; recursive also browses into the child containers. */
    public void browse(ContainerNode parent, Device device, String objectID, boolean recursive, int start, int count) {
        Node didl = browse(device, objectID, "BrowseDirectChildren", "*", start, count, "");
        for (int i = 0; didl != null && i < didl.getNNodes(); i++) {
            ContentNode node = "container".equals(didl.getNode(i).getName()) ? new ContainerNode() : new ItemNode();
            node.set(didl.getNode(i));
            parent.addContentNode(node);
            if (recursive && node.isContainerNode()) {
                browse((ContainerNode) node, device, node.getID(), true, 0, count);
            }
        }
    }
}
