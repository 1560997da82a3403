/*
 * Image view that paints a nine-patch highlight over itself while a finger is down and loads its
 * picture from a URL. setImageHttpUrl names the local file with AppConfig2.md5 of the URL inside
 * the session directory. If that file exists, it is decoded sampled to the view's size; otherwise
 * an ImageLoadTask downloads it off the UI thread and shows it in onPostExecute. The url field is
 * shared with running tasks so that stale results can be dropped.
 */
package com.galtedex.imoker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galtedex.imoker.R;

import java.io.File;

import unnamed.AppConfig2;
import unnamed.HttpUtils;

public class RectEffectImageView extends ImageView {
	private Context context;
	private NinePatchDrawable focusDrawable;
	private Rect focusRect = new Rect();
	private boolean pressed;
	private String fileName;
	private String filePath;
	private String url;

	public RectEffectImageView(Context context) {
		super(context);
		this.context = context;
		// The post_click_bg resource must be a nine-patch, or this cast throws.
		focusDrawable = (NinePatchDrawable) this.context.getResources()
				.getDrawable(R.drawable.post_click_bg);
	}

	public RectEffectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		focusDrawable = (NinePatchDrawable) this.context.getResources()
				.getDrawable(R.drawable.post_click_bg);
	}

	public RectEffectImageView(Context context, AttributeSet attrs, int arg2) {
		super(context, attrs, arg2);
		this.context = context;
		focusDrawable = (NinePatchDrawable) this.context.getResources()
				.getDrawable(R.drawable.post_click_bg);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super puts the highlight on top of the image; its bounds cover the whole
		// view, for example (0,0,200,120) for a 200 by 120 view.
		super.dispatchDraw(canvas);
		Log.d("RectEffectImageButton", "[dispatchDraw]");
		if ((focusDrawable != null) && pressed) {
			Rect localRect = new Rect(0, 0, this.getWidth(), this.getHeight());
			Log.d("RectEffectImageButton", "[dispatchDraw] focusRect :"
					+ localRect);
			focusRect.set(localRect);
			focusDrawable.setBounds(focusRect);
			focusDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("RectEffectImageButton", "[onTouchEvent] ACTION_DOWN");
			// Down and up only set the flag and force a redraw; dispatchDraw decides whether the
			// highlight appears.
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			Log.d("RectEffectImageButton", "[onTouchEvent] ACTION_UP");
			pressed = false;
			invalidate();
			break;
		}
		// Passing the event on keeps the standard click handling working.
		return super.onTouchEvent(event);
	}

	public void setImageHttpUrl(String imageUrl) {
		Log.d("RectEffectImageButton", "[setImageHttpUrl]");
		url=imageUrl;
		Log.d("RectEffectImageButton", "[setImageHttpUrl] url :" + url);
		fileName = AppConfig2.md5(url);
		Log.d("RectEffectImageButton", "[setImageHttpUrl] fileName :"
				+ fileName);
		filePath = AppConfig2.sessionDirPath + File.separator + fileName;
		if (new File(AppConfig2.sessionDirPath, fileName).exists()) {
			// Sampling uses the view's current size, so a call made before layout passes zeros to
			// decodeSampledBitmap.
			int width = this.getWidth();
			int height = this.getHeight();

			Log.d("RectEffectImageButton", "[setImageHttpUrl] width:" + width);
			Log.d("RectEffectImageButton", "[setImageHttpUrl] height:" + height);
			Bitmap bitmap2 = HttpUtils.decodeSampledBitmap(filePath, width,
					height);
			setImageBitmap(bitmap2);
		} else {
			// The single-element array makes params[0] in loadBitmap this view.
			RectEffectImageView.ImageLoadTask imageLoadTask = new RectEffectImageView.ImageLoadTask();
			imageLoadTask.execute(new ImageView[] { this });
		}
	}

	class ImageLoadTask extends AsyncTask {
		ImageView imageView = null;
		/**
		 * Field initializers run when the task is constructed, so each task keeps the url and file
		 * path current at that moment, even if setImageHttpUrl is called again.
		 */
		String taskUrl = url;
		String taskFilePath = filePath;

		ImageLoadTask() {
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return loadBitmap((ImageView[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}

		/**
		 * Runs on the background thread and uses the url and filePath captured when the task was
		 * created. A failed download returns null.
		 */
		protected Bitmap loadBitmap(ImageView... params) {
			Log.d("RectEffectImageButton", "<GetImage>[doInBackground]");
			imageView = params[0];
			if (HttpUtils.downloadFile(taskUrl,
					AppConfig2.sessionDirPath)) {
				return BitmapFactory.decodeFile(taskFilePath);
			}
			return null;

		}

		protected void showBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			Log.d("RectEffectImageButton", "<GetImage>[onPostExecute]");
			// The result is shown only while the captured url still equals the view's url, so a
			// slow download for an earlier URL cannot replace a newer image. When the urls match,
			// a null bitmap from a failed download is still set.
			if (TextUtils.equals(taskUrl, url)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
