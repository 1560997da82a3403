/*
 * Shows an image addressed by URL, trying a caller-supplied memory cache, then a disk file under a
 * session directory named by AppConfig2.md5 of the URL, then a download on a new thread. The
 * download thread only signals the handler, which decodes the file; every successful path caches
 * the bitmap and shows it with a half-second fade-in before calling the listener. setChangeViewUrl
 * must run first, since each load path uses the cache and URL it stores.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;

import unnamed.AppConfig2;
import unnamed.BitmapMemoryCache;
import unnamed.HttpUtils;

public class InvertedImageView extends ImageView {
	private Bitmap bitmap;
	private ImageEndListener imageEndListener;

	private Camera camera = new Camera();// 摄像机，可以设置图片的角度等
	private String url, fileName, filePath;
	private BitmapMemoryCache memoryCache;

	private int imageState = 0;
	private int depth = 20;
	private int offset = 0;

	public InvertedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InvertedImageView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {
		// A held bitmap that has been recycled cannot be drawn, so this frame is skipped and the
		// image is loaded again.
		if (bitmap != null && bitmap.isRecycled()) {
			loadImage(url);
		} else {
			super.onDraw(canvas);
		}
	};

	public void setOnimageEndListener(ImageEndListener imageEndListener) {
		this.imageEndListener = imageEndListener;
	}

	public void setChangeViewUrl(String url, BitmapMemoryCache memoryCache) {
		this.url = url;
		this.memoryCache = memoryCache;
		bitmap = this.memoryCache.getBitmap(url);
		if (bitmap != null) {
			setImageView(bitmap);
		} else {
			loadImage(url);
		}
	}

	private void loadImage(String url) {

		fileName = AppConfig2.md5(url);
		filePath = AppConfig2.sessionDirPathB + File.separator + fileName;
		File itemFile = new File(AppConfig2.sessionDirPathB, fileName);
		if (itemFile.exists()) {
			bitmap = HttpUtils.decodeSampledBitmap(filePath, 140, 220);
			if(bitmap != null){
				memoryCache.put(url, bitmap);
				setImageView(bitmap);
			}else{
				// A file that fails to decode is deleted and downloaded again rather than failing
				// on every later load.
				itemFile.delete();
				new Thread(loadTask).start();
			}
			
		} else {
			new Thread(loadTask).start();
		}
	}

	/**
	 * Created without a Looper, so it runs on the thread that built the view; decoding and
	 * setImageView happen there, not on the download thread.
	 */
	Handler loadHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Decodes scaled, as for files already on disk.
			Bitmap b = HttpUtils.decodeSampledBitmap(filePath, 140, 220);
			if (b != null) {
				bitmap = b;
				memoryCache.put(url, b);
				setImageView(b);
			}
		}

	};

	Runnable loadTask = new Runnable() {

		@Override
		public void run() {

			// On a failed download no message is sent and the view keeps its content; url is read
			// when the thread runs, not when it starts.
			if (HttpUtils.downloadFile(url, AppConfig2.sessionDirPathB)) {
				loadHandler.sendEmptyMessage(0);
			}

		}
	};

	private float startAlpha = -0.0F;
	private float alphaStep = 0.05F;

	public void setImageView(Bitmap paramBitmap) {

		setBackgroundResource(0);
		setImageBitmap(paramBitmap);
		setVisibility(View.VISIBLE);
		// 透明渐变动画
		AlphaAnimation alpha = new AlphaAnimation(0.00f, 1.00f);
		alpha.setDuration(500);
		startAnimation(alpha);
		if (imageEndListener != null) {
			imageEndListener.onImageEnd(paramBitmap);
		}
	}

	public interface ImageEndListener {
		void onImageEnd(Bitmap bitmap);
	}

}
