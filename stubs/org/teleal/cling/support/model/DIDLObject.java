// Replacement for Cling 1's org.teleal.cling.support.model.DIDLObject (not served): the fields that this
// package's containers set, and the object class.
package org.teleal.cling.support.model;

/**
 * Holds only these fields, with no properties, resources or descriptions, unlike Cling 1's.
 * Container.toJupnp copies them across.
 */
public abstract class DIDLObject {

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected boolean restricted = true;
    protected WriteStatus writeStatus;
    protected Class clazz;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void setWriteStatus(WriteStatus writeStatus) {
        this.writeStatus = writeStatus;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public static class Class extends org.jupnp.support.model.DIDLObject.Class {
        public Class(String value) {
            super(value);
        }
    }
}
