package unnamed;

import android.view.View;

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
	public void onDeviceSelected(DeviceInfo2 info, View v);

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
	public void onItemClick(WifiUtil wifiConnector, DeviceInfo2 info,
			View v, int securityType);

}
