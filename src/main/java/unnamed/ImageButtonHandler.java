/*
 * Delivers the bitmap carried in a worker thread's message to an ImageButton callback on this
 * handler's looper thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;

class ImageButtonHandler extends Handler {
	final TouchPadListener listener;
	final ImageButton button;
	final TouchPadListener.ImageButtonCallback callback;

	ImageButtonHandler(TouchPadListener asyncBitmapLoader, ImageButton button, TouchPadListener.ImageButtonCallback callback) {
		this.listener = asyncBitmapLoader;
		this.button = button;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message message) {
		// Any message is treated as a result; nothing happens when the button or the callback is
		// null.
		if(button != null && callback != null)
			callback.onImageButtonLoaded(button, (Bitmap) message.obj);
	}
}
