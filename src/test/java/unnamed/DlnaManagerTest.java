/*
 * Starts a StandInRenderer on its fixed port and lets DlnaManager build a Device from a type
 * letter and an address: type D gives null, type B gives the renderer named TV. It then connects
 * RendererActionPoster to an Activity and to DlnaManager's MediaController, and sets DIDL
 * metadata. Next it sends play, Seek, setVolume, pause and stop through send(), checking each
 * reply and what the renderer recorded or the controller reads back.
 */
package unnamed;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dongle.StandInRenderer;

/**
 * The control point finds the dongle's renderer (the stand-in on loopback) as the app builds it
 * from the dongle's address, and the actions that the players post by name reach it through the
 * poster's reflection on DlnaManager's media controller.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaManagerTest {
	private StandInRenderer renderer;
	/**
	 * Written by the poster's callback and read by send(); send resets it before every command.
	 */
	private Object result;

	@After
	public void tearDown() {
		renderer.stop();
	}

	private Object send(RendererActionPoster poster, String action, Object... args) throws Exception {
		// Cleared first, so that the wait below ends on this command's reply and not on the reply
		// to the previous command.
		result = null;
		poster.sendCommand(action, args);
		poster.setListener(new RendererActionPoster.ResultCallback() {
			public void onResult(Object r) {
				result = r;
			}
		});
		until(() -> result != null);
		return result;
	}

	@Test
	public void findsTheDonglesRendererAndPushesToIt() throws Exception {
		renderer = new StandInRenderer("TV");
		// renderer.start is the condition given to until, so it is tried again until it returns
		// true, for example while the port is still held.
		until(() -> renderer.start(StandInRenderer.PORT));
		assertNull(DlnaManager.createDlnaDevice("D", "127.0.0.1"));
		Device device = DlnaManager.createDlnaDevice("B", "127.0.0.1");
		assertEquals("TV", device.getFriendlyName());

		Activity player = Robolectric.buildActivity(Activity.class).setup().get();
		RendererActionPoster poster = RendererActionPoster.getInstance();
		poster.setContext(player);
		MediaController controller = DlnaManager.getInstance().getController();
		poster.setController(controller);
		// The same URL is given to play below, and the test checks that the renderer received this
		// metadata string unchanged.
		String metadata = DlnaMediaUtil.buildDidlItem("a.mp4", "http://127.0.0.1:8195/sdcard/a.mp4",
				"object.item.videoItem", DlnaMediaUtil.buildProtocolInfo("video", "mp4"));
		controller.setMetadata(metadata);

		assertEquals(Boolean.TRUE, send(poster, "play", device, "http://127.0.0.1:8195/sdcard/a.mp4"));
		assertEquals("http://127.0.0.1:8195/sdcard/a.mp4", renderer.uri);
		assertEquals(metadata, renderer.metadata);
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
