package com.solide.imagelibs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.utils.IoUtils;

/**
 * Part of the replacement for the image fetch/cache library com.solide.imagelibs (outside code that no
 * registry serves): an ImageResizer that first downloads http(s) images into the disk cache of its
 * ImageCache (when it has one), under the file that DiskLruCache.createFilePath names for the key, and decodes that file.
 * A file already there is not fetched again.
 */
public class ImageFetcher extends ImageResizer {

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
    }

    @Override
    protected Bitmap processBitmap(Object data) throws IOException {
        String url = String.valueOf(data);
        Scheme scheme = Scheme.ofUri(url);
        if (scheme != Scheme.HTTP && scheme != Scheme.HTTPS || getImageCache() == null) {
            return super.processBitmap(data);
        }
        String key = getKey(data);
        DiskLruCache diskCache = getImageCache().getDiskCache();
        File file = diskCache.get(key);
        if (!file.exists()) {
            File part = new File(file.getPath() + ".part");
            InputStream in = downloader.getStream(url, null);
            try {
                OutputStream out = new FileOutputStream(part);
                try {
                    IoUtils.copyStream(in, out);
                } finally {
                    out.close();
                }
            } finally {
                IoUtils.closeSilently(in);
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't store " + file);
            }
            diskCache.put(key, file);
        }
        return decodeSampledBitmap(file.getPath());
    }
}
