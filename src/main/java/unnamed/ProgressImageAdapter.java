/*
 * Exposes the controller's imageUrls list to ImageWorker, giving each URL by position and the
 * list's size.
 */
package unnamed;

import com.solide.imagelibs.ImageWorker;

class ProgressImageAdapter extends ImageWorker.ImageWorkerAdapter {

	ProgressImageAdapter(ProgressPanelController controller) {
		AdapterImpl = controller;
	}

	@Override
	public Object getItem(int position) {
		return AdapterImpl.imageUrls.get(position);
	}

	@Override
	public int getSize() {
		return AdapterImpl.imageUrls.size();
	}
	
    final ProgressPanelController AdapterImpl;
}
