/*
 * Settings screen fragment that shows the chosen remote device, the current Wi-Fi name and the
 * chosen wallpaper thumbnail, and keeps three toggles in default shared preferences under
 * "connect", "device_ap" and "mmkSoundState". onCreateView must set context and preferences before
 * initViews, because view setup and later handler work read them. Event-bus strings arrive in
 * onEvent and become handler messages 1 to 3, whose cases refresh the matching view from
 * MyApplication's static fields or from preferences. Row clicks go through onClick, which opens
 * other screens or handles the two dialog buttons.
 */
package com.galtedex.imoker.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galtedex.dms.WifiConnectService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.touchpad.TouchPadActivity;

/**
 * 用户设置界面
 */
public class PersonSet extends Fragment implements View.OnClickListener{
	
	private TextView deviceNameView;
	private TextView deviceHandsetNameView;
	private ImageView themeChosenView;
	private ToggleButton dlnaToggle;
	private Context context;
	private Dialog dialog;
	private RelativeLayout deviceSelectLayout;
	private RelativeLayout themeSelectLayout;
	private RelativeLayout touchPadLayout;
	/**
	 * Package-private so PersonSet$4 can commit the sound state; null until onCreateView runs.
	 */
	SharedPreferences preferences;
	private ToggleButton deviceApToggle;
	private ToggleButton soundToggle;

