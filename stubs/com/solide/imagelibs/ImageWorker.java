package com.solide.imagelibs;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * Part of the replacement for the image fetch/cache library com.solide.imagelibs (outside code that no
 * registry serves): loads an image into an ImageView off the main thread. The image comes from the
 * memory cache when it holds the key, else the view shows the loading image until the subclass has
 * made the bitmap. A view that is bound to other data meanwhile keeps that other image.
 */
public abstract class ImageWorker {

    private static final String TAG = "ImageWorker";
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The images that a worker loads by position. */
    public static abstract class ImageWorkerAdapter {
        public abstract Object getItem(int position);

        public abstract int getSize();
    }

    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, Object> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());
    private ImageWorkerAdapter adapter;
    private ImageCache imageCache;
    private int loadingImage;
    private OnSubString onSubString;

    protected ImageWorker(Context context) {
        this.context = context;
    }

    public void setAdapter(ImageWorkerAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageWorkerAdapter getAdapter() {
        return adapter;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    /** The drawable that a view shows while its image loads. */
    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setOnSubString(OnSubString onSubString) {
        this.onSubString = onSubString;
    }

    /** Loads the adapter's item at position. */
    public void loadImage(int position, ImageView imageView) {
        loadImage(adapter.getItem(position), imageView);
    }

    /** Loads the image that data (a URL or a path) names. */
    public void loadImage(final Object data, final ImageView imageView) {
        if (data == null) {
            return;
        }
        final String key = getKey(data);
        Bitmap bitmap = imageCache == null ? null : imageCache.getBitmapFromMemCache(key);
        if (bitmap != null) {
            pending.remove(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        pending.put(imageView, data);
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        } else {
            imageView.setImageDrawable(null);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!data.equals(pending.get(imageView))) {
                    return;
                }
                Bitmap loaded = null;
                try {
                    loaded = processBitmap(data);
                } catch (Exception e) {
                    if (Utils.debug) {
                        Log.d(TAG, "can't load " + data, e);
                    }
                }
                if (loaded == null) {
                    return;
                }
                if (imageCache != null) {
                    imageCache.addBitmapToMemCache(key, loaded);
                }
                final Bitmap result = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pending.remove(imageView, data)) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /** The cache key of data: what the OnSubString makes of it, else the data itself. */
    protected String getKey(Object data) {
        String url = String.valueOf(data);
        return onSubString == null ? url : onSubString.onSub(url);
    }

    /** Makes the bitmap of data; runs off the main thread. Null when it can't be had. */
    protected abstract Bitmap processBitmap(Object data) throws Exception;
}
