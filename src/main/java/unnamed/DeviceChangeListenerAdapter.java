/*
 * WifiConnectListener that ignores the list it is given and queues message 101 on the callback's
 * handler, so the device list is rebuilt wherever 101 is handled, then logs the update.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

class DeviceChangeListenerAdapter implements WifiConnectListener
{

    final DeviceActionCallback callback;
    
    DeviceChangeListenerAdapter(DeviceActionCallback deviceactioncallback)
    {
        callback = deviceactioncallback;
    }

    public void onDevicesChanged(ArrayList<MdnsDeviceInfo> arraylist)
    {
        DeviceActionCallback.getHandler(callback).sendEmptyMessage(101);
        Log.i(DeviceActionCallback.getTag(), "mdnsDeviceChangeListener update devicelist");
    }
}
