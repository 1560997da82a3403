package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.xml.Node;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.URL;

import dongle.StandInRenderer;

/**
 * The renderer actions that the players post by name reach the dongle's renderer (the stand-in on
 * loopback) through the poster's reflection on the media controller.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererActionPosterTest {
	private StandInRenderer renderer;
	private Object result;

	@After
	public void tearDown() {
		renderer.stop();
	}

	private Object send(RendererActionPoster poster, String action, Object... args) throws Exception {
		result = null;
		poster.sendCommand(action, args);
		poster.setListener(new RendererActionPoster.ResultCallback() {
			public void onResult(Object r) {
				result = r;
			}
		});
		for (int i = 0; i < 100 && result == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	@Test
	public void postsPlaySeekVolumeAndStopToTheRenderer() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		renderer = new StandInRenderer("TV");
		renderer.start(port);
		String location = "http://127.0.0.1:" + port + "/description.xml";
		Node root = UPnP.getXMLParser().parse(new URL(location));
		Device device = new Device(root, root.getNode("device"));
		device.setLocation(location);

		Activity player = Robolectric.buildActivity(Activity.class).setup().get();
		RendererActionPoster poster = RendererActionPoster.getInstance();
		poster.setContext(player);
		MediaController controller = new MediaController();
		poster.setController(controller);
		controller.setMetadata("<DIDL-Lite/>");

		assertEquals(Boolean.TRUE, send(poster, "play", device, "http://127.0.0.1:8195/sdcard/a.mp4"));
		assertEquals("http://127.0.0.1:8195/sdcard/a.mp4", renderer.uri);
		assertEquals("<DIDL-Lite/>", renderer.metadata);
		assertEquals("PLAYING", controller.getTransportInfo(device)[0]);
		assertEquals(Boolean.TRUE, send(poster, "Seek", device, "ABS_TIME", "00:01:02"));
		assertEquals("00:01:02", controller.getPositionInfo(device)[4]);
		assertEquals(Boolean.TRUE, send(poster, "setVolume", device, 30));
		assertEquals("30", controller.getVolume(device)[0]);
		assertEquals(Boolean.TRUE, send(poster, "pause", device));
		assertEquals("PAUSED_PLAYBACK", renderer.state);
		assertEquals(Boolean.TRUE, send(poster, "stop", device));
		assertEquals("STOPPED", renderer.state);
	}
}
