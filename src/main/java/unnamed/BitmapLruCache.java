/*
 * An LRU bitmap cache that counts size in kilobytes and passes each bitmap it drops, whether
 * evicted, removed or replaced, into the shared soft-reference map from
 * ImageMemoryCache.getSoftCache(), where it stays reachable until the garbage collector clears it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache<String, Bitmap> {

  final ImageMemoryCache outer;

  BitmapLruCache(ImageMemoryCache outer, int maxSize) {
    super(maxSize);
    this.outer = outer;
  }

  @Override
  protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
    onEntryEvicted(evicted, key, oldValue, newValue);
  }

  @Override
  protected int sizeOf(String key, Bitmap value) {
    return getBitmapSize(key, value);
  }

  @SuppressLint("NewApi")
  protected int getBitmapSize(String key, Bitmap value) {
    // Size is in whole kilobytes, rounded down, so maxSize must be in kilobytes too; a 100x100
    // ARGB_8888 bitmap takes 40000 bytes and counts as 39.
    return value.getByteCount() / 1024;
  }

  protected void onEntryEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
    // The evicted flag is ignored, so a put that replaces a key or an explicit remove also sends
    // the old bitmap to the soft map.
    if (oldValue != null) {
      ImageMemoryCache.getSoftCache().put(key, new SoftReference<Bitmap>(oldValue));
    }
  }

}
