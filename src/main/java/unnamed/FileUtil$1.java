/*
 * An LruCache that keeps a FileUtil reference and sizes each entry by AppState.getBitmapSize of
 * its bitmap value. Keys are cast to String and values to Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class FileUtil$1 extends LruCache {

    final FileUtil this$0;

    FileUtil$1(FileUtil fileutil, int i)
    {
        super(i);
        this$0 = fileutil;
    }

    @Override
    protected int sizeOf(Object obj, Object obj1)
    {
        return bitmapSize((String)obj, (Bitmap)obj1);
    }

    protected int bitmapSize(String s, Bitmap bitmap)
    {
        return AppState.getBitmapSize(bitmap);
    }
}
