/*
 * Loads an image from an HTTP URL through the shared AsyncBitmapLoader instance and applies the
 * bitmap either as this view's image or as its background. Each method passes this view, the URL
 * and a callback; the callback is later given a view and a bitmap and decides what to set. The
 * overloads taking an int resource or a Drawable fall back to that default when the bitmap is
 * null, while the plain overloads leave the view as it was.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.AsyncBitmapLoader;

public class ImageViewExt extends ImageView {
    public ImageViewExt(Context context) {
        super(context);
    }

    public ImageViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no default, a null bitmap leaves whatever the view already shows; both the bitmap and
     * the view passed back must be non-null before anything is set.
     */
    public void setImageHttpUrl(String strUrl) {
        AsyncBitmapLoader.getInstance().loadIntoImageView(ImageViewExt.this, strUrl,
                new AsyncBitmapLoader.ImageViewCallback() {
                    @Override
                    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
                        if (bitmap != null) {
                            if (imageView != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
    }

    public void setImageHttpUrl(String strUrl, final int defaultImageRes) {
        AsyncBitmapLoader.getInstance().loadIntoImageView(ImageViewExt.this, strUrl,
                new AsyncBitmapLoader.ImageViewCallback() {
                    @Override
                    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
                        // The view is checked first, so the default is applied whenever a view
                        // comes back, even when loading produced no bitmap.
                        if (imageView != null) {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageResource(defaultImageRes);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as the resource overload; on a null bitmap the given Drawable, which may itself be
     * null, is set instead.
     */
    public void setImageHttpUrl(String strUrl, final Drawable defaultImageDrawable) {
        AsyncBitmapLoader.getInstance().loadIntoImageView(ImageViewExt.this, strUrl,
                new AsyncBitmapLoader.ImageViewCallback() {
                    @Override
                    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
                        if (imageView != null) {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageDrawable(defaultImageDrawable);
                            }
                        }
                    }
                });
    }

    /**
     * The background variants wrap each loaded bitmap in a new BitmapDrawable and replace the
     * whole background rather than the image content.
     */
    public void setBackgroundHttpUrl(String strUrl) {
        AsyncBitmapLoader.getInstance().loadIntoImageView(ImageViewExt.this, strUrl,
                new AsyncBitmapLoader.ImageViewCallback() {
                    @Override
                    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
                        if (bitmap != null) {
                            if (imageView != null) {
                                // The BitmapDrawable(Bitmap) constructor takes no Resources, so
                                // the drawable is not given the screen's density.
                                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        }
                    }
                });
    }

    /**
     * Falls back to setBackgroundResource with the given id when no bitmap arrives, as long as a
     * view is passed back.
     */
    public void setBackgroundHttpUrl(String strUrl, final int defaultImageRes) {
        AsyncBitmapLoader.getInstance().loadIntoImageView(ImageViewExt.this, strUrl,
                new AsyncBitmapLoader.ImageViewCallback() {
                    @Override
                    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
                        if (imageView != null) {
                            if (bitmap != null) {
                                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            } else {
                                imageView.setBackgroundResource(defaultImageRes);
                            }
                        }
                    }
                });
    }

    /**
     * On a null bitmap the given Drawable becomes the background; a null Drawable clears the
     * background instead.
     */
    public void setBackgroundHttpUrl(String strUrl, final Drawable defaultImageDrawable) {
        AsyncBitmapLoader.getInstance().loadIntoImageView(ImageViewExt.this, strUrl,
                new AsyncBitmapLoader.ImageViewCallback() {
                    @Override
                    public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
                        if (imageView != null) {
                            if (bitmap != null) {
                                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            } else {
                                imageView.setBackgroundDrawable(defaultImageDrawable);
                            }
                        }
                    }
                });
    }
}
