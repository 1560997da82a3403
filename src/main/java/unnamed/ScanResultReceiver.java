/*
 * On a Wi-Fi scan broadcast, looks for the content directory's target SSID among the scan results
 * and asks the WifiManager to enable that network. This happens only when the directory reports
 * Wi-Fi state 1 and no connection in progress, and nothing is requested when the device is already
 * on the target network.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * handles events when the Wi-Fi was scanned
 */
class ScanResultReceiver extends BroadcastReceiver
{
	final DmsContentDirectory directory;
	
	ScanResultReceiver( DmsContentDirectory dmsContentDirectory )
	{
		super();
		this.directory = dmsContentDirectory;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// print the current connection info
		WifiInfo info = directory.getConnectionInfo();
		Log.d(DmsContentDirectory.logTag(), "SupplicantState=" + info.getSupplicantState());
		
		if ( directory.getWifiState() == 1
				&& !directory.isConnecting() )
		{
			Log.i(DmsContentDirectory.logTag(), "scanResultReceiver onReceive");
			
			List<ScanResult> r = directory.getWifiManager().getScanResults();
			Iterator<ScanResult> i = r.iterator();
			while ( i.hasNext() )
			{
				ScanResult res = i.next();
				// compare the SSID
				if ( res.SSID.equals(directory.getTargetSsid()) )
				{
					// The network ID is looked up again for each matching result, and -1 ends
					// handling for this broadcast.
					directory.setTargetNetworkId( directory.findNetworkId(directory.getTargetSsid()) );
					if ( directory.getTargetNetworkId() == -1 )
					{
						Log.e(DmsContentDirectory.logTag(), "targetNetworkId = " + -1);
						return;
					}
					
					// When the device is already on the target, the next result is checked.
					// Another access point with the same SSID hits this check too, so the loop
					// ends without connecting.
					if ( info != null && info.getNetworkId() == directory.getTargetNetworkId() )
					{
						continue;
					}
		
					Log.d(DmsContentDirectory.logTag(), "connect() " + null + " -> " + directory.getTargetSsid());
					
					// The true argument disables the other configured networks. Returning right
					// away limits each broadcast to one connect request.
					directory.getWifiManager().enableNetwork(directory.getTargetNetworkId(), true);
					return;
				}
			}
		}
	}
}
