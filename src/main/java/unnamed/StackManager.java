/*
 * Process-wide holder of one StackHandler and the thread that runs it. setHandler must come before
 * addListener and start: without a handler, listeners are dropped, start returns false and send
 * returns false.
 */
package unnamed;

import android.util.Log;

public class StackManager {
	private static StackManager instance = null;
	private Thread thread = null;
	private StackHandler handler = null;

	private StackManager() {
	}

	public boolean send(DeviceInfo device, Object object) {
		return (handler != null && handler.send(device, object) == 0);
	}

	public void addListener(StackListener listener) {
		if (handler != null) {
			handler.addListener(listener);
		}
	}

	public void setHandler(StackHandler handler) {
		this.handler = handler;
	}

	public static StackManager getInstance() {
		if (instance == null) {
			instance = new StackManager();
		}
		return instance;
	}

	public boolean start() {
		if (handler == null) {
			Log.e("OTOStack", "can't start OTOStack, please setHandler before start");
			return false;
		} else {
			// A second start call reuses the existing thread instead of running the handler twice.
			if (thread == null) {
				thread = new Thread(handler);
				thread.start();
			}
			return true;
		}
	}
}
