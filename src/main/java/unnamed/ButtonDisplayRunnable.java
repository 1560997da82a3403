/*
 * Runnable that calls loader.bitmap.a with the ImageButton from
 * ImageViewDiskLoader.getButtonRef(loader).get() and its stored object cast to Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageButton;

class ButtonDisplayRunnable implements Runnable {

    final ImageViewDiskLoader loader;
    final Object bitmap;

    ButtonDisplayRunnable(ImageViewDiskLoader loader, Object bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    public void run() {
        loader.bitmap.a((ImageButton) ImageViewDiskLoader.getButtonRef(loader).get(), (Bitmap) bitmap);
    }
}
