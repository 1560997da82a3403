package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

/**
 * ImageLoadTask for usual image view
 */
public class ImageViewDiskLoader extends LoadTask {

    ImageView imageView = null;
    Bitmap bitmap = null;
    String url;
    ImageCache2 callback;

    /**
     * @param imageView this referenced view
     * @param url       this view's url
     * @param callback  cache that receives the loaded bitmap
     */
    public ImageViewDiskLoader(ImageView imageView, String url, ImageCache2 callback) {
        this.imageView = imageView;
        this.url = url;
        this.callback = callback;
        if (imageView != null) {
            // The key comes from the view's toString, so tasks for the same view share a key. A
            // null view gets an empty key.
            setKey(imageView.toString());
        } else {
            setKey("");
        }
    }

    @Override
    public void load() {
        /**
         * 先从sdcard找图片如果有直接显示如果没有从网络捞
         */
        String fileName = AppConfig2.md5(url);
        String filepath  = AppConfig2.sessionDirPath + File.separator + fileName;

        File file = new File(AppConfig2.sessionDirPath, fileName);
        if (file.exists()) {
            // Disk hits are decoded downsampled to 110x145 bounds, as are network results below.
            bitmap = HttpUtils.decodeSampledBitmap(filepath, 110, 145);

            // Only bitmaps with a positive width go into the cache.
            if (bitmap != null && bitmap.getWidth() > 0) callback.put(url, bitmap);
            Log.i("tagckb","yyyyyyyyy  setImageFrom -- disk ");
        } else {
            // On a failed download nothing is decoded and bitmap stays null, so display leaves the
            // view unchanged.
            boolean result = HttpUtils.downloadFile(url,AppConfig2.sessionDirPath);
            if (result) {
                bitmap = HttpUtils.decodeSampledBitmap(filepath, 110, 145);
                if (bitmap != null && bitmap.getWidth() > 0) callback.put(url, bitmap);
                Log.i("tagckb","zzzzzzzzz  setImageFrom -- net");
            }
        }
    }

    @Override
    public void display() {
        // The same checks are repeated so that a failed load never replaces the current image.
        if (imageView != null && bitmap != null && bitmap.getWidth()>0) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
