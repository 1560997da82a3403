// Replacement for Cling 1's org.teleal.cling.support.model.container.Container (not served): a container
// of the media server's tree, with its child containers and items; written out as org.jupnp's.
package org.teleal.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

public class Container extends DIDLObject {

    protected Integer childCount;
    protected boolean searchable;
    protected List<Container> containers = new ArrayList<Container>();
    protected List<Item> items = new ArrayList<Item>();

    public Container() {
    }

    public Container(String id, String parentID, String title, String creator, DIDLObject.Class clazz,
            Integer childCount) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.clazz = clazz;
        this.childCount = childCount;
    }

    public Integer getChildCount() {
        return childCount;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public List<Container> getContainers() {
        return containers;
    }

    public Container addContainer(Container container) {
        containers.add(container);
        return this;
    }

    public List<Item> getItems() {
        return items;
    }

    public Container addItem(Item item) {
        items.add(item);
        return this;
    }

    /**
     * Child containers and items in the lists are not copied into the result.
     */
    public org.jupnp.support.model.container.Container toJupnp() {
        org.jupnp.support.model.container.Container container = new org.jupnp.support.model.container.Container(id,
                parentID, title, creator, clazz, childCount);
        container.setRestricted(restricted);
        container.setSearchable(searchable);
        if (writeStatus != null) {
            container.setWriteStatus(org.jupnp.support.model.WriteStatus.valueOf(writeStatus.name()));
        }
        return container;
    }
}
