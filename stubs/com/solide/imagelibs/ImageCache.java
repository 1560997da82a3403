package com.solide.imagelibs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Part of the replacement for the image fetch/cache library com.solide.imagelibs (outside code that no
 * registry serves): a memory cache of decoded bitmaps and a disk cache of fetched files, both under
 * the name of its ImageCacheParams. Screens that give the same name share one cache.
 */
public class ImageCache {

    private static final int DISK_CACHE_BYTES = 10 * 1024 * 1024;
    private static final Map<String, ImageCache> caches = new HashMap<String, ImageCache>();

    private final LruMemoryCache memoryCache;
    private final DiskLruCache diskCache;

    /** What a cache is made with: its name, which is also its disk folder's name. */
    public static class ImageCacheParams {
        public final String uniqueName;

        public ImageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }
    }

    private ImageCache(File directory) {
        memoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
        diskCache = new DiskLruCache(directory, DISK_CACHE_BYTES);
    }

    /** The cache of that name, made on the first call. */
    public static synchronized ImageCache findOrCreateCache(FragmentActivity activity, ImageCacheParams params) {
        File directory = DiskLruCache.getDiskCacheDir(activity, params.uniqueName);
        ImageCache cache = caches.get(directory.getPath());
        if (cache == null) {
            cache = new ImageCache(directory);
            caches.put(directory.getPath(), cache);
        }
        return cache;
    }

    Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    void addBitmapToMemCache(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    DiskLruCache getDiskCache() {
        return diskCache;
    }

    /** Empties the memory and the disk cache. */
    public void clearCaches() {
        memoryCache.clear();
        diskCache.clear();
    }

    /** Empties the memory cache only; fetched files stay on disk. */
    public void clearMemoryCahce() {
        memoryCache.clear();
    }
}
