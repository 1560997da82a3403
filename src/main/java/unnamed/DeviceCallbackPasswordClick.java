/*
 * Handles the confirm click of a Wi-Fi password dialog: it checks the typed password, creates and
 * saves a network configuration for the device, and starts connecting. The ProgressBar and
 * TextView captured at construction belong to the calling view and change only when the network is
 * saved. The dialog is closed after any password that passes the checks.
 */
package unnamed;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

class DeviceCallbackPasswordClick implements android.view.View.OnClickListener
{

    final DeviceActionCallback callback;
    final WifiConnectorAlt wifi;
    final MdnsDeviceInfo device;
    final int securityType;
    final ProgressBar progressBar;
    final TextView textView;
    
    DeviceCallbackPasswordClick(DeviceActionCallback deviceactioncallback, WifiConnectorAlt wificonnectoralt, MdnsDeviceInfo mdnsdeviceinfo, int i, ProgressBar progressbar, 
            TextView textview)
    {
        callback = deviceactioncallback;
        wifi = wificonnectoralt;
        device = mdnsdeviceinfo;
        securityType = i;
        progressBar = progressbar;
        textView = textview;
    }

    @Override
    public void onClick(View view)
    {
        // The password is read from the callback's edit field at click time, not when the listener
        // is built.
        String str = DeviceActionCallback.getPasswordEdit(callback).getText().toString();
        if (TextUtils.isEmpty(str))
        {
            Toast.makeText(DeviceActionCallback.getContext(callback), R.string.momokan_setting_tips, 0).show();
            return;
        }
        // Passwords shorter than 8 characters are refused with a short toast: "1234567" stops
        // here, while "12345678" goes on.
        if (str.length() < 8)
        {
            Toast.makeText(DeviceActionCallback.getContext(callback), R.string.momokan_exit_tips, 0).show();
            return;
        } else
        {
            // The device's service name serves as the network name here and as
            // MyApplication.connectingSsid below.
            WifiConfiguration wificonfiguration = wifi.createConfiguration(device.getServiceName(), str, securityType);
            if (wifi.saveAndEnableNetwork(wificonfiguration))
            {
                // Clearing the current and pending devices first means no earlier device is still
                // set while WifiConnector.connect runs for this one.
                MyApplication.currentDevice = null;
                MyApplication.pendingDevice = null;
                MyApplication.connectingSsid = device.getServiceName();
                WifiConnector.connect(DeviceActionCallback.getContext(callback), device.getServiceName(), DeviceActionCallback.getHandler(callback));
                MyApplication.deviceSession = device;
                // 0 is View.VISIBLE, so the progress bar appears while the connection proceeds.
                progressBar.setVisibility(0);
                textView.setText(R.string.turn_back);
            }
            // Runs whether or not saveAndEnableNetwork succeeded; after a failed save nothing else
            // has changed.
            DeviceActionCallback.getPasswordDialog(callback).dismiss();
            return;
        }
    }
}
