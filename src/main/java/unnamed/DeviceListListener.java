package unnamed;

import org.cybergarage.upnp.DeviceList;

/**
 * 设备列表监听器
 */
public interface DeviceListListener {
	/**
	 * Receives the full renderer list each time a device event of type 3 or 4 arrives.
	 */
	void onDeviceListChanged(DeviceList list);

	/**
	 * Repeats the search every two seconds until the listener reports stopped. Exceptions,
	 * including an interrupt during the sleep, are logged and the loop carries on.
	 */
	public class DeviceSearchThread extends Thread {
        
		
		final DeviceListListener listener;

		public DeviceSearchThread(DeviceListListener listener) {
			this.listener = listener;
		}
		

		@Override
		public void run()
		{
			AppUtilAlt.logDeviceFind("DeviceFindWithMdns", "SearchThread", "start...");
			while(!DeviceListListener.isStopped(listener)) {
				try {
					DeviceListListener.searchDevices(listener);
					Thread.sleep(2000);
				} catch (Exception e) {
					AppUtilAlt.logDeviceFind("DeviceFindWithMdns", "SearchThread", "search remote devices by MDNS error"); 
					AppUtilAlt.logDeviceFind("DeviceFindWithMdns", "SearchThread", "end...");
					e.printStackTrace();
					
				}
			}	
			AppUtilAlt.logDeviceFind("DeviceFindWithMdns", "SearchThread", "end...");
		}
	
	}

}
