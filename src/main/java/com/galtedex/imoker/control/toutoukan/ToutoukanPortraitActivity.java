/*
 * Shows a black full-screen view and, 200 ms after each resume, starts the landscape activity and
 * finishes itself, so the two chain into a short black-screen sequence that ends on the home
 * screen.
 */
package com.galtedex.imoker.control.toutoukan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

public class ToutoukanPortraitActivity extends Activity {

	/**
	 * Runs on the thread that created the activity; finish() takes this activity off the back
	 * stack once the landscape one is started.
	 */
	Handler toLandscapeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setClass(ToutoukanPortraitActivity.this,
					ToutoukanLandscapeActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ToutoukanPortraitActivity", "---> onCreate <---");
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(Color.BLACK);
		setContentView(iv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ToutoukanPortraitActivity", "---> onResume <---");
		// 200毫秒之后跳转到ToutoukanLandscapeActivity
		toLandscapeHandler.sendEmptyMessageDelayed(0, 200);
	}
}
