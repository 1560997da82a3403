/*
 * Starts the phone renderer through MovieWindowTest's helper and asks it, from another control
 * point, to play a .txt URL. It checks that the play call returns false and that no activity is
 * started. tearDown stops the shared renderer before later tests start it again.
 */
package com.galtedex.mobiledlna;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DlnaManager;

/** The phone as a renderer refuses media that is neither a video, a picture nor a song (MovieWindowTest plays one). */
@RunWith(RobolectricTestRunner.class)
public class RenderActionListenerTest {
    private final MediaRenderer renderer = DlnaManager.getInstance().getRenderer();

    @After
    public void tearDown() {
        renderer.stop();
    }

    @Test
    public void mediaOfAnUnknownKindIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device phone = MovieWindowTest.startPhoneRenderer(renderer);
        // Unlike MovieWindowTest, no DIDL metadata is set before play.
        assertFalse(new MediaController().play(phone, "http://127.0.0.1:8195/notes.txt"));
        // The refusal also means no window is launched, so the application's shadow has no started
        // intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
