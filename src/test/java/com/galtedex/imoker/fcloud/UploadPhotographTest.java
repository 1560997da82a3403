/*
 * Starts UploadPhotograph with group id "0" and a picture's path. The screen uploads it without
 * any tap and finishes with result code 11, after which the server's photo list names the file.
 */
package com.galtedex.imoker.fcloud;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera shot is uploaded into the signed-in user's cloud album and then listed there. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotographTest {
    @Rule
    public final CloudHost cloud = new CloudHost();

    @Test
    public void cameraShotIsUploadedAndListed() throws Exception {
        CloudHost.signIn();
        // The shot has to be in the media store and on storage before the screen starts, since the
        // upload begins as soon as it opens.
        File shot = CloudHost.picture("DCIM/Camera/shot.jpg");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPhotograph.class)
                .putExtra("groupId", "0").putExtra("photoUrl", shot.getPath());
        UploadPhotograph activity = Robolectric.buildActivity(UploadPhotograph.class, intent).setup().get();
        // The upload runs off the main thread, so the test waits for the screen to finish.
        until(activity::isFinishing);
        assertEquals(11, shadowOf(activity).getResultCode());
        // App 2, type 2 is where the photo screens look for the user's pictures.
        String listed = CloudHost.list(2, 2).toString();
        assertTrue(listed, listed.contains("shot.jpg"));
    }
}
