/*
 * An access-ordered map of soft bitmap references that, when accessOrder is true, drops its least
 * recently accessed entry once it holds more than 15; with accessOrder false, the oldest inserted
 * entry is dropped instead.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftBitmapMap extends LinkedHashMap<String, SoftReference<Bitmap>> {

  final ImageMemoryCache outer;

  SoftBitmapMap(final ImageMemoryCache outer, int capacity, float load, boolean accessOrder) {
    super(capacity, load, accessOrder);
    this.outer = outer;
  }
  
  private static final long serialVersionUID = 6040103833179403725L;

  @Override
  protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
    // Checked after each insertion, so the map settles at 15 entries and a 16th put removes the
    // eldest.
    return size() > 15;
  }

}
