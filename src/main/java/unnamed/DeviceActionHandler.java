/*
 * Handles the two device-list actions according to a mode fixed at construction. onItemClick opens
 * a Wi-Fi password dialog, and onDeviceSelected clears the previous remote and UPnP devices in
 * MyApplication, posts two event-bus updates, starts watching the chosen device's connection,
 * stores it as the session and then signals the UI for the mode.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.galtedex.imoker.MyApplication;

public class DeviceActionHandler implements DeviceActionCallback {

	private Context context;
	private Handler handler;

	/**
	 * Picks the branch in both callbacks; a value other than 0, 1 or 2 makes onItemClick do
	 * nothing and onDeviceSelected run only its shared steps.
	 */
	private int mode = 0;

	public DeviceActionHandler(Context context, Handler handler, int mode) {
		this.context = context;
		this.handler = handler;
		this.mode = mode;
	}

	@Override
	public void onItemClick(WifiUtil wifi, DeviceInfo2 device, View view, int securityType) {
		// Only mode 0 passes the handler and the clicked view, giving the dialog a progress
		// display; modes 1 and 2 make the same call without a handler.
		switch (mode) {
		case 0:
			WifiConnectUtil.showPasswordDialogWithProgress(context, handler, wifi,
					device, view, securityType);
			break;
		case 1:
			WifiConnectUtil.showPasswordDialog(context, null, wifi, device,
					securityType);
			break;
		case 2:
			WifiConnectUtil.showPasswordDialog(context, null, wifi, device,
					securityType);
			break;
		}
	}

	@Override
	public void onDeviceSelected(DeviceInfo2 s, View v) {
		// Resetting remoteDevice before posting means listeners of both events see no chosen
		// remote device, and the next mDNS pass in MdnsDeviceFinder is free to pick one again.
		MyApplication.remoteDevice = null;
		if (MyApplication.eventBus != null) {
			MyApplication.eventBus
					.post("eventbus_device_change");
			MyApplication.eventBus
					.post("eventbus_set_device_connect_state");//连接状态 更新发现的mdnsdevice
		}
		
		MyApplication.upnpDevice = null;
		WifiConnectUtil.watchConnecting(context, s.getServiceName(), handler);
		MyApplication.deviceSession = s;
		
		// Mode 0 has the handler deliver message 101 to itself, mode 1 shows a connecting dialog,
		// and mode 2 adds nothing.
		switch (mode) {
		case 0:
			handler.sendEmptyMessage(101);
			break;
		case 1:
			WifiConnectUtil.showConnectingDialog(context);
			break;
		case 2:
			break;
		}
	}

}
