/*
 * Shows a black full-screen view and, half a second after each resume, opens the home screen and
 * finishes itself, so it is visible only briefly; the portrait activity's handler starts it.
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

public class ToutoukanLandscapeActivity extends Activity {
	/**
	 * The message content is ignored: any message sent here triggers the jump home.
	 */
	Handler homeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(homeIntent);
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ToutoukanLandscapeActivity", "---> onCreate <---");
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(Color.BLACK);
		setContentView(iv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ToutoukanLandscapeActivity", "---> onResume <---");
		// 等Activity显示出来500毫秒以后再跳转回主界面
		homeHandler.sendEmptyMessageDelayed(0, 500);
	}
}
