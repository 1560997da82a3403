package unnamed;

import java.util.HashMap;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;

/**
 * this class can respond objects (Items and Containers) depending on different Object IDs
 */
public class EntryRegistry
{
	// id of Audio container
	public static String AUDIO_CONTAINER_ID = "8";
	// id of Videos container
	public static String VIDEO_CONTAINER_ID = "10000";
	// id of Images container
	public static String IMAGE_CONTAINER_ID = "20000";
	
	/**
	 * This must be declared before rootEntry, because createRoot() writes into the map during
	 * static initialisation; swapping them gives a NullPointerException.
	 */
	private static HashMap<String, MediaEntry2>	entries = new HashMap<String, MediaEntry2>();
	private static MediaEntry2					rootEntry = createRoot();
	
	/**
	 * registers an entry with an object ID, so that it can be found with {@link EntryRegistry#find(String)}
	 * @param objectId object ID of the entry
	 * @param entry the entry to register
	 */
	public static void register (String objectId, MediaEntry2 entry)
	{
		// Registering an ID that already exists replaces the earlier entry.
		entries.put(objectId, entry);
	}
	
	/**
	 * creates the root entry of device 
	 * @return the root entry
	 */
	protected static MediaEntry2 createRoot ()
	{
		// create the root entry
		Container item = new Container();
		// In ContentDirectory, "0" is the root object ID, and "-1" marks it as having no parent.
		item.setId("0");
		item.setParentID("-1");
		item.setTitle("Root");
		item.setCreator("Sampleworks Digital Media Server");
		item.setClazz(new DIDLObject.Class("object.container"));
		item.setRestricted(true);
		item.setSearchable(false);
		// The root starts with zero children, and browse reports this count as both returned and
		// total.
		item.setChildCount(0);
		
		MediaEntry2 e = new MediaEntry2("0", item);
		entries.put("0", e);
		
		return e;
	}
	
	/**
	 * locates an entry by the entry object ID
	 * @param objectId object ID of the entry
	 * @return the entry wrapper (@see MediaEntry2), or null if no such entry exists.
	 */
	public static MediaEntry2 find( String objectId )
	{
		return entries.containsKey(objectId) ? entries.get(objectId) : null;
	}
	
	/**
	 * returns the root of registry
	 * @return the root container
	 */
	public static MediaEntry2 getRoot()
	{
		return rootEntry;
	}
	
	/**
	 * determines if the registry contains a specific entry
	 * @param objectId object ID of the entry
	 * @return true if the entry with objectId does exist, false otherwise
	 */
	public static boolean contains( String objectId )
	{
		return entries.containsKey(objectId);
	}
	
	/**
	 * clears up all entries and restore to the default state
	 */
	public static void clear()
	{
		entries.clear();
		// The root is re-created so that ID "0" still resolves after clearing.
		rootEntry = createRoot ();
	}
}
