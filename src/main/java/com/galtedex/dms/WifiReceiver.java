/*
 * Starts or stops WifiConnectService from broadcasts, acting only when the "connect" preference is
 * true. On user unlock it starts the service if Wi-Fi is enabled. Any other action is read as a
 * Wi-Fi network-state broadcast whose NetworkInfo extra is used directly: CONNECTED starts the
 * service and DISCONNECTED stops it.
 */
package com.galtedex.dms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class WifiReceiver extends BroadcastReceiver {

	private static final String TAG = WifiReceiver.class.getSimpleName();

	private SharedPreferences prefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferences are fetched again on every broadcast, so a changed "connect" setting applies
		// to the next event.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled() && prefs.getBoolean("connect", false)) {
				Intent i = new Intent(context, WifiConnectService.class);
				context.startService(i);
			}
			Log.i("ACTION_USER_PRESENT Receiver", "Screen user unlock");

		} else {
			NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			Log.i(TAG, "onReceive() ==getAction " + intent.getAction());
			Log.i(TAG, "onReceive() ========================================"
					+ networkInfo);
			Log.i(TAG, "WifiReceiver() ========================= " + networkInfo.getState());
			// States other than CONNECTED and DISCONNECTED, such as CONNECTING, leave the service
			// as it is.
			if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED) && prefs.getBoolean("connect", false)) {
				Intent i = new Intent(context, WifiConnectService.class);
				context.startService(i);
			} else if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED) && prefs.getBoolean("connect", false)) {
				Intent i = new Intent(context, WifiConnectService.class);
				context.stopService(i);
			}

		}

	}

}
