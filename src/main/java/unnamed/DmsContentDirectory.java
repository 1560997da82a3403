package unnamed;

import android.util.Log;

import org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.teleal.cling.support.contentdirectory.ContentDirectoryErrorCode;
import org.teleal.cling.support.contentdirectory.ContentDirectoryException;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.SortCriterion;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

// ContentDirectory service of a Media Server
public class DmsContentDirectory extends AbstractContentDirectoryService
{    
	/**
	 * callback interface for operations that report their result later
	 */
	public interface ResultListener
	{
		/**
		 * called when an operation is done
		 * @param errno the error number of the operation
		 */
		public void onResult( int errno );
	}
	
	public DmsContentDirectory( )
	{
	}
	
	/**
	 * browses the entry registered under the given object ID
	 * @param objectId container ID
	 * @param startIndex
	 * @param requestedCount
	 * @return
	 * @throws ContentDirectoryException
	 */
	@Override
	public BrowseResult browse(String objectId, BrowseFlag flag,
			String filter, long startIndex, 
			long requestedCount, SortCriterion[] orderby)
			throws ContentDirectoryException
	{
		try
		{
			BrowseResult result = null;
			
			DIDLContent didl = new DIDLContent();
	
			// An unknown ID gives an empty result with zero counts rather than an error.
			MediaEntry2 e = EntryRegistry.find(objectId);
			Log.v ("DMS-CDS", "someone's browsing id: " + objectId);
			if (e == null)
			{
				result = new BrowseResult("", 0, 0);
			}
			else if (e.isItem())
			// that have no child. requested to return only the metadata
			{
				// An item has no children, so either browse flag returns only its own metadata,
				// counted as 1 returned of 1 total.
				didl.addItem (e.getItem());
				Log.v("DMS-CDS", "returing item: " + e.getItem().getTitle());
				
				DIDLParser parser = new DIDLParser();
				// for returning
				String didlStr = parser.generate(didl);
				result = new BrowseResult(didlStr, 1, 1);
			}
			else if ( flag == BrowseFlag.METADATA )
			{
				didl.addContainer (e.getContainer());
				Log.v("DMS-CDS", "returning metadata of container: " + e.getContainer().getTitle());
				
				try
				{
					DIDLParser parser = new DIDLParser();
					// for returning
					String didlStr = parser.generate(didl);
					result = new BrowseResult(didlStr, 1, 1);
				}
				catch (Exception e1) {
					// If generation fails, result stays null and null is returned.
					e1.printStackTrace();
				}
			}
			else
			{
				// Child containers are added before child items. The children from the starting index
				// on are returned; the returned count is how many were added and the total comes from
				// the container's childCount.
				long index = 0, returned = 0;
				for (Container c : e.getContainer().getContainers())
				{
					if (index++ < startIndex) continue;
					didl.addContainer (c);
					returned++;
					Log.e ("DMS-CDS", "getting child container: " + c.getTitle());
				}
				
				for (Item i : e.getContainer().getItems())
				{
					if (index++ < startIndex) continue;
					didl.addItem (i);
					returned++;
					Log.e ("DMS-CDS", "getting child item: " + i.getTitle());
				}
				
				try
				{
					DIDLParser parser = new DIDLParser();
					// for returning
					String didlStr = parser.generate(didl);
					result = new BrowseResult(didlStr, returned, e.getContainer().getChildCount());
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			return result;
		}
		catch (Exception ex)
		{
			// Any other failure is reported as CANNOT_PROCESS with the exception text.
			throw new ContentDirectoryException(
					ContentDirectoryErrorCode.CANNOT_PROCESS, ex.toString());
		}
	}
	
	@Override
	public BrowseResult search(String containerID, String searchCriteria,
			String filter, long firstResult, long maxResults,
			SortCriterion[] orderby) throws ContentDirectoryException
	{
		BrowseResult r = super.search(containerID, searchCriteria, filter, firstResult, maxResults, orderby);
		return r;
	}
	
	/**
	 * Changing the SystemUpdateID tells control points that the content may have changed.
	 */
	public void notifySystemUpdate ()
	{
		changeSystemUpdateID();
	}
}
