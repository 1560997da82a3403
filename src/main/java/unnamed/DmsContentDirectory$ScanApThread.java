/*
 * While running and while Wi-Fi is enabled, the thread reports a system update, logs the
 * connection state, starts a scan and sleeps before the next round. Scan results come back as
 * SCAN_RESULTS broadcasts to scanReceiver, which is registered before the loop starts. The thread
 * is running from the moment it is created, and shutdown stops the loop at its next check.
 */
package unnamed;

import android.content.IntentFilter;
import android.util.Log;

import com.galtedex.dms.WifiConnectApplication;

// Was nested in DmsContentDirectory; it repeats WifiConnector.ScanThread (see README).
// periodically scans for access points while running
class ScanApThread extends Thread
{
	/**
	 * Volatile so the loop in run() sees the false written by shutdown() from another thread.
	 */
	private volatile boolean running = false;
	public ScanApThread()
	{
		Log.i(logTag() + "." + ScanApThread.class.getSimpleName(), "ScanAPThread()");
		// running is true from construction, so a started thread enters its loop at once; a thread
		// shut down before start never loops.
		running = true;
		
		// The constructor starts MediaEntry2 and registers the scan receiver before the thread
		// runs; shutdown() undoes both.
		MediaEntry2.start(getContext());
		// scan and config
		getContext().registerReceiver(scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
	}
	
	public void shutdown()
	{
		running = false;
		MediaEntry2.stop();
		// unregisterReceiver throws if the receiver is not registered; the exception is
		// ignored so shutdown() can be called more than once.
		try
		{
			getContext().unregisterReceiver(scanReceiver);
		}
		catch( Exception e )
		{
		}
	}
	
	@Override
	public void run()
	{
		while ( running )
		{
			if ( getWifiManager().isWifiEnabled() )
			{
				notifySystemUpdate();
				
				Log.i (logTag() + "." + ScanApThread.class.getSimpleName(),
						"state[" + getWifiState() + "] ScanAPThread() current[ssid=" + null + "] "
								+ "target[ssid=" + getTargetSsid() + "] " + toString());
				// startScan only requests a scan; its results reach scanReceiver later as a
				// broadcast.
				getWifiManager().startScan();
				
				try
				{
					// timeoutSeconds is in seconds and sleep takes milliseconds, so 30 becomes
					// 30000. An interrupt ends the sleep early, and the loop then rechecks
					// running.
					Thread.sleep(WifiConnectApplication.timeoutSeconds * 1000);
				}
				catch (InterruptedException e)
				{
				}
			}
			else
			{
				Log.d(logTag() + "." + ScanApThread.class.getSimpleName(), "Wi-Fi is not enabled");
			}
		}
	}
}
