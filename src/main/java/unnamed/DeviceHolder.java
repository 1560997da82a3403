/*
 * An abstract base that keeps one DeviceInfo, a StackManager listener passed in by the caller, and
 * a device list that starts empty for subclasses to fill.
 */
package unnamed;

import java.util.ArrayList;

/**
 * An object to hold devices
 *
 */
public abstract class DeviceHolder {

	protected ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();

	protected DeviceInfo device;
	
	protected StackManager listener = null;
	
	public DeviceHolder(DeviceInfo dev, StackManager dsl){
		listener = dsl;
		device  = dev;
	}

	
}
