/*
 * Runnable that reloads the owner's device list with AppUtil.getDeviceList; a non-empty list is
 * pushed into the existing adapter and redrawn, while a null or empty list sends message 111
 * through the owner's handler.
 */
package unnamed;

import android.os.Message;

class DeviceActionRefreshTask implements Runnable
{

    final DeviceActionHandler owner;
    
    DeviceActionRefreshTask(DeviceActionHandler deviceactionhandler)
    {
        owner = deviceactionhandler;
    }

    @Override
    public void run()
    {
        DeviceActionHandler.setDeviceList(owner, AppUtil.getDeviceList(DeviceActionHandler.getContext(owner)));
        if (DeviceActionHandler.getDeviceList(owner) != null && !DeviceActionHandler.getDeviceList(owner).isEmpty())
        {
            // The adapter has to exist already, since this task only updates it and never creates
            // one.
            DeviceActionHandler.getAdapter(owner).setDevices(DeviceActionHandler.getDeviceList(owner));
            DeviceActionHandler.getAdapter(owner).notifyDataSetChanged();
        } else
        {
            Message message = DeviceActionHandler.getHandler(owner).obtainMessage();
            message.what = 111;
            DeviceActionHandler.getHandler(owner).sendMessage(message);
        }
    }
}
