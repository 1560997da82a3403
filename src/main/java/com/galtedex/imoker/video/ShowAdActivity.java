/*
 * Full-screen ad image. The poster URL from the launching intent is passed through AppConfig2.md5
 * to form a file name under AppConfig2.getLatestSubDir. If that file exists, it is decoded for the
 * screen and shown. An empty URL finishes the activity at once, and a missing file leaves the
 * image empty.
 */
package com.galtedex.imoker.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;

import java.io.File;

import unnamed.AppConfig2;
import unnamed.AppState;
import unnamed.HttpUtils;

public class ShowAdActivity extends Activity {
	private ImageView adImage;
	private Bitmap bitmap;

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Cleared on every resume, not only the first.
		AppState.adPending = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_ad);
		bindViews();
		loadAdPoster();
	}

	private void bindViews() {
		adImage = (ImageView) findViewById(R.id.ad);
	}

	private void loadAdPoster() {
		Intent intent = getIntent();
		String posterUrl = intent.getStringExtra("posterUrl");
		if (TextUtils.isEmpty(posterUrl)) {
			finish();
		} else {
			posterUrl = AppConfig2.md5(posterUrl);
			String path = AppConfig2.getLatestSubDir(this, true) + File.separator
					+ posterUrl;
			
			 File file = new File(path);
	            if (file.exists()) {
	            	DisplayMetrics outMetrics=new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
					// Decoded through HttpUtils.decodeSampledBitmap, with the display's width and
					// height in pixels as the target size.
					bitmap = HttpUtils.decodeSampledBitmap(path, outMetrics.widthPixels, outMetrics.heightPixels);
	                adImage.setImageBitmap(bitmap);
	            }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bitmap stays null when no file was decoded, so the check skips recycling in that case.
		if( bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}		
	}
}
