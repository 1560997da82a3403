/*
 * Builds one process-wide LRU cache of Bitmaps keyed by String, sized to a fifth of the app's
 * memory class in bytes. Each entry is weighed by its pixel byte count, so the limit is in bytes.
 */
package org.videolan.libvlc;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

public class BitmapCache {

    private static BitmapCache instance = null;

	private final LruCache<String, Bitmap> bitmapCache;

    public static BitmapCache getInstance() {
        if(instance == null)
            instance  = new BitmapCache();
        return instance;
    }

    private BitmapCache() {
        final ActivityManager mgr = (ActivityManager)VLCApplication.a().getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = mgr.getMemoryClass();
        // memClass is in megabytes; for example 64 gives 1024*1024*64/5 = 13421772 bytes.
        final int cacheSize = 1024 * 1024 * memClass / 5;
        Log.d("VLC/BitmapCache", "LRUCache size sets to " + cacheSize);
		bitmapCache = new LruCache<String, Bitmap>(cacheSize){
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmapSize(key,bitmap);
			}
        };
	}

    protected int bitmapSize(String key, Bitmap bitmap) {
		// Row stride times height, so each entry's weight uses the same byte units as cacheSize.
		return bitmap.getRowBytes()*bitmap.getHeight();
	}

    public void clearCache() {
        bitmapCache.evictAll();
    }
}
