/*
 * Hosts RecommandVideoFragment in content_layout. Key events are delegated to getParent(), so this
 * activity must be embedded in a parent activity. A receiver registered for the "network status"
 * action shows a toast for the two offline states, and selecting the recommend-video radio button
 * swaps the fragment back in and tells the rest of the app that the home tab switched. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.galtedex.imoker.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.galtedex.imoker.R;
import com.google.gson.Gson;

import unnamed.AppConfig2;
import unnamed.AppState;
import unnamed.DlnaMediaUtil;
import unnamed.ToastUtil;

public class RecommandVideoActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private Context context;
	private RecommandVideoFragment videoFragment;
	protected Gson gson = new Gson();
	private String[] channelCodes = { "51501", "51502", "51503", "51506", "51504" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.recommand_video_page);

		// Cache directories are prepared before the fragment is created and can use them.
		AppConfig2.initCacheDirs(RecommandVideoActivity.this);
		videoFragment = new RecommandVideoFragment();

		IntentFilter intentFilter = new IntentFilter("network status");
		registerReceiver(networkReceiver, intentFilter);

		// On recreation the fragment manager restores the earlier fragment, so adding again would
		// stack a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.content_layout, videoFragment, "RecommandVideoActivity");
			transaction.commitAllowingStateLoss();
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the recommend-video button acts; other ids are ignored.
		int checkedRadionButtonId = group.getCheckedRadioButtonId();
		switch (checkedRadionButtonId) {
		case R.id.recommand_video:
			DlnaMediaUtil.replaceFragment(this, R.id.content_layout, videoFragment,
					"RecommandVideo");
			// After the swap, a broadcast announces the change, and the shared flag records that
			// the home tab switched.
			sendBroadcast(new Intent("Imoke home fragment not scroll view"));
			AppState.homeTabSwitched = true;
			break;
		default:
			break;
		}
	}

	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only the two known status strings produce a toast; anything else, including a
			// missing extra, is ignored.
			String result = intent.getStringExtra("networkStatus");
			if ("imoke no network".equals(result)) {
				ToastUtil.show(RecommandVideoActivity.this, getResources()
						.getString(R.string.no_network));
			} else if ("imoke network not connect internet".equals(result)) {
				ToastUtil.show(RecommandVideoActivity.this, getResources().getString(
						R.string.network_not_connect_internet));
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delegating both key directions keeps key handling in the hosting parent.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return getParent().onKeyUp(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
