/*
 * Sends remote-control events to one dongle over UDP through EasybusUdp, and sends sensor readings
 * through a SensorSender that follows the same host. connect chooses the dongle. The send methods
 * build a RemoteEvent that names the action and its data, and the private send passes it to the
 * socket under the object lock, so connect and sends do not interleave. Until a non-null address
 * has been connected, every send is dropped.
 */
package unnamed;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easybus.util.EasyEventKey;

import org.json.JSONArray;

import java.io.IOException;

/**
 * The remote-control link to a dongle, one frame per event to its port 12170:
 * key {action "key", keyvalue, press 1 down / 0 up};
 * touch {action "touch", fingernum, and per finger an entry of the arrays x, y, press};
 * gesture {action "gesture", clicktype, fingernum, x, y}, from a Rect2's left, top, right, bottom;
 * sensor readings go to the sensor port 12180 instead.
 */
public class RemoteConnection {
	/**
	 * Null until the first non-null address; both synchronized sends check it and drop the event
	 * while it is null.
	 */
	private EasybusUdp udp;
	/**
	 * Created lazily by the first sensor reading; connect retargets it only once it exists.
	 */
	private SensorSender sensorSender;

	public RemoteConnection(String address) {
		connect(address);
	}

	/** Talks to this address from now on; the address in use keeps its socket. */
	public synchronized void connect(String address) {
		// A null address or the address already in use returns at once, so the socket is not
		// rebuilt for the same dongle.
		if (address == null || udp != null && address.equals(udp.getRemoteHost())) {
			return;
		}
		if (udp != null) {
			udp.disconnect();
		}
		udp = new EasybusUdp(address, 12170);
		// A failed connect is only printed; udp keeps the new object, so later sends still go to
		// it.
		try {
			udp.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (sensorSender != null) {
			sensorSender.setHost(address);
		}
	}

	/** The first getIndex() fingers of the samples: x, y and press (1 down, 0 up). */
	public void send(SensorSamples touch) {
		RemoteEvent event = new RemoteEvent("touch");
		JSONArray x = new JSONArray(), y = new JSONArray(), press = new JSONArray();
		// Example: getIndex() of 2 yields x, y and press arrays of two entries each and a finger
		// count of 2; any further vectors in the samples are not sent.
		for (int i = 0; i < touch.getIndex(); i++) {
			SensorVector finger = touch.getAxis(i);
			x.put(finger.getAxisX());
			y.put(finger.getAxisY());
			press.put(finger.getAxisZ());
		}
		event.put(EasyEventKey.FINGER_NUM, touch.getIndex());
		event.put(EasyEventKey.X, x);
		event.put(EasyEventKey.Y, y);
		event.put(EasyEventKey.PRESS, press);
		send(event);
	}

	public void send(Rect2 gesture) {
		RemoteEvent event = new RemoteEvent("gesture");
		// The four rectangle fields carry unrelated values: left is the click type, top the finger
		// count, right x and bottom y.
		event.put(EasyEventKey.CLICK_TYPE, gesture.getLeft());
		event.put(EasyEventKey.FINGER_NUM, gesture.getTop());
		event.put(EasyEventKey.X, gesture.getRight());
		event.put(EasyEventKey.Y, gesture.getBottom());
		send(event);
	}

	/** press 1 sends the key down, 0 up, -1 a whole press (down, then up). */
	public void sendKey(int keyCode, int press) {
		// p runs 1 then 0, so -1 sends down before up; press 0 sends only the up frame, and any
		// other value, such as 2, sends nothing.
		for (int p = 1; p >= 0; p--) {
			if (press == p || press == -1) {
				RemoteEvent event = new RemoteEvent("key");
				event.put(EasyEventKey.KEY_VALUE, keyCode);
				event.put(EasyEventKey.PRESS, p);
				send(event);
			}
		}
	}

	/**
	 * A sensor reading, whose pointer id is the phone's sensor type and whose x, y and pressure are
	 * its values: it goes through a SensorSender to the dongle's sensor port.
	 */
	public synchronized void send(TouchState reading) {
		if (udp == null) {
			return;
		}
		// The sender is made with the current dongle's host; a later connect moves it through
		// setHost.
		if (sensorSender == null) {
			sensorSender = new SensorSender(udp.getRemoteHost());
		}
		sensorSender.sendSensor(reading.getPointerId(), reading.getPosX(), reading.getPosY(), reading.getPressure());
	}

	private synchronized void send(RemoteEvent event) {
		if (udp == null) {
			return;
		}
		try {
			udp.send(event);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The put override re-declares the inherited protected method in this package, so
	 * RemoteConnection, which is not a subclass, can call it on its events.
	 */
	static class RemoteEvent extends AbstractEasybusCommand {
		RemoteEvent(String action) {
			put(EasyEventKey.ACTION, action);
		}

		@Override
		protected void put(String key, Object value) {
			super.put(key, value);
		}
	}
}
