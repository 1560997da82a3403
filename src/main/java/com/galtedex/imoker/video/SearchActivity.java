/*
 * Search screen: a title bar with a back button around a NewSearchFragment placed in
 * content_layout. While the activity exists, it listens for "network status" broadcasts and shows
 * a toast when there is no network or no internet access. The receiver is registered in onCreate
 * and unregistered in onDestroy. In debug mode a title-bar button launches the player, and
 * pressing the back key also starts ImokerMainActivity.
 */
package com.galtedex.imoker.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.google.gson.Gson;

import unnamed.AppConfig2;
import unnamed.AppState;
import unnamed.DeviceCommon;
import unnamed.DlnaMediaUtil;
import unnamed.ToastUtil;

public class SearchActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private NewSearchFragment searchFragment;
	protected Gson gson = new Gson();
	private String[] channelCodes = new String[]{"51501", "51502", "51503","51506","51504"};
	private RelativeLayout titleBar;
	private Button controlButton;
	private TextView titleText;
	private ImageButton backButton;
	private Context context;
		BroadcastReceiver networkReceiver = new BroadcastReceiver(){
			  @Override
			  public void onReceive(Context context,Intent intent){
				  String networkStatus = intent.getStringExtra("networkStatus");
				  // Any other networkStatus value is ignored, so no toast appears.
				  if ("imoke no network".equals(networkStatus)) {
					  ToastUtil.show(SearchActivity.this.context,getResources().getString(R.string.no_network));
				  }else if("imoke network not connect internet".equals(networkStatus)){
					  ToastUtil.show(SearchActivity.this.context,getResources().getString(R.string.network_not_connect_internet));
				  }
			  }	
		};
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;
		setContentView(R.layout.video_seasrch_page);
	    titleBar = (RelativeLayout)findViewById(R.id.bg_content);
	    controlButton = (Button)findViewById(R.id.control_btn);
		titleText =(TextView)findViewById(R.id.folder_name);
	    titleText.setText(R.string.rb_search);
	    backButton = (ImageButton)findViewById(R.id.back_btn);
	    backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back first, then hides the soft keyboard using this button's window token.
				SearchActivity.this.onBackPressed();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	  Log.i("TAG","bg_content==="+titleBar);
		DeviceCommon.applyWallpaper(context, titleBar);
		AppConfig2.initCacheDirs(this);
		searchFragment = new NewSearchFragment();
		IntentFilter networkFilter = new IntentFilter("network status");
		// The receiver is registered before the fragment is placed and stays registered until
		// onDestroy, so toasts can appear even while the activity is paused.
		registerReceiver(networkReceiver, networkFilter);
		DlnaMediaUtil.replaceFragment(this,R.id.content_layout, searchFragment, "Search");
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Checked on every resume, so a change to debugMode takes effect the next time the screen
		// returns.
		if(MyApplication.debugMode){
			controlButton.setVisibility(View.VISIBLE);
			controlButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DlnaMediaUtil.launchPlayer(SearchActivity.this);
				}
			});
		}else{
			controlButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
	/**
	 * Reads the group's checked id rather than checkedId. Only video_search does anything: it
	 * reinstalls the search fragment, broadcasts the not-scroll action and sets
	 * AppState.searchPageShown.
	 */
	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId) {
		int id = group.getCheckedRadioButtonId();
		switch (id) {
		case R.id.video_search:
			DlnaMediaUtil.replaceFragment(this,R.id.content_layout, searchFragment, "Search");
			sendBroadcast(new Intent("Imoke home fragment not scroll view"));
			AppState.searchPageShown = true;
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts ImokerMainActivity and still returns the default result, so the usual back
		// handling runs as well. The on-screen back button calls onBackPressed directly and does
		// not pass through here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent manview = new Intent(this,ImokerMainActivity.class);
			startActivity(manview);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
