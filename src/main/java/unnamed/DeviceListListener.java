/*
 * Callback interface through which a device finder hands over a changed UPnP DeviceList.
 */
package unnamed;

import org.cybergarage.upnp.DeviceList;

/**
 * 设备列表监听器
 */
public interface DeviceListListener {
	void onDeviceListChanged(DeviceList list);

}
