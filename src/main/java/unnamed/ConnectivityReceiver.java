/*
 * Reacts to connectivity-change broadcasts by asking the content directory's connectivity manager
 * for the Wi-Fi network state and logging whether Wi-Fi is connected. When Wi-Fi is connected it
 * also starts a background thread, and broadcasts with any other action are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * handles changes of the network connectivity
 */
class ConnectivityReceiver extends BroadcastReceiver
{
	final DmsContentDirectory directory;
	
	ConnectivityReceiver( DmsContentDirectory dmsContentDirectory )
	{
		super();
		this.directory = dmsContentDirectory;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
        {
            // Only the Wi-Fi network's info is read, so a change on another network type still
            // logs the current Wi-Fi state.
            NetworkInfo netinfo = directory.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!netinfo.isConnected())
            {
            	Log.i(DmsContentDirectory.logTag(), "Wi-Fi state changed, notconnected");
            }
            else
            {
            	Log.i(DmsContentDirectory.logTag(), "Wi-Fi state changed, connected");
            	
    			new Thread(
    					new Runnable()
    					{
							@Override
							public void run()
							{
							}
    					}
    					).start();
            }
        }
	}
}
