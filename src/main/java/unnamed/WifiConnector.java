/*
 * Keeps trying to join a configured Wi-Fi network whose SSID matches a target. start2 or connect2
 * moves the state to 1, registers a connectivity receiver and starts a ScanThread. The thread
 * triggers a scan every timeoutSeconds. Each scan result broadcast is handled by
 * scanResultReceiver, which enables the matching saved network unless the device is already on it
 * or still associating. stop tears all of this down and reports state 2 to the listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.galtedex.dms.WifiConnectApplication;

import java.util.List;

public class WifiConnector {
	private static String TAG = WifiConnector.class.getSimpleName();
	private String targetSsid;
	private WifiManager wifiManager;
	private ScanThread scanThread;
	/**
	 * Values used here: 0 when built, 1 while scanning to connect, and 2 after stop. Each change
	 * is reported through setState2.
	 */
	private int state;
	private StateListener listener;
	private ConnectivityManager connectivityManager;
	private Context context;
	private WifiConnectApplication app;

	public interface StateListener {
		void onStateChanged(int state);
	}

	public WifiConnector(Context context, WifiConnectApplication app,
			StateListener listener) {
		this.context = context;
		this.app = app;
		this.listener = listener;
		targetSsid = this.app.getApSsid();
		state = 0;
		wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private ConnectivityManager getConnectivityManager() {
		return connectivityManager;
	}

	final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only logs whether the Wi-Fi link is up; the connection attempt itself is driven by
			// scanResultReceiver.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo netInfo = getConnectivityManager().getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				boolean connected = netInfo.isConnected();
				if (connected == false)
					Log.i(TAG, "Wi-Fi state changed, notconnected");
				else {
					Log.i(TAG, "Wi-Fi state changed, connected");
					new Thread(new Runnable() {
						public void run() {
						}
					}).start();
				}
			}
		}
	};

	class ScanThread extends Thread {
		/**
		 * Takes the scan-only lock and registers the scan receiver in the constructor.
		 * stopScanning has to be called to undo both, even if run exits early.
		 */
		public ScanThread() {
			Log.i(TAG + "." + ScanThread.class.getSimpleName(), "ScanAPThread()");
			running = true;
			WifiLockHelper.acquireScanOnlyLock(context);
			WifiConnector.this.context.registerReceiver(scanResultReceiver,
					new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}

		private volatile boolean running = false;

		public void stopScanning() {
			running = false;
			WifiLockHelper.releaseLock();
			try {
				// Unregistering twice, or before registering, throws; that exception is ignored.
				WifiConnector.this.context.unregisterReceiver(scanResultReceiver);
			} catch (Exception e) {
			}
		}

		@Override
		public void run() {
			if (!running) {
				return;
			}

			// With Wi-Fi off, the loop never runs, but the receiver and lock taken in the
			// constructor stay in place until stopScanning.
			if (wifiManager.isWifiEnabled() == false) {
				Log.d(TAG + "." + ScanThread.class.getSimpleName(),
						"Wi-Fi is not enabled");
				return;
			}

			getConnectionInfo();

			// 周期性扫描, 直到stopScanning()
			while (running) {
				Log.i(TAG + "." + ScanThread.class.getSimpleName(),
						"null] target[ssid=" + targetSsid + "] " + toString());
				wifiManager.startScan();
				try {
					// Interruptions are ignored, so the loop ends only when running turns false,
					// up to one period later.
					Thread.sleep(WifiConnectApplication.timeoutSeconds * 1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private int targetNetworkId = -1;

	final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			WifiInfo wifiInfo = getConnectionInfo();
			Log.d(TAG, "SupplicantState="
					+ (wifiInfo != null ? wifiInfo.getSupplicantState() : null));

			// Results are acted on only while connecting (state 1) and not in the middle of
			// association, so an attempt already underway is not interrupted.
			if (state != 1)
				return;
			if (isAssociating())
				return;

			Log.i(TAG, "scanResultReceiver onReceive");
			List<ScanResult> foundNetList = wifiManager.getScanResults();
			for (ScanResult r : foundNetList) {
				if (r.SSID.equals(WifiConnector.this.targetSsid)) {
					WifiConnector.this.targetNetworkId = findNetworkId(targetSsid);
					// The target is seen in the air but has no saved configuration, so nothing can
					// be enabled.
					if (targetNetworkId == -1) {
						Log.e(TAG, "targetNetworkId = -1");
						return;
					} else if (wifiInfo == null
							|| wifiInfo.getNetworkId() != targetNetworkId) {
						Log.d(TAG, "null -> " + targetSsid);
						// Passing true asks the system to connect to this network, disabling the
						// other configured ones.
						wifiManager.enableNetwork(targetNetworkId, true);
						return;
					} else {
						// no-op
					}
				}
			}
		}
	};

	private int findNetworkId(String scanSsid) {
		int networkId = -1;
		for (WifiConfiguration wificonfig : wifiManager
				.getConfiguredNetworks()) {
			if (wificonfig.SSID != null) {
				// Configured SSIDs are stored in quotes, so "\"Home\"" is compared as Home. The
				// first match wins.
				String ssid = wificonfig.SSID.replace("\"", "");
				if (ssid.equals(scanSsid)) {
					networkId = wificonfig.networkId;
					break;
				}
			}
		}
		return networkId;
	}

	@SuppressLint("NewApi")
	private boolean isAssociating() {
		WifiInfo wifiInfo = getConnectionInfo();
		if (wifiInfo == null)
			return false;
		boolean isAuthenticatingAsId = false;
		// AUTHENTICATING counts as associating only on SDK levels above 14.
		if (Build.VERSION.SDK_INT > 14) {
			if (wifiInfo.getSupplicantState() == SupplicantState.AUTHENTICATING) {
				isAuthenticatingAsId = true;
			}
		}
		return wifiInfo.getSupplicantState() == SupplicantState.ASSOCIATED
				|| wifiInfo.getSupplicantState() == SupplicantState.ASSOCIATING
				|| isAuthenticatingAsId;
	}

	private synchronized void setState2(int state) {
		Log.i(TAG, "setState() " + this.state + " -> " + state);
		this.state = state;
		// The listener is called while this object's lock is held.
		listener.onStateChanged(this.state);
	}

	public WifiInfo getConnectionInfo() {
		// Returns null whenever Wi-Fi is disabled, and callers treat that as not connected.
		if (this.wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				return wifiInfo;
			}
		}
		return null;
	}

	public synchronized int getState() {
		return this.state;
	}

	public synchronized void start2() {
		Log.i(TAG, "start()");
		// An earlier scan thread is stopped first, so restarting never leaves two threads
		// scanning.
		if (scanThread != null) {
			scanThread.stopScanning();
			scanThread = null;
		}
		setState2(1);
		context.registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		scanThread = new ScanThread();
		scanThread.start();
	}

	/**
	 * Stops scanning and watching the network; state 2 tells the listener the link is given up.
	 */
	public synchronized void stop() {
		Log.i(TAG, "stop()");
		if (scanThread != null) {
			scanThread.stopScanning();
			scanThread = null;
		}
		try {
			context.unregisterReceiver(connectivityReceiver);
		} catch (IllegalArgumentException e) {
			// not started
		}
		// Reported even if start2 was never called.
		setState2(2);
	}

	public synchronized void connect2(String ssid) {
		// The new SSID is set before restarting, so the fresh scan looks for it.
		this.targetSsid = ssid;
		start2();
	}
}
