/*
 * Tests the picture window of the phone acting as renderer. pushOnePicture sets
 * ImageGalleryWindow's static playlist to one picture served by the loopback portal and reports
 * the window as the top task. The first test opens the window through MediaScreens and waits for
 * the resolution text. The second builds the window with a controller, picks the settings menu
 * item and pauses it, and the window must stay open. NATIVE graphics mode decodes images for real,
 * which the 64*48 size check needs. tearDown closes whatever MediaScreens opened.
 */
package com.galtedex.mobiledlna;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.local.MediaScreens;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import portal.LoopbackPortal;

/** The picture window of the phone as renderer fetches the pushed picture and shows it with its size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGalleryWindowTest {

    @After
    public void tearDown() {
        MediaScreens.close();
    }

    /** Pushes one picture, "Beach", as the renderer does; the intent that opens the gallery on it. */
    private static Intent pushOnePicture() throws Exception {
        // serve() returns the portal's base address, and the picture's path is appended to it.
        String picture = LoopbackPortal.serve() + "/photomusicserver/files/beach.png";
        // Playlist and names are parallel lists: one URL and its title.
        ImageGalleryWindow.setPlaylist(new ArrayList<String>(Arrays.asList(picture)),
                new ArrayList<String>(Arrays.asList("Beach")));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryWindow.class).putExtra("focusIndex", 0)
                .putExtra("filePath", picture);
        // The shadow ActivityManager is set to report this window as the top task before it opens.
        MovieWindowTest.topTask(ImageGalleryWindow.class);
        return open;
    }

    @Test
    public void aPushedPictureIsShownWithItsSize() throws Exception {
        Intent open = pushOnePicture();

        ImageGalleryWindow window = MediaScreens.open(ImageGalleryWindow.class, open);
        TextView size = (TextView) window.findViewById(R.id.ImageResolution);
        // The size text is filled in once the picture has loaded, so the test first waits for any
        // text at all.
        until(() -> size.getText().length() > 0);
        // Only the part before the first slash is compared, and it holds width*height.
        assertEquals("64*48", size.getText().toString().split("/")[0]);
        // One picture shown at index 0 reads as 1 of 1.
        assertEquals("1/1", ((TextView) window.findViewById(R.id.ImageIndex)).getText().toString());
        assertEquals("Beach", ((TextView) window.findViewById(R.id.ImageName)).getText().toString());
    }

    @Test
    public void theSettingsMenuKeepsTheGalleryOpenWhileItShows() throws Exception {
        Intent open = pushOnePicture();
        // A controller is kept so the test can step the lifecycle by hand.
        ActivityController<ImageGalleryWindow> gallery = Robolectric.buildActivity(ImageGalleryWindow.class, open).setup();
        ImageGalleryWindow window = gallery.get();
        TextView size = (TextView) window.findViewById(R.id.ImageResolution);
        until(() -> size.getText().length() > 0);

        assertTrue(shadowOf(window).clickMenuItem(2)); // MENU_OPTIONS, "settings"
        gallery.pause(); // the settings screen covers the gallery
        // The assertion message names what went wrong if pausing the gallery finishes it.
        assertFalse("the gallery closed itself", window.isFinishing());
        assertEquals(ImageWindowSetting.class.getName(),
                shadowOf(window).getNextStartedActivity().getComponent().getClassName());
        // This window was not opened through MediaScreens, so the controller ends the lifecycle it
        // started.
        gallery.stop().destroy();
    }
}
