/*
 * Holds one shared LRU cache of bitmaps keyed by URL, reached through getInstance. Creating that
 * instance builds the cache. When external storage is mounted, it also creates an image cache
 * directory and stores it in the static cacheDir; otherwise cacheDir stays null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;

public class BitmapCache
{
	private static BitmapCache instance = null;

    /**
     * 25 * 1024 * 1024 = 26,214,400, counted in whatever unit AppState.getBitmapSize
     * returns.
     */
    private final int maxSize = 25 * 1024 * 1024;
    /**
     * LruCache removes the least recently used entries once the total of the sizeOf values exceeds
     * maxSize.
     */
    private LruCache<String, Bitmap> cache;

    private static Object lock = new Object();

    public static File cacheDir = null;

    //私有的构造方法可以保证外部的类不能通过构造器来实例化
    private BitmapCache () {
        initCache();

        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = new File("/mnt/sdcard/temple/imgCache");
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
        }
    }

    public void initCache() {
        // sizeOf is overridden so that capacity counts AppState.getBitmapSize values rather than
        // entries. Calling initCache again replaces the cache and drops every stored bitmap.
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmapSize(url, bitmap);
            }

            protected int bitmapSize(String url, Bitmap bitmap) {
                return AppState.getBitmapSize(bitmap);
            }
        };
    }

    /***
     * @param url  资源url
     * @param bitmap 图片资源缓存
     */
    public void put(String url, Bitmap bitmap) {
        // Only the first bitmap stored for a URL is kept; a later put with the same key is
        // ignored. The get call here also marks any existing entry as recently used.
        if (get(url) == null)
            cache.put(url, bitmap);
    }

    /***
     * @param url 资源url
     * @return 得到缓存的bitmap资源
     */
    public Bitmap get(String url) {
        return cache.get(url);
    }

    public static BitmapCache getInstance() {
        if(instance == null) {
            synchronized (BitmapCache.class) {
                if( instance == null ) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

}
