// Replacement for CyberLink's org.cybergarage.upnp.std.av.renderer.MediaRenderer (its std.av part is not
// served): a UPnP MediaRenderer device on the served CyberLink core, with AVTransport, RenderingControl
// and ConnectionManager. It describes the actions; what they do is up to the ActionListener set on it.
package org.cybergarage.upnp.std.av.renderer;

import java.util.UUID;

import org.cybergarage.upnp.Device;

public class MediaRenderer extends Device {

    /**
     * The standard AVTransport:1, RenderingControl:1 and ConnectionManager:1 services also require
     * actions not described here, such as GetMediaInfo, GetTransportSettings, ListPresets,
     * SelectPreset and GetCurrentConnectionIDs, so a control point calling one finds no such
     * action on this device.
     */
    private static final String[][] SERVICES = {
        { "AVTransport", "SetAVTransportURI:InstanceID,CurrentURI,CurrentURIMetaData:", "Play:InstanceID,Speed:",
            "Pause:InstanceID:", "Stop:InstanceID:", "Seek:InstanceID,Unit,Target:",
            "GetTransportInfo:InstanceID:CurrentTransportState,CurrentTransportStatus,CurrentSpeed",
            "GetPositionInfo:InstanceID:Track,TrackDuration,TrackMetaData,TrackURI,RelTime,AbsTime,RelCount,AbsCount" },
        { "RenderingControl", "SetVolume:InstanceID,Channel,DesiredVolume:", "GetVolume:InstanceID,Channel:CurrentVolume",
            "GetVolumeDBRange:InstanceID,Channel:MinValue,MaxValue" },
        { "ConnectionManager", "GetProtocolInfo::Source,Sink" } };

    public MediaRenderer() {
        try {
            StringBuilder services = new StringBuilder();
            for (String[] service : SERVICES) {
                services.append("<service><serviceType>urn:schemas-upnp-org:service:").append(service[0])
                        .append(":1</serviceType><serviceId>urn:upnp-org:serviceId:").append(service[0])
                        .append("</serviceId><SCPDURL>/").append(service[0]).append(".xml</SCPDURL><controlURL>/")
                        .append(service[0]).append("/control</controlURL><eventSubURL>/").append(service[0])
                        .append("/event</eventSubURL></service>");
            }
            loadDescription("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion>"
                    + "<major>1</major><minor>0</minor></specVersion><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>Media Renderer</friendlyName><manufacturer>CyberGarage</manufacturer>"
                    + "<modelName>MediaRenderer</modelName><UDN>uuid:" + UUID.randomUUID() + "</UDN><serviceList>"
                    + services + "</serviceList></device></root>");
            for (String[] service : SERVICES) {
                getService("urn:schemas-upnp-org:service:" + service[0] + ":1").loadSCPD(scpd(service));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service description of "Name:in,...:out,..." actions. */
    private static String scpd(String[] service) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        for (int i = 1; i < service.length; i++) {
            String[] action = service[i].split(":", -1);
            xml.append("<action><name>").append(action[0]).append("</name><argumentList>");
            for (int direction = 1; direction <= 2; direction++) {
                for (String argument : action[direction].isEmpty() ? new String[0] : action[direction].split(",")) {
                    xml.append("<argument><name>").append(argument).append("</name><direction>")
                            .append(direction == 1 ? "in" : "out").append("</direction><relatedStateVariable>A_ARG_TYPE_")
                            .append(argument).append("</relatedStateVariable></argument>");
                }
            }
            xml.append("</argumentList></action>");
        }
        // The state table is left empty, so the A_ARG_TYPE_ variables the arguments name are never
        // declared and nothing is evented, whereas the standard services declare their state
        // variables and event LastChange.
        return xml.append("</actionList><serviceStateTable/></scpd>").toString();
    }
}