	/**
	 * Static accessor that lets PersonSet$4 reach the private sound toggle.
	 */
	static ToggleButton getSoundToggle(PersonSet personSet) {
		return personSet.soundToggle;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_set, container, false);
		context=getActivity();
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		initViews(view);
		// Registration lasts until onDestroy unregisters it; events raised in between reach
		// onEvent.
		MyApplication.eventBus.register(this);
		return view;
	}
	
	/**
	 * Maps each known event string to a handler message code (wallpaper 1, device 2, Wi-Fi 3); any
	 * other string, or null, is ignored because equals is called on the constant.
	 */
	public void onEvent(String eventType){
		if("eventbus_wallpapger_change".equals(eventType))
		{
			// Posting through the handler moves the view update onto the handler's looper thread
			// instead of the thread that raised the event.
			handler.sendEmptyMessage(1);
		}else if("eventbus_device_change".equals(eventType))
		{
			handler.sendEmptyMessage(2);
		}else if("eventbus_wifi_change".equals(eventType))
		{
			handler.sendEmptyMessage(3);
		}
	}
	
	@Override
	public void onDestroy() {
		MyApplication.eventBus.unregister(this);
		super.onDestroy();
	}
	
	//初始化view
	private void initViews(View view){
		deviceNameView=(TextView)view.findViewById(R.id.device_name);
		deviceHandsetNameView= (TextView) view.findViewById(R.id.device_handset_name);
		if(MyApplication.remoteDevice!=null){
			// Here the service name is inserted into the device_select_name format string, whereas
			// handler case 2 shows the bare name.
			deviceNameView.setText(String.format(getString(R.string.device_select_name), MyApplication.remoteDevice.getServiceName()));
		}else{
			deviceNameView.setText(R.string.device_select_name_none);
		}
		if(TextUtils.isEmpty(MyApplication.currentSsid)){
			deviceHandsetNameView.setText(R.string.device_select_wifi_none);
		}else{
			deviceHandsetNameView.setText(MyApplication.currentSsid);
		}
		
		deviceSelectLayout=(RelativeLayout)view.findViewById(R.id.device_select);
		deviceSelectLayout.setOnClickListener(this);
		
		View dhView = view.findViewById(R.id.rl_device_handset);
		dhView.setOnClickListener(this);
		
		themeSelectLayout=(RelativeLayout)view.findViewById(R.id.theme_select);
		themeSelectLayout.setOnClickListener(this);
		
		themeChosenView=(ImageView)view.findViewById(R.id.theme_chosen);
		// An unset key falls back to "wallpaper_one"; any value other than the three known names
		// leaves the thumbnail unchanged.
		String wallpapger=preferences.getString("wallpaper", "wallpaper_one");
		if(wallpapger.equals("wallpaper_one")){
			themeChosenView.setBackgroundResource(R.drawable.wallpaper_one_small);
		}else if(wallpapger.equals("wallpaper_two")){
			themeChosenView.setBackgroundResource(R.drawable.wallpaper_two_small);
		}else if(wallpapger.equals("wallpaper_three")){
			themeChosenView.setBackgroundResource(R.drawable.wallpaper_three_small);
		}
		
		touchPadLayout=(RelativeLayout)view.findViewById(R.id.touch_pad_view);
		touchPadLayout.setOnClickListener(this);
		
		dlnaToggle = (ToggleButton)view.findViewById(R.id.dlnaButtonManual);
		dlnaToggle.setWidth(60);
		dlnaToggle.setHeight(30);
		SharedPreferences localSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// The initial state is set before the listener is attached, so restoring it starts or
		// stops no service.
		if (localSharedPreferences.getBoolean("connect", false)) {
			dlnaToggle.setChecked(true);
		}else {
			dlnaToggle.setChecked(false);
		}
		dlnaToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton paramToggleButton,
					boolean paramBoolean) {
				Log.i("PersonSet", "paramBoolean= " + paramBoolean);
				// Turning on writes "connect" true even when Wi-Fi is off; in that case the
				// service is not started and only the flag is kept.
				if (paramBoolean) {
					WifiManager localWifiManager = (WifiManager) getActivity().getSystemService(
							"wifi");
					if (localWifiManager.isWifiEnabled()) {
						getActivity().startService(new Intent(
								getActivity(), WifiConnectService.class));
					}
					// The button is already checked here, so this call fires no further callback.
					dlnaToggle.setChecked(true);
					SharedPreferences localSharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					localSharedPreferences.edit().putBoolean("connect", true)
							.commit();
				} else {
					// The off branch stops the service whether or not it was running.
					getActivity().stopService(new Intent(getActivity(),WifiConnectService.class));
					SharedPreferences localSharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					localSharedPreferences.edit().putBoolean("connect", false)
							.commit();
				}
			}
		});
		
		//设备AP开关
		deviceApToggle = (ToggleButton)view.findViewById(R.id.device_set_tb);
		deviceApToggle.setWidth(60);
		deviceApToggle.setHeight(30);
		// Defaults to true, so the AP toggle starts checked when the key was never written.
		if (preferences.getBoolean("device_ap", true)) {
			deviceApToggle.setChecked(true);
		}else {
			deviceApToggle.setChecked(false);
		}
		deviceApToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton paramToggleButton,
					boolean paramBoolean) {
				Log.i("PersonSet", "paramBoolean= " + paramBoolean);
				if (paramBoolean) {
					preferences.edit().putBoolean("device_ap", true).commit();
				} else {
					preferences.edit().putBoolean("device_ap", false).commit();
				}
			}
		});

		// Screen-mirroring sound, read as "mmkSoundState" by ReflectionActivity.
		soundToggle = (ToggleButton)view.findViewById(R.id.mmk_sound_tb);
		// Restored before PersonSet$4 is attached, so loading the saved state triggers no write
		// back.
		soundToggle.setChecked(preferences.getBoolean("mmkSoundState", false));
		soundToggle.setOnCheckedChangeListener(new PersonSet$4(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both dialog buttons set dlnaToggle, and when that changes its state the toggle's own
		// listener also runs, starting or stopping the service and writing "connect" before this
		// case writes it again.
		case R.id.dlna_ok_btn:
			WifiManager localWifiManager =  (WifiManager)getActivity().getSystemService(
			"wifi");
			// As in the toggle listener, the service starts only with Wi-Fi on, while "connect" is
			// set true either way.
			if (localWifiManager.isWifiEnabled()) {
				getActivity().startService(new Intent(getActivity(),
						WifiConnectService.class));
			}
			dlnaToggle.setChecked(true);
			hideDialog();
			SharedPreferences localSharedPreferences2 = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			localSharedPreferences2.edit().putBoolean("connect", true)
					.commit();
			break;
		case R.id.dlna_cancel_btn:
			dlnaToggle.setChecked(false);
			hideDialog();
			SharedPreferences localSharedPreferences3 = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			localSharedPreferences3.edit().putBoolean("connect", false)
					.commit();
			break;
		case R.id.device_select:
			startActivity(new Intent(context, SelectDeviceActivity.class));
			break;
		case R.id.rl_device_handset:
			// Opens the system Wi-Fi settings; the SSID shown here changes only when an
			// eventbus_wifi_change event arrives.
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.theme_select:
			startActivity(new Intent(context, PerosnWallpapger.class));
			break;
		case R.id.touch_pad_view:
			startActivity(new Intent(context,TouchPadActivity.class));
			break;
		default:
			break;	
		}
		
	}
	
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that created the fragment; message codes come from onEvent.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Same lookup and default as in initViews.
				String wallpapger=preferences.getString("wallpaper", "wallpaper_one");
				if(wallpapger.equals("wallpaper_one")){
					themeChosenView.setBackgroundResource(R.drawable.wallpaper_one_small);
				}else if(wallpapger.equals("wallpaper_two")){
					themeChosenView.setBackgroundResource(R.drawable.wallpaper_two_small);
				}else if(wallpapger.equals("wallpaper_three")){
					themeChosenView.setBackgroundResource(R.drawable.wallpaper_three_small);
				}				
				break;
			case 2:
				// Falls back to the none text when there is no device or it has no service name.
				if(MyApplication.remoteDevice!=null && MyApplication.remoteDevice.getServiceName()!=null){						
					deviceNameView.setText(MyApplication.remoteDevice.getServiceName());					
				}else{
					deviceNameView.setText(R.string.device_select_name_none);
				}
				break;
			case 3:
				// An empty or null SSID shows the no-Wi-Fi text.
				if(TextUtils.isEmpty(MyApplication.currentSsid)){
					deviceHandsetNameView.setText(R.string.device_select_wifi_none);
				}else{
					deviceHandsetNameView.setText(MyApplication.currentSsid);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Hides the dialog only when one exists and is currently showing; otherwise does nothing.
	 */
	public void hideDialog() {
		if (this.dialog != null)
			if (this.dialog.isShowing())
				this.dialog.hide();
	}	
}
