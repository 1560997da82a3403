/*
 * Runs the search loop on its own thread and checks the listener's static stop flag before each
 * round.
 */
package unnamed;

// Was nested in DeviceListListener; it repeats MdnsDeviceFinder.MdnsSearchThread (see README).
/**
 * Repeats the search every two seconds until the listener reports stopped. Exceptions,
 * including an interrupt during the sleep, are logged and the loop carries on.
 */
class DeviceSearchThread extends Thread {
    
	
	final DeviceListListener listener;

	public DeviceSearchThread(DeviceListListener listener) {
		this.listener = listener;
	}
	

	@Override
	public void run()
	{
		AppUtilAlt.logDeviceFind("DeviceFindWithMdns", "SearchThread", "start...");
		// The stop check happens only here, so a stop request waits for the current search and up
		// to two seconds of sleep.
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
