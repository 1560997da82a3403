/*
 * Runnable that reloads the callback's device list through AppUtilAlt.getDeviceList; a non-empty
 * result goes into the existing adapter and is redrawn, while a null or empty one sends message
 * 111 through the callback's handler.
 */
package unnamed;

import android.os.Message;

class DeviceCallbackRefreshTask implements Runnable
{

    final DeviceActionCallback callback;
    
    DeviceCallbackRefreshTask(DeviceActionCallback deviceactioncallback)
    {
        callback = deviceactioncallback;
    }

    @Override
    public void run()
    {
        DeviceActionCallback.setDeviceList(callback, AppUtilAlt.getDeviceList(DeviceActionCallback.getContext(callback)));
        if (DeviceActionCallback.getDeviceList(callback) != null && !DeviceActionCallback.getDeviceList(callback).isEmpty())
        {
            // The adapter has to exist already; this task does not create one.
            DeviceActionCallback.getAdapter(callback).setDevices(DeviceActionCallback.getDeviceList(callback));
            DeviceActionCallback.getAdapter(callback).notifyDataSetChanged();
        } else
        {
            Message message = DeviceActionCallback.getHandler(callback).obtainMessage();
            message.what = 111;
            DeviceActionCallback.getHandler(callback).sendMessage(message);
        }
    }
}
