/*
 * Background thread that reads the current SSID through a WifiConnectorAlt built on the callback's
 * context and records it, with the mDNS device's type and service name, through
 * AppUtilAlt.recordLastConnectDevice.
 */
package unnamed;

class DeviceCallbackConnectThread extends Thread
{

    final DeviceActionCallback callback;
    final MdnsDeviceInfo device;
    
    DeviceCallbackConnectThread(DeviceActionCallback deviceactioncallback, MdnsDeviceInfo mdnsdeviceinfo)
    {
        callback = deviceactioncallback;
        device = mdnsdeviceinfo;
    }

    @Override
    public void run()
    {
		WifiConnectorAlt wifiConnect = new WifiConnectorAlt(DeviceActionCallback.getContext(callback));
		AppUtilAlt.recordLastConnectDevice(DeviceActionCallback.getContext(callback), wifiConnect.getWifiInfo().getSSID(), device.getDevType(), device.getServiceName());
    }
}
