/*
 * An ImageButton with helpers that fetch an image from an http url through the shared
 * AsyncBitmapLoader and apply it either as the image or as the background. Each method passes the
 * loader a callback. The plain variants ignore a null bitmap and keep whatever the button already
 * shows. The others fall back to a resource id, a drawable or, in setBackgroundHttpUrlDefault, a
 * transparent color. Every callback acts on the ImageButton the loader hands back and does nothing
 * if that is null.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import unnamed.AsyncBitmapLoader;

public class ImageButtonExt extends ImageButton {

	public ImageButtonExt(Context context) {
		super(context);
	}
	public ImageButtonExt(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public void setImageHttpUrl(String httpurl) {
		
		AsyncBitmapLoader.getInstance().loadIntoImageButton(this, httpurl, new AsyncBitmapLoader.ImageButtonCallback() {
			
			@Override
			public void onBitmapLoaded(ImageButton imageButton, Bitmap bitmap) {
				// A failed load gives a null bitmap, so the button keeps its previous image.
				if(bitmap == null || imageButton == null){
					return;
				}
				imageButton.setImageBitmap(bitmap);
			}
		});
	}
	/**
	 * Unlike the one-argument version, a failed load replaces whatever was showing with the
	 * defaultId resource.
	 */
	public void setImageHttpUrl(String httpurl,final int defaultId) {
		
		AsyncBitmapLoader.getInstance().loadIntoImageButton(this, httpurl, new AsyncBitmapLoader.ImageButtonCallback() {
			
			@Override
			public void onBitmapLoaded(ImageButton imageButton, Bitmap bitmap) {
				if(imageButton!=null){
					if(bitmap != null)
						imageButton.setImageBitmap(bitmap);
					else
						imageButton.setImageResource(defaultId);
				}
			}
		});
	}
	/**
	 * Same as the resource-id variant, but the fallback is the given drawable.
	 */
	public void setImageHttpUrl(String httpurl, final Drawable defaultDrawable) {
		
		AsyncBitmapLoader.getInstance().loadIntoImageButton(this, httpurl, new AsyncBitmapLoader.ImageButtonCallback() {
			
			@Override
			public void onBitmapLoaded(ImageButton imageButton, Bitmap bitmap) {
				if(imageButton!=null){
					if(bitmap != null)
						imageButton.setImageBitmap(bitmap);
					else
						imageButton.setImageDrawable(defaultDrawable);
				}
			}
		});
	}

	public void setBackgroundHttpUrl(String httpurl) {
		
		AsyncBitmapLoader.getInstance().loadIntoImageButton(this, httpurl, new AsyncBitmapLoader.ImageButtonCallback() {
			
			@Override
			public void onBitmapLoaded(ImageButton imageButton, Bitmap bitmap) {
				if(bitmap == null || imageButton == null){
					return;
				}
				imageButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		});
	}

	/**
	 * A failed load sets the background to the defaultId resource rather than leaving the old
	 * background.
	 */
	public void setBackgroundHttpUrl(String httpurl,final int defaultId) {
		
		AsyncBitmapLoader.getInstance().loadIntoImageButton(this, httpurl, new AsyncBitmapLoader.ImageButtonCallback() {
			
			@Override
			public void onBitmapLoaded(ImageButton imageButton, Bitmap bitmap) {
				if(imageButton!=null){
					if(bitmap != null)
						imageButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
					else
						imageButton.setBackgroundResource(defaultId);
				}
			}
		});
	}
	
	/**
	 * Unlike setBackgroundHttpUrl(String), a failed load clears the background to transparent
	 * instead of keeping the old one.
	 */
	public void setBackgroundHttpUrlDefault(String httpurl) {
		AsyncBitmapLoader.getInstance().loadIntoImageButton(this, httpurl, new AsyncBitmapLoader.ImageButtonCallback() {
			@Override
			public void onBitmapLoaded(ImageButton imageButton, Bitmap bitmap) {
				if(imageButton!=null){
					if(bitmap != null){
						imageButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}else{
						imageButton.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		});
	}

	/**
	 * A failed load sets the background to defaultDrawable.
	 */
	public void setBackgroundHttpUrl(String httpurl, final Drawable defaultDrawable) {
		
		AsyncBitmapLoader.getInstance().loadIntoImageButton(this, httpurl, new AsyncBitmapLoader.ImageButtonCallback() {
			@Override
			public void onBitmapLoaded(ImageButton imageButton, Bitmap bitmap) {
				if(imageButton!=null){
					if(bitmap != null)
						imageButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
					else
						imageButton.setBackgroundDrawable(defaultDrawable);
				}
			}
		});
	}
}
