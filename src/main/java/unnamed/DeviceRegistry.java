/*
 * Keeps one registry that holds a device list and a DlnaManager listener, with reads of the
 * listener and writes of the list guarded by one static lock. getInstance creates its instance on
 * the first call, separately from the instance the holder class builds.
 */
package unnamed;

import org.cybergarage.upnp.DeviceList;

public class DeviceRegistry {

	static class DeviceRegistryHolder {
		static DeviceRegistry instance = new DeviceRegistry();
	}

	private static DeviceRegistry instance;
	private DeviceList devices;
	private DlnaManager.DlanListener control;
	private final static Object lock = new Object();
	private boolean enabled = true;

	private DeviceRegistry() {
		
	}


	public static DeviceRegistry getInstance() {

		if (instance == null) {
			instance = new DeviceRegistry();
		}

		return instance;
	}

	public DlnaManager.DlanListener getControl() {
		synchronized (lock) {
			return control;
		}
	}

	public void setDevices(DeviceList devices) {
		synchronized (lock) {
			this.devices = devices;
		}

	}

}
