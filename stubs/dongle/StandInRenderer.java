package dongle;

import org.cybergarage.http.HTTPServer;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;

/**
 * Stand-in for the TV dongle's DLNA renderer, a device that can't be had here: a plain UPnP
 * MediaRenderer over HTTP on loopback, at http://127.0.0.1:39520/description.xml where the phone
 * looks for a dongle of type B or H. It keeps what the phone sets and reads (the URI and its
 * metadata, the transport state, a seek's position, the volume); it plays nothing and sends no SSDP.
 * Start: mvn -q compile exec:java -Dexec.mainClass=dongle.StandInRenderer -Dexec.classpathScope=compile
 * (arguments: the port, 39520 by default, and the name).
 */
public class StandInRenderer implements ActionListener {
	public static final int PORT = 39520;

	private final MediaRenderer renderer = new MediaRenderer();
	private final HTTPServer server = new HTTPServer();
	public volatile String uri = "";
	public volatile String metadata = "";
	public volatile String state = "NO_MEDIA_PRESENT";
	public volatile String position = "00:00:00";
	public volatile int volume = 50;

	public StandInRenderer(String name) {
		renderer.setFriendlyName(name);
		renderer.setActionListener(this);
	}

	public boolean start(int port) {
		if (!server.open("127.0.0.1", port))
			return false;
		// The description's URLBase names this port.
		renderer.setHTTPPort(port);
		server.addRequestListener(renderer);
		return server.start();
	}

	public void stop() {
		server.stop();
		server.close();
	}

	public synchronized boolean actionControlReceived(Action action) {
		switch (action.getName()) {
		case "SetAVTransportURI":
			uri = action.getArgumentValue("CurrentURI");
			metadata = action.getArgumentValue("CurrentURIMetaData");
			state = "STOPPED";
			position = "00:00:00";
			return true;
		case "Play":
			if (uri.isEmpty())
				return false;
			state = "PLAYING";
			return true;
		case "Pause":
			state = "PAUSED_PLAYBACK";
			return true;
		case "Stop":
			state = "STOPPED";
			position = "00:00:00";
			return true;
		case "Seek":
			// Seek takes Target whatever the Unit is, and since nothing plays, RelTime and AbsTime
			// keep that value until the next Seek, Stop or new URI; a real renderer reports a
			// position that advances during playback and the media's own length, where this one
			// always answers 00:10:00.
			position = action.getArgumentValue("Target");
			return true;
		case "GetTransportInfo":
			action.setArgumentValue("CurrentTransportState", state);
			action.setArgumentValue("CurrentTransportStatus", "OK");
			action.setArgumentValue("CurrentSpeed", "1");
			return true;
		case "GetPositionInfo":
			action.setArgumentValue("Track", "1");
			action.setArgumentValue("TrackDuration", "00:10:00");
			action.setArgumentValue("TrackMetaData", metadata);
			action.setArgumentValue("TrackURI", uri);
			action.setArgumentValue("RelTime", position);
			action.setArgumentValue("AbsTime", position);
			action.setArgumentValue("RelCount", "0");
			action.setArgumentValue("AbsCount", "0");
			return true;
		case "SetVolume":
			volume = Integer.parseInt(action.getArgumentValue("DesiredVolume"));
			return true;
		case "GetVolume":
			action.setArgumentValue("CurrentVolume", volume);
			return true;
		case "GetVolumeDBRange":
			action.setArgumentValue("MinValue", 0);
			action.setArgumentValue("MaxValue", 0);
			return true;
		case "GetProtocolInfo":
			action.setArgumentValue("Source", "");
			action.setArgumentValue("Sink", "http-get:*:*:*");
			return true;
		default:
			return false;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		StandInRenderer renderer = new StandInRenderer(args.length > 1 ? args[1] : "Living room TV");
		if (!renderer.start(args.length > 0 ? Integer.parseInt(args[0]) : PORT))
			throw new IllegalStateException("port in use");
		Thread.currentThread().join();
	}
}
