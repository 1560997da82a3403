/*
 * Main-thread Handler that runs UI steps for a DeviceActionHandler owner, chosen by message.what.
 * Message 101 reloads the device list, with AppUtil.getDeviceList in mode 0 and getAllDevices
 * otherwise, then builds or updates the list adapter and redraws it. Message 103 queues 101 and
 * shows a reset tip, 104 closes the owner's dialog and starts the follow-up step for the mode, and
 * 111 closes a dialog that is still showing and shows a fixed long toast. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

class DeviceActionMessageHandler extends Handler
{

    final DeviceActionHandler owner;
    
    DeviceActionMessageHandler(DeviceActionHandler deviceactionhandler)
    {
        owner = deviceactionhandler;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        
        case 103:
            DeviceActionHandler.getHandler(owner).sendEmptyMessage(101);
            // The duration argument 1 is Toast.LENGTH_LONG.
            Toast.makeText(DeviceActionHandler.getContext(owner), R.string.reset_tip, 1).show();
            return;

        case 101:
        	if (DeviceActionHandler.getMode(owner) == 0)
        		DeviceActionHandler.setDeviceList(owner, AppUtil.getDeviceList(DeviceActionHandler.getContext(owner)));
    		else
    			DeviceActionHandler.setDeviceList(owner, AppUtil.getAllDevices(DeviceActionHandler.getContext(owner)));
            
            // The adapter is created once, with the owner's click listener and list type; later
            // 101 messages only hand it the new list before the notify below.
            if (DeviceActionHandler.getAdapter(owner) == null)
            {
                DeviceActionHandler.setAdapter(owner, new DeviceListAdapter(DeviceActionHandler.getDeviceList(owner), DeviceActionHandler.getContext(owner), DeviceActionHandler.getClickListener(owner), DeviceActionHandler.getListType(owner)));
            } else
            {
                DeviceActionHandler.getAdapter(owner).setDevices(DeviceActionHandler.getDeviceList(owner));
            }
            for (DlnaDeviceInfo deviceInfo : DeviceActionHandler.getDeviceList(owner))
                Log.e(DeviceActionHandler.getTag(), "listener devicename:" + deviceInfo.getServiceName());
            DeviceActionHandler.getAdapter(owner).notifyDataSetChanged();
            return;
        case 104:
            if (owner.getDialog() != null && owner.getDialog().isShowing())
                owner.getDialog().dismiss();
            // Closing the dialog comes first, so each mode's follow-up runs with no dialog left on
            // screen.
            if (DeviceActionHandler.getMode(owner) == 0)
            {
                // In mode 0 only a current device whose type is "B" posts the start event;
                // MyApplication.currentDevice has to be non-null here, or getDevType throws.
                if ("B".equals(MyApplication.currentDevice.getDevType()))
                {
                    Log.d(DeviceActionHandler.getTag(), "start momokan...");
                    MyApplication.eventBus.post("eventbus_momokan_start");
                }
            } else if (DeviceActionHandler.getMode(owner) == 1)
            {
                Log.d(DeviceActionHandler.getTag(), "start toutoukan...");
                MyApplication.eventBus.post("eventbus_toutoukan_start");
            } else
            if (DeviceActionHandler.getMode(owner) == 2)
                AppUtil.selectDlanDevice(MyApplication.currentDevice, DeviceActionHandler.getContext(owner));
            return;

        
        case 111:
            // The toast appears only when a dialog was still showing, so a 111 that arrives after
            // the dialog closed changes nothing.
            if (owner.getDialog() != null && owner.getDialog().isShowing())
            {
                owner.getDialog().dismiss();
                Toast.makeText(DeviceActionHandler.getContext(owner), "\u6CA1\u6709\u641C\u7D22\u5230\u8BBE\u5907\uFF0C\u8BF7\u786E\u8BA4\u8BBE\u5907\u662F\u5426\u6B63\u5E38\u5DE5\u4F5C\uFF01", 1).show();
            }
            break;
        }
    }
}
