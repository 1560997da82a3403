/*
 * An LruCache that keeps a DateUtil reference and sizes each entry by
 * AsyncBitmapLoader.scaleBitmap of its bitmap value. Its capacity i is counted in those units.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class DateUtil$1 extends LruCache {

    final DateUtil this$0;

    DateUtil$1(DateUtil datautil, int i)
    {
        super(i);
        this$0 = datautil;
    }

    @Override
    protected int sizeOf(Object obj, Object obj1)
    {
        return bitmapSize((String)obj, (Bitmap)obj1);
    }

    protected int bitmapSize(String path, Bitmap bitmap)
    {
        return AsyncBitmapLoader.scaleBitmap(bitmap);
    }
}
