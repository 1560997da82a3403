/*
 * Shows a remote image, taking it from an in-memory ImageCache2, from a file in
 * AppConfig2.sessionDirPath named by the md5 of the url, or from a download. setImageHttpUrl
 * decodes that session file if it exists, and otherwise starts a LoadImageTask that downloads and
 * decodes off the main thread. setImageSimple only records the url and cache and clears bitmap, so
 * the next onDraw finds no bitmap and calls setImageFromCache. That method tries the cache and
 * otherwise hands an ImageViewDiskLoader to LoadingService. The url, cache and bitmap fields are
 * shared by all these paths.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.galtedex.imoker.video.LoadingService;

import java.io.File;

import unnamed.AppConfig2;
import unnamed.HttpUtils;
import unnamed.ImageCache2;
import unnamed.ImageViewDiskLoader;

public class CustomImageView extends ImageView {

	String url;
	/**
	 * Counts setImageFromCache attempts since setImageSimple reset it to 0; it bounds how often
	 * onDraw can trigger a reload.
	 */
	int index;
	Bitmap bitmap;
	private ImageCache2 cache;
	
	String cacheFileName;
	String cacheFilePath;
	/**
	 * Set by setImageResource and cleared by setImageBitmap, so onDraw can tell that a resource
	 * image is showing even though bitmap is not set.
	 */
	boolean usingResource = false;
	
	public CustomImageView(Context context) {
		super(context);
	}
	public CustomImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		if(usingResource)
			super.onDraw(canvas);
		
		if(bitmap!=null&&!bitmap.isRecycled())
			super.onDraw(canvas);
		else{
			// bitmap missing or recycled: reload it from the cache
			setImageFromCache(url,cache);
		}
	}


	@Override
	public void setImageBitmap(Bitmap bm) {
		usingResource = false;
		bitmap = bm;
		super.setImageBitmap(bm);
	}
	@Override
	public void setImageResource(int resId) {
		usingResource = true;
		super.setImageResource(resId);
	}


	public void setImageHttpUrl(String httpurl){
		url = httpurl;
		cacheFileName = AppConfig2.md5(url);
		cacheFilePath = AppConfig2.sessionDirPath + File.separator + cacheFileName;
		File file = new File(AppConfig2.sessionDirPath,cacheFileName);
		if(file.exists()){
			Bitmap bitmap = HttpUtils.decodeSampledBitmap(cacheFilePath,110,145);
			setImageBitmap(bitmap);
		}else{
			LoadImageTask loadImageTask = new LoadImageTask();
			loadImageTask.execute(this);
		}
	}

	public void setImageSimple(String httpurl,ImageCache2 bitmapCache){
		
		if(httpurl == null)
			return;
		
		index = 0;
		url = httpurl;
		cache = bitmapCache;
		bitmap = null;
	}
	public void setImageFromCache(String httpurl,ImageCache2 bitmapCache){

		// Trace after setImageSimple: the first call sees 0 and raises index to 1, the second
		// raises it to 2, and the third sees 2 > 1, resets index to 0 and returns without loading.
		if(httpurl == null||index>1){
			index=0;
			return;
		}
		index++;
		
		url = httpurl;
		cache = bitmapCache;
		this.index = index;

		if(cache!=null){
			Bitmap bitmap =cache.getBitmap(httpurl);
			// A zero-width bitmap counts as a miss and falls through to the disk loader.
			if(bitmap!=null&&bitmap.getWidth()>0){
				setImageBitmap(bitmap);
				Log.i("tagckb", "xxxxxxxxxxxx  setImageFrom -- Cache   index = "+index);
				return;
			}
		}
		LoadingService.enqueue(new ImageViewDiskLoader(this, httpurl,bitmapCache));
		return;
	}
	
	/**
	 * Uses the url and cacheFilePath captured when the task was created; a result for a url that
	 * the view no longer shows is dropped.
	 */
	class LoadImageTask extends AsyncTask<CustomImageView, Void, Bitmap> {
    	
    	/**
    	 * These are field initialisers, so they copy the view's url and cacheFilePath when
    	 * setImageHttpUrl creates the task, before doInBackground runs.
    	 */
    	ImageView target = null;
    	String taskUrl = url;
    	String taskFilePath = cacheFilePath;
    	
    	protected Bitmap doInBackground(CustomImageView... imageViews) { 
    		return loadBitmap(imageViews);
    	}
    	@Override
    	protected void onPostExecute(final Bitmap result) { 
    		showBitmap(result);
    	} 
    	
    	protected Bitmap loadBitmap(ImageView... imageViews){
    		target = imageViews[0];
    		Bitmap bitmap = null;
    		// On a failed download bitmap stays null, and showBitmap passes that null on if the
    		// url still matches.
    		boolean success = HttpUtils.downloadFile(taskUrl, AppConfig2.sessionDirPath);
	    	 if(success)
	    		bitmap = HttpUtils.decodeSampledBitmap(taskFilePath,110,145);
	    	 return bitmap;
    	}
    	protected void showBitmap(final Bitmap result){
    		super.onPostExecute(result);
    		if (TextUtils.equals(taskUrl, url)) {
    			target.setImageBitmap(result);
    		}
    	}
    }
}
