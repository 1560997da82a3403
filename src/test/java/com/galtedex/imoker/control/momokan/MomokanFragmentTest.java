/*
 * Opens ImokControlActivity with a DongleSession of the given type and presses the momokan open
 * button. For type B the tab starts ReflectionActivity with the http protocol and the dongle
 * receives a stream address. The test then builds that activity and checks, five times, that
 * pausing it clears the dongle's stream and that resuming brings playback back. For type D the tab
 * shows a dialog naming the device and starts nothing. tearDown takes down the screens, newest
 * first, before closing the session.
 */
package com.galtedex.imoker.control.momokan;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.control.DongleSession;
import com.galtedex.imoker.control.ImokControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The control tab's momokan page: the open button shakes hands with the dongle and starts its stream. */
@RunWith(RobolectricTestRunner.class)
public class MomokanFragmentTest {
    private DongleSession session;
    private ActivityController<ImokControlActivity> controller;
    private ActivityController<ReflectionActivity> reflection;

    @After
    public void tearDown() {
        if (reflection != null) {
            reflection.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (session != null) {
            session.close();
        }
    }

    private ImokControlActivity openTab(String devType) throws Exception {
        // The dongle must be up and chosen before setup creates the tab.
        session = new DongleSession(devType);
        controller = Robolectric.buildActivity(ImokControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImokControlActivity.class)).setup();
        return controller.get();
    }

    @Test
    public void openShakesHandsStartsTheStreamAndLeavingTheScreenStopsIt() throws Exception {
        ImokControlActivity tab = openTab("B");
        // No phone maker's mirroring here: the tab holds the momokan page alone.
        assertEquals(View.GONE, tab.findViewById(R.id.miracast_frame).getVisibility());

        tab.findViewById(R.id.tv_momokan_open).performClick();
        Intent[] next = new Intent[1];
        // until repeats the check while the main loop runs; the one-slot array carries the started
        // intent out of the lambda, which can't assign a local.
        until(() -> (next[0] = shadowOf(tab).getNextStartedActivity()) != null);
        assertEquals(ReflectionActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("http", next[0].getStringExtra("protocol"));
        until(() -> session.state("streamUrl") != null);
        // Only the end of the address the dongle received, host and port, is checked.
        assertTrue(session.<String>state("streamUrl").endsWith("127.0.0.1:1234"));

        // The screen that the tab starts; each time the user leaves it, the TV's stream stops.
        reflection = Robolectric.buildActivity(ReflectionActivity.class, next[0]).setup();
        Object video = reflection.get().findViewById(R.id.video_view);
        for (int i = 0; i < 5; i++) {
            // Each round waits for both playback and a stream address before pausing, so every
            // pause has a running stream to stop.
            until(() -> ReflectionHelpers.<Boolean>getField(video, "playing") && session.state("streamUrl") != null);
            reflection.pause();
            until(() -> session.state("streamUrl") == null);
            reflection.resume();
        }
    }

    @Test
    public void aDongleWithoutReflectionGetsTheUnsupportedDialog() throws Exception {
        ImokControlActivity tab = openTab("D");
        tab.findViewById(R.id.tv_momokan_open).performClick();

        // The dialog's device name starts with the name DongleSession gave the dongle.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_devicename)).getText().toString();
        assertTrue(text, text.startsWith("StandIn Dongle"));
        // No activity was started, so the dialog is the only outcome of the click.
        assertNull(shadowOf(tab).getNextStartedActivity());
    }
}
