package unnamed;

/**
 * Event callbacks that StackHandler calls from its receive loop, each with the sender and the
 * parsed message object.
 */
public interface StackListener {

	void onPlay(DeviceInfo deviceInfo, Object object);

	void onStop(DeviceInfo deviceInfo, Object object);

	void onKeepAlive(DeviceInfo deviceInfo, Object object);

	void onSetChannel(DeviceInfo deviceInfo, Object object);

	void onEnd(DeviceInfo deviceInfo, Object object);

	void onCommand(DeviceInfo deviceInfo, Object object);

	void onRelease(DeviceInfo deviceInfo, Object object);

	void onText(DeviceInfo deviceInfo, Object object);
	
}
