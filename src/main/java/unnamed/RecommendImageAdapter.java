/*
 * Exposes the grid adapter's imageUrls list to ImageWorker, giving each URL by position and the
 * list's size.
 */
package unnamed;

import com.solide.imagelibs.ImageWorker;

class RecommendImageAdapter extends ImageWorker.ImageWorkerAdapter {
	final RecommendGridAdapter AdapterImpl;

	RecommendImageAdapter(RecommendGridAdapter gridAdapter) {
		AdapterImpl = gridAdapter;
	}

	@Override
	public Object getItem(int position) {
		return AdapterImpl.imageUrls.get(position);
	}

	@Override
	public int getSize() {
		return AdapterImpl.imageUrls.size();
	}
}
