package com.solide.imagelibs;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.utils.IoUtils;

/**
 * Part of the replacement for the image fetch/cache library com.solide.imagelibs (outside code that no
 * registry serves): decodes an image from a path or URI, sampled down so that it is not much larger
 * than the given size. Universal Image Loader's downloader opens the files, content URIs and URLs.
 */
public class ImageResizer extends ImageWorker {

    protected final int imageSize;
    protected final BaseImageDownloader downloader;

    public ImageResizer(Context context, int imageSize) {
        super(context);
        this.imageSize = imageSize;
        downloader = new BaseImageDownloader(context);
    }

    @Override
    protected Bitmap processBitmap(Object data) throws IOException {
        return decodeSampledBitmap(String.valueOf(data));
    }

    /** Decodes uri (a plain path is a file) at the largest power-of-two reduction that still covers imageSize. */
    protected Bitmap decodeSampledBitmap(String uri) throws IOException {
        if (Scheme.ofUri(uri) == Scheme.UNKNOWN) {
            uri = Scheme.FILE.wrap(uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= imageSize && options.outHeight / (sampleSize * 2) >= imageSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(uri, options);
    }

    private Bitmap decode(String uri, BitmapFactory.Options options) throws IOException {
        InputStream in = downloader.getStream(uri, null);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            IoUtils.closeSilently(in);
        }
    }
}
