/*
 * Holds a DeviceActionCallback and relays the adapter's two click events to it, reaching its
 * context and handler through static accessors. Item clicks pass straight through; a device choice
 * resets shared MyApplication state before connecting.
 */
package unnamed;

import android.view.View;

import com.galtedex.imoker.MyApplication;

// Was nested in DeviceActionCallback; it repeats DeviceActionHandler (see README).
/**
 * Bridges adapter clicks to the callback. onItemClick forwards its arguments unchanged.
 */
class DeviceClickHandler implements AdapterClickListener {

	final DeviceActionCallback callback;
	
	public void onItemClick(WifiConnectorAlt wifiConnector, MdnsDeviceInfo info,
			View v, int securityType) {
		DeviceActionCallback.handleItemClick(callback, wifiConnector, info, v, securityType);
	}

	/**
	 * Clears the current and pending devices and marks the service name as the one being
	 * connected. It then starts the Wi-Fi connection, stores the session device and posts 101
	 * to refresh the list.
	 */
	public void onDeviceSelected(MdnsDeviceInfo s, View v) {
		MyApplication.currentDevice = null;
		MyApplication.pendingDevice = null;
		MyApplication.connectingSsid = s.getServiceName();
		MyApplication.wifiPasswordError = false;
		WifiConnector.connect(DeviceActionCallback.getContext(callback), s.getServiceName(), 
				DeviceActionCallback.getHandler(callback));
		// Set after connect is called, so anything connect reads synchronously still sees the
		// previous session.
		MyApplication.deviceSession = s;
		// The refresh goes through the same handler that was passed to WifiConnector.connect.
		DeviceActionCallback.getHandler(callback).sendEmptyMessage(101);
	}

	private DeviceClickHandler(DeviceActionCallback callback) {
		this.callback = callback;
	}
}
