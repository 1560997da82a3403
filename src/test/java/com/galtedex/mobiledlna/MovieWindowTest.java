/*
 * Starts the phone's DLNA renderer through BackService and reads its device description over HTTP,
 * as a separate MediaController would, then drives it with play, pause and stop. The play request
 * must start MovieWindow. The test builds that window from the started intent, after faking the
 * task list so the window sees itself on top. It then watches the shadowed VideoView's state
 * follow the remote commands. Both static helpers are public, and tearDown stops the renderer and
 * closes the screens after each test.
 */
package com.galtedex.mobiledlna;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.local.MediaScreens;

import java.net.URL;
import java.util.Collections;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import unnamed.DlnaManager;
import unnamed.DlnaMediaUtil;

/**
 * The phone as a renderer: once BackService has started it, another control point's video plays
 * in the movie window, which pauses and closes on that control point's commands.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieWindowTest {
    /**
     * The renderer is taken from DlnaManager.getInstance() rather than built here, and the same
     * object is passed to startPhoneRenderer to read its HTTP port.
     */
    private final MediaRenderer renderer = DlnaManager.getInstance().getRenderer();

    @After
    public void tearDown() {
        renderer.stop();
        MediaScreens.close();
    }

    /** The phone's task, with the window on top, as the system reports it to the window. */
    public static void topTask(Class<?> window) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Builds a task list of exactly one task, whose top activity is the given class in this
        // application. This replaces whatever tasks the shadowed ActivityManager held before.
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), window);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Starts the phone's renderer as BackService does and describes it as another control point finds it. */
    public static Device startPhoneRenderer(MediaRenderer renderer) throws Exception {
        // The time is taken just before the service is created and started, so the assertion below
        // limits how long those calls block to under one second.
        long asked = System.currentTimeMillis();
        Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        // The service waits for the phone's address on a thread of its own, not on the main thread.
        assertTrue(System.currentTimeMillis() - asked < 1000);
        // The description is fetched on loopback from the renderer's own HTTP port.
        String location = "http://127.0.0.1:" + renderer.getHTTPPort() + "/description.xml";
        // A one-slot array lets the lambda hand the parsed node out, because locals the lambda
        // captures must be effectively final.
        Node[] served = new Node[1];
        until(() -> {
            try {
                served[0] = UPnP.getXMLParser().parse(new URL(location));
                return true;
            } catch (ParserException notYet) {
                return false;
            }
        });
        Node description = served[0];
        // The device is built from the root node and its device child, and it is given the
        // location it was fetched from.
        Device phone = new Device(description, description.getNode("device"));
        phone.setLocation(location);
        return phone;
    }

    @Test
    public void anotherControlPointPlaysAVideoOnThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device phone = startPhoneRenderer(renderer);

        MediaController other = new MediaController();
        String movie = "http://127.0.0.1:8195/sdcard/Movies/trip.mp4";
        // The metadata marks the URL as an mp4 video item before play sends it to the phone.
        other.setMetadata(DlnaMediaUtil.buildDidlItem("Trip", movie, "object.item.videoItem",
                DlnaMediaUtil.buildProtocolInfo("video", "mp4")));
        assertTrue(other.play(phone, movie));
        // Robolectric records the intent that play caused instead of launching the activity, so
        // the test can check which window was asked for.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MovieWindow.class.getName(), open.getComponent().getClassName());

        // The task list is faked before the window is opened, so the window sees itself on top
        // when it is created.
        topTask(MovieWindow.class);
        MovieWindow player = MediaScreens.open(MovieWindow.class, open);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.MovieSurfaceView));
        assertEquals(movie, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        assertTrue(other.pause(phone));
        // The test waits for the paused state instead of asserting it at once after pause returns.
        until(() -> video.getCurrentVideoState() == ShadowVideoView.PAUSE);
        assertTrue(other.stop(phone));
        // Stop is expected to close the window, which shows as the activity finishing.
        until(player::isFinishing);
    }
}
