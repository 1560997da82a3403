package com.solide.imagelibs;

import java.io.File;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Part of the replacement for the image fetch/cache library com.solide.imagelibs (outside code that no
 * registry serves): the disk cache of fetched image files, one folder per cache name, holding at most
 * a size limit and dropping the least recently used files beyond it. Universal Image Loader's
 * size-limited disc cache does the bookkeeping; a file's name is the MD5 of its key.
 */
public class DiskLruCache {

    private static final FileNameGenerator NAMES = new Md5FileNameGenerator();

    private final TotalSizeLimitedDiscCache cache;

    DiskLruCache(File directory, int maxBytes) {
        directory.mkdirs();
        cache = new TotalSizeLimitedDiscCache(directory, NAMES, maxBytes);
    }

    /** The folder of the cache named uniqueName: on external storage when it can be written, else internal. */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(StorageUtils.getCacheDirectory(context), uniqueName);
    }

    /** The path under which the cache in dir stores the file of key. */
    public static String createFilePath(File dir, String key) {
        return new File(dir, NAMES.generate(key)).getAbsolutePath();
    }

    /** The file for key, whether it is stored yet or not. */
    File get(String key) {
        return cache.get(key);
    }

    /** Counts the file that was written for key, dropping older files past the limit. */
    void put(String key, File file) {
        cache.put(key, file);
    }

    void clear() {
        cache.clear();
    }
}
