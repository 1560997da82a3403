package dongle;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.util.EasyEventKey;
import com.galtedex.easycontrol.inputcontrol.HeartCommand;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Stand-in for the TV dongle, a device that can't be had here. A plain program on loopback that
 * speaks the app's own easybus frames: it answers the control port (UDP 12170) at each sender's
 * own port, takes the sensor port (UDP 12180), and announces itself by mDNS as
 * _easycontrol._udp.local. with TXT deviceid and devtype. It keeps the state the phone reads and
 * sets (name, the router it joined, version, serial number, display offset, stream settings, the
 * TV's text field, mute, the last remote-control event and sensor reading, the phone whose
 * heartbeats hold the screen session, which a second phone's heartbeats take over); it plays no
 * stream, runs no TV app (askSensors stands for one that wants the phone's sensors) and is no
 * Wi-Fi Display sink.
 * Start: mvn -q compile exec:java -Dexec.mainClass=dongle.StandInDongle -Dexec.classpathScope=compile
 * (arguments: the devtype to announce, B by default, and the name).
 */
public class StandInDongle {
	public static final String VERSION = "1.0.0";
	public static final String SERIAL = "SN20240001";
	/** How long joining a router takes: "3" answers apstate "2" until then. */
	static final long JOIN_TIME = 1000;

	private final DatagramSocket control;
	private final DatagramSocket sensors;
	private final String ip;
	private final String factoryName;

	String name;
	String apState, connectName, apPassword;
	long joinedAt;
	String displayOffset;
	String resolution = "720p", framerate = "30", videoBitrate = "1536";
	boolean testUi, muted;
	String streamUrl, mirroringUrl, imeText = "";
	String topPackage = "com.android.launcher", topActivity = "com.android.launcher2.Launcher";
	Message lastRemoteEvent, lastSensorReading;
	/** The phone whose heartbeats keep the screen session, when it last beat, and one it displaced. */
	SocketAddress sessionPhone, displacedPhone;
	long lastBeat;

	public StandInDongle(InetAddress address, int controlPort, int sensorPort, String name) throws SocketException {
		control = new DatagramSocket(new InetSocketAddress(address, controlPort));
		sensors = new DatagramSocket(new InetSocketAddress(address, sensorPort));
		ip = address.getHostAddress();
		factoryName = name;
		reset();
	}

	/** Factory state: its first name, no router, display offset 100. */
	private void reset() {
		name = factoryName;
		apState = "0";
		connectName = "";
		apPassword = "";
		displayOffset = "100";
	}

	public int getControlPort() {
		return control.getLocalPort();
	}

	public void start() {
		serve(control, true);
		serve(sensors, false);
	}

	public void close() {
		control.close();
		sensors.close();
	}

	private void serve(final DatagramSocket socket, final boolean answer) {
		Thread thread = new Thread("dongle:" + socket.getLocalPort()) {
			@Override
			public void run() {
				byte[] buffer = new byte[65536];
				while (!socket.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						Message in = new Message();
						byte[] payload = in.getMsgDataBytes(Arrays.copyOf(buffer, packet.getLength()));
						if (payload == null) {
							continue;
						}
						AbstractEasybusCommand reply;
						synchronized (StandInDongle.this) {
							reply = answer ? answer(payload, packet.getSocketAddress()) : sensorReading(payload);
						}
						if (reply != null) {
							byte[] frame = reply.toBytes();
							socket.send(new DatagramPacket(frame, frame.length, packet.getSocketAddress()));
						}
					} catch (IOException e) {
						if (!socket.isClosed()) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private AbstractEasybusCommand sensorReading(byte[] payload) {
		lastSensorReading = new Message(payload);
		return null;
	}

	/** The answer to one payload on the control port; null when none is due. */
	AbstractEasybusCommand answer(byte[] payload, SocketAddress from) {
		String text = new String(payload, StandardCharsets.UTF_8);
		if (!text.startsWith("{")) {
			return heartbeat(from);
		}
		Message in = new Message(payload);
		String action = in.getAction();
		Message out = new Message(action);
		String value;
		if (action.matches("[0-9]+")) {
			return dongleAction(in, out);
		}
		switch (action) {
		case "handshake":
			return out.with(EasyEventKey.RESULT, "success")
					.with(EasyEventKey.PROTOCOL, "http".equals(in.text(EasyEventKey.PROTOCOL)) ? "http" : "udp");
		case "start":
			streamUrl = in.text(EasyEventKey.PLAY_URL);
			return out.with(EasyEventKey.RESULT, "success");
		case "stop":
			streamUrl = null;
			return out.with(EasyEventKey.RESULT, "success");
		case "topapp":
		case "easypackage":
			return out.with(EasyEventKey.PACKAGENAME, topPackage).with(EasyEventKey.TOPPACKAGE, topPackage)
					.with(EasyEventKey.TOPACTIVITY, topActivity);
		case "getresolutioncap":
			return out.with(EasyEventKey.VIDEO_CURRENT, resolution);
		case "getframeratecap":
			return out.with(EasyEventKey.VIDEO_CURRENT, framerate);
		case "getvideobitratecap":
			return out.with(EasyEventKey.VIDEO_CURRENT, videoBitrate);
		case "setresolution":
			value = in.text(EasyEventKey.VIDEO_RESOLUTION);
			boolean known = Arrays.asList("720p", "480p", "640*480").contains(value);
			resolution = known ? value : resolution;
			return out.with(EasyEventKey.RESULT, known ? "success" : "failed");
		case "setframerate":
			value = in.text(EasyEventKey.VIDEO_FRAMERATE);
			framerate = number(value, framerate);
			return out.with(EasyEventKey.RESULT, framerate.equals(value) ? "success" : "failed");
		case "setvideobitrate":
			value = in.text(EasyEventKey.VIDEO_BITRATE);
			videoBitrate = number(value, videoBitrate);
			return out.with(EasyEventKey.RESULT, videoBitrate.equals(value) ? "success" : "failed");
		case "starttestui":
		case "stoptestui":
			testUi = "starttestui".equals(action);
			return out.with(EasyEventKey.RESULT, "success");
		case "startmirroring":
			mirroringUrl = in.text(EasyEventKey.PLAY_URL);
			return out.with(EasyEventKey.RESULT, "success");
		case "stopmirroring":
			mirroringUrl = null;
			return out.with(EasyEventKey.RESULT, "success");
		case "setmute":
			muted = EasyEventKey.MUTE_VALUE_DISABLE.equals(in.text(EasyEventKey.MUTE_KEY_STATE));
			return null;
		case "ime2client":
			imeText = in.text(EasyEventKey.INPUT_CONTENT);
			return null;
		case "key":
		case "touch":
		case "gesture":
			lastRemoteEvent = in;
			return null;
		default:
			if ("1".equals(in.text(EasyEventKey.INPUT_SWITCH))) {
				// The TV's text field takes focus: the phone gets its text and opens its keyboard.
				return new Message().with(EasyEventKey.COMMAND, "oninputstart")
						.with(EasyEventKey.INPUT_CONTENT, imeText).with(EasyEventKey.INPUT_TYPE, 1)
						.with(EasyEventKey.IMEOPTIONS, 6);
			}
			return null;
		}
	}

	/**
	 * One phone at a time holds the screen session: a phone that starts beating while another has
	 * beaten in the last three seconds takes the TV over, and the other is told so at its next beat.
	 */
	private AbstractEasybusCommand heartbeat(SocketAddress from) {
		HeartCommand reply = new HeartCommand();
		long now = System.currentTimeMillis();
		if (from.equals(displacedPhone)) {
			reply.setHeartbeat("force_interrupted");
			return reply;
		}
		if (sessionPhone != null && !sessionPhone.equals(from) && now - lastBeat < 3000) {
			displacedPhone = sessionPhone;
		}
		sessionPhone = from;
		lastBeat = now;
		return reply;
	}

	/**
	 * A TV app asks for the phone's sensors (a comma list of the phone's sensor types, "-1" for
	 * all) or lets them go: the dongle tells the phone that holds the session.
	 */
	public void askSensors(String types, boolean on) throws IOException {
		SocketAddress phone;
		synchronized (this) {
			phone = sessionPhone;
		}
		if (phone != null) {
			byte[] frame = new Message().with(EasyEventKey.SENSOR_TYPE, types)
					.with(EasyEventKey.DONGLE_STATE, on ? EasyEventKey.ON : EasyEventKey.OFF).toBytes();
			control.send(new DatagramPacket(frame, frame.length, phone));
		}
	}

	private AbstractEasybusCommand dongleAction(Message in, Message out) {
		switch (in.getAction()) {
		case "1":
			connectName = in.text(EasyEventKey.AP_NAME);
			apPassword = in.text(EasyEventKey.AP_PASSWORD);
			apState = connectName.isEmpty() ? "0" : "2";
			joinedAt = System.currentTimeMillis() + JOIN_TIME;
			return null;
		case "2":
			String newName = in.text(EasyEventKey.DONGLE_NAME).trim();
			name = newName.isEmpty() ? name : newName;
			return out.with(EasyEventKey.DONGLE_STATE, newName.isEmpty() ? "0" : "1");
		case "3":
			if ("2".equals(apState) && System.currentTimeMillis() >= joinedAt) {
				apState = "1";
			}
			return out.with(EasyEventKey.DONGLE_NAME, name).with(EasyEventKey.DONGLE_APSTATE, apState)
					.with(EasyEventKey.DONGLE_CONNECT_APNAME, connectName).with(EasyEventKey.AP_PASSWORD, apPassword)
					.with(EasyEventKey.DONGLE_IP, ip);
		case "4":
			displayOffset = number(in.text(EasyEventKey.DISPLAYOFFSET), displayOffset);
			return null;
		case "5":
			return out.with(EasyEventKey.DONGLE_VERSION, VERSION).with(EasyEventKey.DONGLE_NAME, name)
					.with(EasyEventKey.DONGLE_SN, SERIAL).with(EasyEventKey.DISPLAYOFFSET, displayOffset);
		case "9":
			reset();
			return null;
		default: // "10", restart: the state outlives it
			return null;
		}
	}

	private static String number(String value, String old) {
		return value.matches("[0-9]+") ? value : old;
	}

	/** A frame of any kind, read or written field by field. */
	static class Message extends AbstractEasybusCommand {
		Message() {
		}

		Message(byte[] payload) {
			dataFromBytes(payload);
		}

		Message(String action) {
			put(EasyEventKey.ACTION, action);
		}

		String text(String key) {
			return get(key);
		}

		Message with(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	public static void main(String[] args) throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		String devType = args.length > 0 ? args[0] : "B";
		StandInDongle dongle = new StandInDongle(loopback, 12170, 12180, args.length > 1 ? args[1] : "StandIn Dongle");
		dongle.start();
		Map<String, String> txt = new HashMap<String, String>();
		txt.put("deviceid", "02:00:00:00:00:01");
		txt.put("devtype", devType);
		JmDNS mdns = JmDNS.create(loopback, "standin-dongle");
		mdns.registerService(ServiceInfo.create("_easycontrol._udp.local.", dongle.name, 12170, 0, 0, txt));
		System.out.println("stand-in dongle on 127.0.0.1:12170 (sensors 12180), devtype " + devType);
		Thread.currentThread().join();
	}
}
