/*
 * Starts the address fetch and checks a stored server version and force-upgrade flag, then either
 * shows a forced upgrade dialog or continues start-up. Continuing turns Wi-Fi on if needed,
 * records the current SSID and BSSID in MyApplication and starts ImokerService. After 500 ms it
 * opens CaculateActivity or the main screen, depending on a stored flag. The handler turns upgrade
 * error codes from the dialog into toasts.
 */
package com.galtedex.imoker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.app.upgrade.UpgradeDownloadReceiver;

import unnamed.CommonPrefs;
import unnamed.DeviceCommon;
import unnamed.UpgradeUtils;
import unnamed.WifiUtil;
import unnamed.AddressAgency;

public class SplashActivity extends Activity {
	
	private SharedPreferences prefs;

	/**
	 * The no-argument Handler binds to the main thread's looper when the activity is constructed,
	 * so its toasts always run on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Codes 16 and 18 share the generic error text, 17 reports an invalid package, and any
			// other code is ignored.
			case 16:
			case 18:
				Toast.makeText(getApplicationContext(), R.string.upgrade_error, Toast.LENGTH_LONG).show();
				
				break;
			case 17:
				Toast.makeText(getApplicationContext(), R.string.upgrade_apk_invalidate, Toast.LENGTH_SHORT).show();
				break;
			   default:
				   break;
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("SplashActivity", "onCreate......");
		super.onCreate(savedInstanceState);
		// This runs before the version check so that the address fetch starts even when the forced
		// upgrade path returns early.
		initUpgradeManager(this);
		setContentView(R.layout.splash);
		//比较服务器的版本和本地的版本
		String newVersionName =CommonPrefs.getString2(this, "newVersionName");
		if(UpgradeUtils.isVersionNewer(newVersionName, UpgradeUtils.getLocalVersionName(this) )){
			// The dialog appears only when all three conditions hold: the stored version is newer
			// than the installed one, isForceUpgrade equals "3", and the downloaded file is
			// present.
			if("3".equals(CommonPrefs.getString2(this, "isForceUpgrade"))){
				//需要强制升级并且已下载的文件有效
				if(UpgradeUtils.hasDownloadedFile(this)){
					//显示强制升级对话框
					UpgradeDownloadReceiver.showForceUpgradeDialog(this, handler,this);	
					// Returning here skips the Wi-Fi record, the service start and the delayed
					// navigation, so the dialog is the only way forward.
					return;
				}
			}
		}
		
		//记录启动时连接的wifi
		WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
		// setWifiEnabled returns before Wi-Fi is up, so the connection info read just after may
		// not yet show a network.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		MyApplication.startWifiSsid = WifiUtil.getSsidWithoutQuotes(wifiInfo);
		MyApplication.startWifiBssid = wifiInfo.getBSSID();
		
		DeviceCommon.logConnectDevice("SplashActivity", "onCreate", "MyApplication.startWifiSSID = " + MyApplication.startWifiSsid);
		DeviceCommon.logConnectDevice("SplashActivity", "onCreate", "MyApplication.startWifiBSSID = " + MyApplication.startWifiBssid);
		
		// The package is set on the action intent because Android 5 and later reject implicit
		// service intents.
		startService(new Intent("com.galtedex.imoker.service.ImokerService").setPackage(getPackageName()));
		
		// prefs is assigned before the delayed task is posted, so openNextScreen always finds it
		// set.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				openNextScreen();
			}
		}, 500);

	}

	private void openNextScreen() {
		// A missing key counts as false, so a first run goes to CaculateActivity. finish() in both
		// branches removes the splash screen from the back stack.
		boolean isCaculateFirst = prefs.getBoolean("isCaculateFirst",
				false);

		if (!isCaculateFirst) {
			startActivity(new Intent(this, CaculateActivity.class));
			finish();
		} else {
			startActivity(new Intent(this, ImokerMainActivity.class));
			finish();
		}

	}
	
	/**
	 * 启动地址获取
	 * @param context
	 */
	private void initUpgradeManager(Context context){
		AddressAgency.startupPending = true;
		AddressAgency.getInstance(context).startFetch();
	}

}
