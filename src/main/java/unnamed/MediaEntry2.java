/*
 * Wraps one node of the media server tree as either a Container or an Item, picked by the
 * constructor used. The hasItem flag records that choice, so callers check isItem before calling
 * getItem or getContainer.
 */
package unnamed;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * wraps an entry in a Media Server's tree, which can be either an Item or a Container.
 */
public class MediaEntry2
{
	private String objectId;
	private String parentId;
	private Item item;
	private Container container;
	private boolean hasItem;
	
	public MediaEntry2 ( String objectId, Container container )
	{
		this.objectId = objectId;
		this.container = container;
		this.parentId = null;
		this.hasItem = false;
	}
	
	public MediaEntry2 ( String objectId, Item item, String parentId )
	{
		this.objectId = objectId;
		this.item = item;
		this.parentId = parentId;
		this.hasItem = true;
	}
	
	public Container getContainer()
	{
		return container;
	}
	
	public String getParentId()
	{
		// A parent ID is reported only for item entries, because the container constructor stores
		// none.
		return hasItem && parentId != null ? parentId : null;
	}
	
	public Item getItem()
	{
		return item;
	}
	
	public boolean isItem()
	{
		return hasItem;
	}
}
