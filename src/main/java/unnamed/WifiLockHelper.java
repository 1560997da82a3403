/*
 * Keeps one Wi-Fi lock for the app in a static field. Each acquire method releases the current
 * lock, then creates and acquires a new one in the requested mode. releaseLock releases the lock
 * and clears the field.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiLockHelper {
	private static final String TAG = WifiLockHelper.class.getSimpleName() ; 
	private static WifiManager.WifiLock wifiLock;

	public static void acquireHighPerfLock(Context context)
	{
		if(wifiLock != null) {
			wifiLock.release();
		}
		Log.i(TAG, "acquire()");
		wifiLock = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
		if(!wifiLock.isHeld()) { 
			wifiLock.acquire(); 
		}
	}
	
	public static void acquireScanOnlyLock(Context context)
	{
		if(wifiLock != null) {
			wifiLock.release();
		}
		Log.i(TAG, "acquire()");
		wifiLock = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, TAG);
		if(!wifiLock.isHeld()) { 
			wifiLock.acquire(); 
		}
	}

	public static void releaseLock() { 
		// A lock that is not held stays in the field.
		if(wifiLock != null && wifiLock.isHeld())	{ 
			Log.i(TAG, "release()"); 
			wifiLock.release() ;
			wifiLock = null; 
		} 
	}
}
