/*
 * Main-thread Handler that runs the device-list UI steps for a DeviceActionCallback, using the
 * AppUtilAlt and DeviceListAdapterAlt types. Message 101 fetches the list, the filtered one in
 * mode 0 and all devices in other modes, then creates the adapter on first use or gives it the new
 * list, logs each service name and redraws. Message 103 queues 101 and shows a reset tip, 104
 * closes the dialog and starts the follow-up for the mode, and 111 closes a still-showing dialog
 * with a fixed long toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

class DeviceCallbackMessageHandler extends Handler
{

    final DeviceActionCallback callback;
    
    DeviceCallbackMessageHandler(DeviceActionCallback deviceactioncallback)
    {
        callback = deviceactioncallback;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        
        case 103:
            // Sends 101 through the callback's handler, so the list reload happens in a later
            // message rather than inside this one.
            DeviceActionCallback.getHandler(callback).sendEmptyMessage(101);
            Toast.makeText(DeviceActionCallback.getContext(callback), R.string.reset_tip, 1).show();
            return;

        case 101:
        	if (DeviceActionCallback.getMode(callback) == 0)
        		DeviceActionCallback.setDeviceList(callback, AppUtilAlt.getDeviceList(DeviceActionCallback.getContext(callback)));
    		else
    			DeviceActionCallback.setDeviceList(callback, AppUtilAlt.getAllDevices(DeviceActionCallback.getContext(callback)));
            
            // A null adapter is built here with the callback's click listener and list type; after
            // that only its data is swapped.
            if (DeviceActionCallback.getAdapter(callback) == null)
            {
                DeviceActionCallback.setAdapter(callback, new DeviceListAdapterAlt(DeviceActionCallback.getDeviceList(callback), DeviceActionCallback.getContext(callback), DeviceActionCallback.getClickListener(callback), DeviceActionCallback.getListType(callback)));
            } else
            {
                DeviceActionCallback.getAdapter(callback).setDevices(DeviceActionCallback.getDeviceList(callback));
            }
            for (MdnsDeviceInfo deviceInfo : DeviceActionCallback.getDeviceList(callback))
                Log.e(DeviceActionCallback.getTag(), "listener devicename:" + deviceInfo.getServiceName());
            DeviceActionCallback.getAdapter(callback).notifyDataSetChanged();
            return;
        case 104:
            if (callback.getDialog() != null && callback.getDialog().isShowing())
                callback.getDialog().dismiss();
            // Mode 0 starts only for a current device of type "B", mode 1 always posts its start
            // event, and mode 2 passes the current device to AppUtilAlt.selectDlanDevice.
            if (DeviceActionCallback.getMode(callback) == 0)
            {
                // MyApplication.currentDevice must be set before a 104 arrives in mode 0, or
                // getDevType throws.
                if ("B".equals(MyApplication.currentDevice.getDevType()))
                {
                    Log.d(DeviceActionCallback.getTag(), "start momokan...");
                    MyApplication.eventBus.post("eventbus_momokan_start");
                }
            } else if (DeviceActionCallback.getMode(callback) == 1)
            {
                Log.d(DeviceActionCallback.getTag(), "start toutoukan...");
                MyApplication.eventBus.post("eventbus_toutoukan_start");
            } else
            if (DeviceActionCallback.getMode(callback) == 2)
                AppUtilAlt.selectDlanDevice(MyApplication.currentDevice, DeviceActionCallback.getContext(callback));
            return;

        
        case 111:
            // Nothing is shown if the dialog is already gone when 111 arrives.
            if (callback.getDialog() != null && callback.getDialog().isShowing())
            {
                callback.getDialog().dismiss();
                Toast.makeText(DeviceActionCallback.getContext(callback), "\u6CA1\u6709\u641C\u7D22\u5230\u8BBE\u5907\uFF0C\u8BF7\u786E\u8BA4\u8BBE\u5907\u662F\u5426\u6B63\u5E38\u5DE5\u4F5C\uFF01", 1).show();
            }
            break;
        }
    }
}
