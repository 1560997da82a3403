/*
 * An ImageButton that loads a remote image from a BitmapMemoryCache, from a session-directory file
 * named by the md5 of the url, or from a download, and paints a nine-patch highlight over itself
 * while pressed. setImageHttpUrl checks the cache and otherwise calls loadImage. loadImage either
 * decodes the file at 70 by 95 or starts a thread running downloadTask. On success that thread
 * signals handler, which decodes, caches and shows the bitmap. onTouchEvent sets pressed and
 * invalidates, so dispatchDraw adds or removes the highlight.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.galtedex.imoker.R;

import java.io.File;

import unnamed.AppConfig2;
import unnamed.BitmapMemoryCache;
import unnamed.HttpUtils;

public class DetailRecommandImageButton extends ImageButton {

	private Context context;
	private Rect focusRect = new Rect();
	private NinePatchDrawable focusDrawable;
	private boolean pressed;
	
	private String url;
	private String fileName;
	private String filePath;
	private BitmapMemoryCache cache;
	private Bitmap bitmap;
	
	public DetailRecommandImageButton(Context context) {
		super(context);
		this.context = context;
		focusDrawable = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.post_click_bg);
	}
	public DetailRecommandImageButton(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		focusDrawable = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.post_click_bg);
	}

	public DetailRecommandImageButton(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		focusDrawable = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.post_click_bg);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Log.d("DetailRecommandImageButton", "[dispatchDraw]");
		// Drawn after super.dispatchDraw so the highlight sits on top of the image, stretched over
		// the full view bounds.
		if (focusDrawable != null) {
			
			if(pressed){
				Rect _focusRect = new Rect(0,0,getWidth(),getHeight());
				Log.d("DetailRecommandImageButton", "[dispatchDraw] focusRect :" + _focusRect);
				focusRect.set(_focusRect);
				focusDrawable.setBounds(focusRect);
				focusDrawable.draw(canvas);
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap cannot be drawn, so this frame skips super.onDraw and reloads the
		// image from file or network instead.
		if(bitmap !=null && bitmap.isRecycled()){
			loadImage(url);
		}else
			super.onDraw(canvas);
	}




	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("DetailRecommandImageButton", "[onTouchEvent] ACTION_DOWN");
			pressed = true;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			Log.d("DetailRecommandImageButton", "[onTouchEvent] ACTION_UP");
			pressed = false;
			invalidate();
			break;

		default:
			break;
		}

		return super.onTouchEvent(event);
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view, so the
	 * decode, cache.put and setImageBitmap calls run there rather than on the download thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Sampled to 70 by 95, as in loadImage.
			bitmap = HttpUtils.decodeSampledBitmap(filePath,70,95);
			cache.put(url, bitmap);
			setImageBitmap(bitmap);
		}
	};

	Runnable downloadTask = new Runnable() {

		@Override
		public void run() {

			// Only a successful download sends the message; on failure nothing further happens and
			// the button keeps its current image.
			boolean success = HttpUtils.downloadFile(url, AppConfig2.sessionDirPath);
			if(success)
				handler.sendEmptyMessage(0);
		}
	};
	
	public void setImageHttpUrl(String httpurl,BitmapMemoryCache bitmapCache){
		cache = bitmapCache;
		url = httpurl;
		fileName = AppConfig2.md5(httpurl);
		filePath = AppConfig2.sessionDirPath + File.separator + fileName;
		// bitmapCache must be non-null, because it is queried here and written again in loadImage
		// and handler.
		bitmap = cache.getBitmap(httpurl);
		if(bitmap!=null)
			setImageBitmap(bitmap);
		else{
			loadImage(httpurl);
		}
	}
	private void loadImage(String httpurl){
		
		// Recomputed here because onDraw calls this with the stored url, not through
		// setImageHttpUrl.
		fileName = AppConfig2.md5(httpurl);
		filePath = AppConfig2.sessionDirPath + File.separator + fileName;
		
		File file = new File(AppConfig2.sessionDirPath,fileName);
		if(file.exists()){
			bitmap = HttpUtils.decodeSampledBitmap(filePath,70,95);
			cache.put(httpurl, bitmap);
			setImageBitmap(bitmap);
		}else{
			new Thread(downloadTask).start();
		}
		
	}
}
