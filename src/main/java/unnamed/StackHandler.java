/*
 * Runs a receive loop and fans decoded messages out to registered listeners. Subclasses supply the
 * transport: they open and close the endpoint, receive raw packets, parse bytes into a message and
 * map that message to an event code. dispatchPacket then picks the listener method from that code
 * and calls it on every listener in the order they were added.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

public abstract class StackHandler implements Runnable {
	private boolean stopped = false;
	private ArrayList<StackListener> listeners = new ArrayList<StackListener>();

	/**
	 * Ignores a listener that is already present, compared by identity, so each listener gets an
	 * event at most once.
	 */
	public void addListener(StackListener listener) {
		for (StackListener loop : listeners) {
			if (loop == listener) {
				return;
			}
		}
		listeners.add(listener);
	}

	public abstract int send(DeviceInfo device, Object object);

	@Override
	public void run() {
		// A failed open is only logged; the loop runs either way.
		if (!this.open()) {
			Log.v("StackHandler", "stackBuild failed");
		}
		while (stopped == false) {
			ReceivedPacket packet = this.receive();
			if (packet != null) {
				this.dispatchPacket(packet);
			}
		}
		this.close();
		return;
	}

	private void dispatchPacket(ReceivedPacket packet) {
		// Packets that are null, lack a source or data, or fail to parse are dropped without
		// notice.
		if (packet == null || packet.source == null || packet.data == null)
			return;
		Object object = this.parse(packet.data, packet.length);
		if (object == null) {
			return;
		}
		int event = this.toEventCode(object);
		switch (event) {
		case 2: {
			for (StackListener listener : listeners) {
				listener.onPlay(packet.source, object);
			}
			break;
		}
		case 4: {
			for (StackListener listener : listeners) {
				listener.onKeepAlive(packet.source, object);
			}
			break;
		}
		case 5: {
			for (StackListener listener : listeners) {
				listener.onSetChannel(packet.source, object);
			}
			break;
		}
		case 3: {
			for (StackListener listener : listeners) {
				listener.onStop(packet.source, object);
			}
			break;
		}
		case 8: {
			for (StackListener listener : listeners) {
				listener.onRelease(packet.source, object);
			}
			break;
		}
		case 6: {
			for (StackListener listener : listeners) {
				listener.onEnd(packet.source, object);
			}
			break;
		}
		case 7: {
			for (StackListener listener : listeners) {
				listener.onCommand(packet.source, object);
			}
			break;
		}
		case 9: {
			for (StackListener listener : listeners) {
				listener.onText(packet.source, object);
			}
			break;
		}
		// Codes without a case, such as 0 and 1, reach no listener.
		default:
		}
	}

	public abstract int toEventCode(Object object);

	public abstract Object parse(byte[] buffer, int len);

	public abstract boolean open();

	public abstract ReceivedPacket receive();

	public abstract void close();
}
