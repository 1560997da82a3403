/*
 * Image-loading listener bound to a LocalImageFragment that only logs failures, turning the
 * FailReason type into a short message; its start and complete callbacks do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class LocalImageLoadingListener extends SimpleImageLoadingListener {
    final LocalImageFragment fragment;

    LocalImageLoadingListener(LocalImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Stays null for any failure type the switch does not list, and is then logged as "null".
        String message = null;
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }
        // Logs under the "NetImgFolderActivity" tag, not a tag named after this class.
        Log.e("NetImgFolderActivity", "[onLoadingFailed] fail type:" + message);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }


}
