// Replacement for CyberLink's org.cybergarage.upnp.std.av.server.object.ContentNode (its std.av part is
// not served): one object of a ContentDirectory (a container or an item) with its attributes and
// properties, read from or written as DIDL-Lite.
package org.cybergarage.upnp.std.av.server.object;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cybergarage.xml.Node;

public abstract class ContentNode {

    protected final Map<String, String> attributes = new LinkedHashMap<String, String>();
    protected final Map<String, String> properties = new LinkedHashMap<String, String>();

    /** Takes the attributes and properties of a DIDL-Lite container or item element. */
    public void set(Node node) {
        for (int i = 0; i < node.getNAttributes(); i++) {
            attributes.put(node.getAttribute(i).getName(), node.getAttribute(i).getValue());
        }
        for (int i = 0; i < node.getNNodes(); i++) {
            setChild(node.getNode(i));
        }
    }

    protected void setChild(Node child) {
        // Only the element's text is kept, so attributes on a property element are dropped and are
        // not written back by toString; in DIDL-Lite such elements can carry attributes.
        properties.put(child.getName(), child.getValue());
    }

    public String getID() {
        return attributes.get("id");
    }

    public void setID(int id) {
        attributes.put("id", Integer.toString(id));
    }

    public void setParentID(int id) {
        attributes.put("parentID", Integer.toString(id));
    }

    public void setRestricted(int restricted) {
        attributes.put("restricted", Integer.toString(restricted));
    }

    public String getTitle() {
        return properties.get("dc:title");
    }

    public void setTitle(String title) {
        properties.put("dc:title", title);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public boolean isContainerNode() {
        return false;
    }

    public boolean isItemNode() {
        return false;
    }

    protected abstract String getElementName();

    protected void appendChildren(StringBuilder xml) {
        for (Map.Entry<String, String> property : properties.entrySet()) {
            xml.append('<').append(property.getKey()).append('>').append(escape(property.getValue()))
                    .append("</").append(property.getKey()).append('>');
        }
    }

    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder("<").append(getElementName());
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
        }
        xml.append('>');
        appendChildren(xml);
        return xml.append("</").append(getElementName()).append('>').toString();
    }

    protected static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
