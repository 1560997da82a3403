/*
 * Exposes the grid's imagePaths list to ImageWorker by index and size, reading the list afresh on
 * every call; the list must be non-null.
 */
package unnamed;

import com.solide.imagelibs.ImageWorker;

class LocalImageWorkerAdapter extends ImageWorker.ImageWorkerAdapter {

    final LocalImageGrid grid;
	LocalImageWorkerAdapter(LocalImageGrid localimagegrid)
	{
        super();
        grid = localimagegrid;	        
	}

	@Override
	public Object getItem(int i)
	{
		return grid.imagePaths.get(i);
	}

	@Override
	public int getSize()
	{
		return grid.imagePaths.size();
	}
	
}
