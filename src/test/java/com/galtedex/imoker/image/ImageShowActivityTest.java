/*
 * Opens the picture viewer on two pictures, one a local path and one an http URL, with the
 * renderer tv listening, and drives the switch and next buttons. Each step polls tv until its
 * reported state and URI change, since the player talks to it asynchronously.
 */
package com.galtedex.imoker.image;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.DongleSession;
import com.galtedex.imoker.local.MediaScreens;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dongle.StandInRenderer;

/**
 * The picture viewer of a phone that has joined the dongle: its switch finds the dongle's renderer
 * (the stand-in on loopback) and shows the picture on the TV, turning pages follows there, and the
 * switch again stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {
    private final StandInRenderer tv = new StandInRenderer("TV");

    @After
    public void tearDown() {
        MediaScreens.close();
        tv.stop();
        // These static fields outlive the test, so they are cleared for the next one.
        MyApplication.remoteDevice = null;
        MyApplication.upnpDevice = null;
    }

    @Test
    public void theSwitchShowsThePicturesOnTheDonglesRenderer() throws Exception {
        // The app looks for the renderer on a fixed port, which an earlier renderer may hold a while.
        until(() -> tv.start(StandInRenderer.PORT));
        DongleSession.choose("B");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                .putStringArrayListExtra("show_uriList", new ArrayList<String>(Arrays.asList("/sdcard/DCIM/a b.jpg",
                        "http://127.0.0.1:9/photo/c.png")));
        ImageShowActivity viewer = MediaScreens.open(ImageShowActivity.class, show);

        viewer.findViewById(R.id.btn_switch).performClick();
        until(() -> "PLAYING".equals(tv.state));
        // The local path is served by the phone on port 8195 with the space percent-encoded:
        // "/sdcard/DCIM/a b.jpg" becomes ".../sdcard/DCIM/a%20b.jpg".
        assertEquals("http://127.0.0.1:8195/sdcard/DCIM/a%20b.jpg", tv.uri);
        assertTrue(tv.metadata, tv.metadata.contains("object.item.imageItem"));
        assertEquals("TV", MyApplication.upnpDevice.getFriendlyName());

        viewer.findViewById(R.id.next).performClick();
        // The second picture is already an http URL, and the renderer receives it unchanged.
        until(() -> "http://127.0.0.1:9/photo/c.png".equals(tv.uri) && "PLAYING".equals(tv.state));

        viewer.findViewById(R.id.btn_switch).performClick();
        // A second press of the switch stops playback on tv.
        until(() -> "STOPPED".equals(tv.state));
    }
}
