/*
 * Background thread that reads the current Wi-Fi SSID through a WifiConnector built on the owner's
 * context and passes it, with the device's type and service name, to
 * AppUtil.recordLastConnectDevice.
 */
package unnamed;

class DeviceActionConnectThread extends Thread
{

    final DeviceActionHandler owner;
    final DlnaDeviceInfo device;
    
    DeviceActionConnectThread(DeviceActionHandler deviceactionhandler, DlnaDeviceInfo dlnadeviceinfo)
    {
        owner = deviceactionhandler;
        device = dlnadeviceinfo;
    }

    @Override
    public void run()
    {
		WifiConnector wifiConnect = new WifiConnector(DeviceActionHandler.getContext(owner));
		AppUtil.recordLastConnectDevice(DeviceActionHandler.getContext(owner), wifiConnect.getWifiInfo().getSSID(), device.getDevType(), device.getServiceName());
    }
}
