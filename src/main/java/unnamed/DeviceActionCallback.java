package unnamed;

import android.view.View;

import com.galtedex.imoker.MyApplication;

/**
 * 设备列表中的用户操作
 * 
 */
public interface DeviceActionCallback {

	/**
	 * 选中一个设备事件
	 * 
	 * @param info
	 *            设备Mdns信息
	 * @param v
	 *            父View
	 */
	public void onDeviceSelected(MdnsDeviceInfo info, View v);

	/**
	 * 用户点击一个设备详细按钮
	 * 
	 * @param wifiConnector
	 *            wifiConnector对象
	 * @param info
	 *            当前选中项
	 * @param v
	 *            当前父View
	 * @param securityType
	 *            加密类型
	 */
	public void onItemClick(WifiConnector wifiConnector, MdnsDeviceInfo info,
			View v, int securityType);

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
			MyApplication.connectState = s.getServiceName();
			MyApplication.wifiState = false;
			WifiConnector.connect(DeviceActionCallback.getContext(callback), s.getServiceName(), 
					DeviceActionCallback.getHandler(callback));
			MyApplication.serviceHelper = s;
			DeviceActionCallback.getHandler(callback).sendEmptyMessage(101);
		}

		private DeviceClickHandler(DeviceActionCallback callback) {
			this.callback = callback;
		}
	}

}
