/*
 * Receives the decoded remote commands from ServerAdapter; each method gets the adapter as a
 * PlayerListener, so the implementation can reply through its result methods, along with the
 * sending device.
 */
package unnamed;

public interface ServerCallback {
	void onPlay(PlayerListener listener, DeviceInfo device, ResourceInfo resourceInfo);

	void onStop(PlayerListener listener, DeviceInfo device);

	void onChannel(PlayerListener listener, DeviceInfo device, int channel);

	void onEnd(PlayerListener listener, DeviceInfo device);

	void onSetMode(PlayerListener listener, DeviceInfo device, int mode);

	void onPause(PlayerListener listener, DeviceInfo device);

	void onResume(PlayerListener listener, DeviceInfo device);

	/**
	 * Receives the ControlRequest progress value as the new volume.
	 */
	void onVolume(PlayerListener listener, DeviceInfo device, int progress);

	void onStandby(PlayerListener listener, DeviceInfo device);

	void onRelease(PlayerListener listener, DeviceInfo device);

	void onText(PlayerListener listener, DeviceInfo device, String text);
}
