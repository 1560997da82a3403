/*
 * Delivers the bitmap carried in a worker thread's message to an ImageView callback on this
 * handler's looper thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageViewHandler extends Handler {
	final TouchPadListener listener;
	final ImageView imageView;
	final TouchPadListener.ImageViewCallback callback;

	ImageViewHandler(TouchPadListener asyncBitmapLoader, ImageView imageView, TouchPadListener.ImageViewCallback callback) {
		this.listener = asyncBitmapLoader;
		this.imageView = imageView;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message message) {
		// Any message is treated as a result; nothing happens when the view or the callback is
		// null.
		if(imageView != null && callback != null)
			callback.onImageViewLoaded(imageView, (Bitmap) message.obj);
	}
}
