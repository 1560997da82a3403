/*
 * Callbacks for playback events on a device, each with the device and an error code: progress with
 * a position and URL, state changes with a mask, and resource loading in plain, with-volume,
 * with-status and error forms. It also nests a holder for an item's views and a listener for item
 * selection.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface PlayerListener {

	public abstract void onProgress(DeviceInfo device, int err, int position, String url);

	public abstract void onStateChanged(DeviceInfo device, int err, String state, int mask);

	public abstract void onResourceLoaded(DeviceInfo device, int err, String state, ResourceInfo info);
	
	public abstract void onResourceLoadedWithVolume(DeviceInfo device, int err, String state, ResourceInfo info, int volume);
	
	public abstract void onResourceLoadedWithStatus(DeviceInfo device, int err, String message, ResourceInfo info, int volume, int playStatus);

	public abstract void onResourceError(DeviceInfo device, int err, String state, ResourceInfo info);
	
	/**
	 * A class nested in an interface is implicitly public and static, so it can be created without
	 * any listener instance.
	 */
	public class ItemHolder {
        public TextView title;
        public LinearLayout layout;
        public ImageView poster;
        public ImageView selected;
        
        public ItemHolder() {
		}
	}
	
	 public interface ItemSelectListener {
	        public void onItemSelected(int position, boolean selected);
	 }
}
