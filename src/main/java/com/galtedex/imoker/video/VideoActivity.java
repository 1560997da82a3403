/*
 * Hosts the video home screen: a RadioGroup menu swaps fragments into content_layout, starting
 * with the classify fragment. A BroadcastReceiver registered in onCreate and unregistered in
 * onDestroy turns network-status broadcasts into toasts. Key presses are not handled here but
 * forwarded to the parent activity.
 */
package com.galtedex.imoker.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.galtedex.imoker.R;
import com.google.gson.Gson;

import unnamed.AppConfig2;
import unnamed.AppState;
import unnamed.DlnaMediaUtil;
import unnamed.ToastUtil;
import unnamed.VideoClassifyFragment;
import unnamed.VideoListFragment;

/**
 * 主页面
 */
public class VideoActivity extends FragmentActivity implements android.widget.RadioGroup.OnCheckedChangeListener{
	private RadioGroup menuGroup;

	private RecommandVideoFragment recommandFragment;
	private VideoClassifyFragment classifyFragment;
	private NewSearchFragment searchFragment;
	private VideoListFragment extraFragment;
	private Context context;
	protected Gson gson = new Gson();

	private String[] resourceCodes = {"51501", "51502", "51503", "51506", "51504"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = VideoActivity.this;
		setContentView(R.layout.video_home_page);
		// Cache directories are initialised before the first fragment is shown.
		AppConfig2.initCacheDirs(VideoActivity.this);
		menuGroup = (RadioGroup) findViewById(R.id.menu_group);
		menuGroup.setOnCheckedChangeListener(this);
		recommandFragment = new RecommandVideoFragment();
		classifyFragment = new VideoClassifyFragment();
		searchFragment = new NewSearchFragment();
		extraFragment = new VideoListFragment();

		// The filter matches only the action string "network status"; the receiver then reads the
		// networkStatus extra to choose a message.
		IntentFilter filter = new IntentFilter("network status");
		registerReceiver(networkReceiver, filter);
		// The classify fragment is shown at start-up without any radio button change.
		DlnaMediaUtil.replaceFragment(this,R.id.content_layout,  classifyFragment,"VideoClassify");

	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current checked id. Ids other than classify, search and live do nothing.
		switch (group.getCheckedRadioButtonId()) {
			case R.id.video_classify: // 视频类型列表
				DlnaMediaUtil.replaceFragment(VideoActivity.this,R.id.content_layout,  classifyFragment,"VideoClassify");
				// Classify and search both broadcast that the home fragment should not scroll; the
				// live case does not send it.
				sendBroadcast(new Intent("Imoke home fragment not scroll view"));
				AppState.fragmentSwitched = true;
				break;
			case R.id.video_search: // 视频搜索
				DlnaMediaUtil.replaceFragment(VideoActivity.this,R.id.content_layout,  searchFragment,"Search");
				sendBroadcast(new Intent("Imoke home fragment not scroll view"));
				AppState.fragmentSwitched = true;
				break;
			case R.id.video_live: // 直播频道
				DlnaMediaUtil.replaceFragment(VideoActivity.this,R.id.content_layout,  extraFragment,"VideoList");
				AppState.fragmentSwitched = true;
				break;
			default:
				break;
		}
	}

	/**
	 * 按键事件交给父Activity处理
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whatever the parent returns is returned here, so the parent decides whether the key is
		// consumed.
		return this.getParent().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return this.getParent().onKeyUp(keyCode, event);
	}


	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only the two known status strings show a toast; any other value, or a missing extra,
			// is ignored.
			String status = intent.getStringExtra("networkStatus");
			if ("imoke no network".equals(status)) {
				ToastUtil.show(VideoActivity.this, VideoActivity.this.getResources().getString(R.string.no_network));
			} else if ("imoke network not connect internet".equals(status)){
				ToastUtil.show(VideoActivity.this, VideoActivity.this.getResources().getString(R.string.network_not_connect_internet));
			}
		}
	};


	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate and runs before super.onDestroy.
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
