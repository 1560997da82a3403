package com.galtedex.mobiledlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A control point's actions on the phone's renderer open the player window or reach the open one. */
@RunWith(RobolectricTestRunner.class)
public class RenderActionListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MediaRenderer renderer = new MediaRenderer();
    private final RenderActionListener listener = new RenderActionListener(app);

    private boolean send(String name, String uri, String metadata) {
        Action action = renderer.getService("urn:schemas-upnp-org:service:AVTransport:1").getAction(name);
        action.setArgumentValue("InstanceID", "0");
        if (uri != null) {
            action.setArgumentValue("CurrentURI", uri);
            action.setArgumentValue("CurrentURIMetaData", metadata);
        }
        return listener.actionControlReceived(action);
    }

    @After
    public void closeWindows() {
        MusicWindow.isActive = false;
    }

    /** A video opens the movie window (MovieWindowTest); a song, known by its metadata, the music window. */
    @Test
    public void playOfASongOpensTheMusicWindow() {
        String song = "http://127.0.0.1:8195/song";
        assertTrue(send("SetAVTransportURI", song, "<DIDL-Lite><item><dc:title>Song</dc:title>"
                + "<upnp:class>object.item.audioItem</upnp:class></item></DIDL-Lite>"));
        assertTrue(send("Play", null, null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicWindow.class.getName(), opened.getComponent().getClassName());
        assertEquals(song, opened.getStringExtra("filePath"));
    }

    @Test
    public void anOpenWindowGetsTheBroadcastsAndUnknownMediaIsRefused() {
        MusicWindow.isActive = true;
        send("SetAVTransportURI", "http://127.0.0.1:8195/a.mp3", "");
        send("Pause", null, null);
        Intent last = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.galtedex.homeplayer.music.pause", last.getAction());
        assertEquals("http://127.0.0.1:8195/a.mp3", last.getStringExtra("uri"));

        assertFalse(send("SetAVTransportURI", "http://127.0.0.1:8195/notes.txt", ""));
        assertFalse(send("Play", null, null));
    }
}
