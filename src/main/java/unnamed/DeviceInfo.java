/*
 * Holds a device's type, name, id, version, extra text and state; DeviceAnnouncer reads the id,
 * version, type and extra to build its LoginRequest.
 */
package unnamed;

public class DeviceInfo {

	/**
	 * The state codes run from 0 to 3 and are static but not final, so any code can change them.
	 */
	public static int STATE_IDLE = 0;
	public static int STATE_ACTIVE = 1;
	public static int STATE_WAITING =2;
	public static int STATE_DONE = 3;

	/**
	 * These defaults apply only to the no-argument constructor; the other constructor overwrites
	 * all five fields.
	 */
	String deviceType = "fly-device";
	String deviceId = "unknown";
	String extra = null;
	String deviceName = null;
	int version = 6;
	
	int state = STATE_IDLE;
	
	public DeviceInfo() {
	}

	public DeviceInfo(String dType, String dName, String dID, int ver, String ext) {
		deviceType = dType;
		deviceName = dName;
		deviceId = dID;
		version = ver;
		extra = ext;

		state = STATE_IDLE;
	}


	/**
	 * Get device type
	 * @return
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * Get device ID
	 * @return
	 */
	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}
	
	/**
	 * Get version
	 * @return
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Get extra
	 * @return
	 */
	public String getExtra() {
		return extra;
	}
}
