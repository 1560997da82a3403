/*
 * Runnable that passes its stored bitmap, cast to Bitmap, with the button from
 * IotoService.getButtonRef(service).get(), to the service's callback.onBitmapLoaded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageButton;

class BitmapDisplayRunnable implements Runnable {

    final IotoService service;
    final Object bitmap;

    BitmapDisplayRunnable(IotoService iotoService, Object bitmap) {
        this.service= iotoService;
        this.bitmap=bitmap;
    }
    public void run() {
        service.callback.onBitmapLoaded((ImageButton) IotoService.getButtonRef(service).get(), (Bitmap) bitmap);
    }
}
