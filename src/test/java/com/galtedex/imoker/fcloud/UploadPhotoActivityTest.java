/*
 * The test walks the upload path through three screens, each built from the intent the one before
 * started: PhotoActivity's upload menu, UploadAlbumActivity's folder list, and
 * UploadPhotoActivity's pictures. It waits with until for loads and uploads, then asks CloudHost's
 * list for what was stored. A second round reopens the same folder, deletes one picture after it
 * is listed, and expects the failure toast.
 */
package com.galtedex.imoker.fcloud;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.galtedex.imoker.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The phone's photos are uploaded from the cloud photo grid's upload menu: a folder, then its pictures. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotoActivityTest {
    @Rule
    public final CloudHost cloud = new CloudHost();

    @Test
    public void picturesOfAFolderAreUploadedAndListed() throws Exception {
        CloudHost.signIn();
        // Pictures are made in three folders that hold them directly, Camera, old and Pictures,
        // which are the three folders the folder list shows.
        CloudHost.picture("DCIM/Camera/a.jpg");
        CloudHost.picture("DCIM/Camera/b.jpg");
        CloudHost.picture("DCIM/Camera/old/c.jpg");
        CloudHost.picture("Pictures/d.jpg");
        ActivityController<PhotoActivity> screen = Robolectric.buildActivity(PhotoActivity.class).setup();
        PhotoActivity photos = screen.get();
        GridView grid = (GridView) photos.findViewById(R.id.grid_view);
        // Tapping the first cell of the cloud photo grid opens the upload menu.
        grid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.upload_bottom_menu).getVisibility());
        photos.findViewById(R.id.phone_photo_upload).performClick();

        Intent next = shadowOf(photos).getNextStartedActivity();
        UploadAlbumActivity folders = Robolectric.buildActivity(UploadAlbumActivity.class, next).setup().get();
        GridView folderGrid = (GridView) folders.findViewById(R.id.grid_view);
        assertEquals(3, folderGrid.getAdapter().getCount());
        // The first folder is Camera, as its folderName extra shows.
        folderGrid.performItemClick(null, 0, 0);
        next = shadowOf(folders).getNextStartedActivity();
        assertEquals("Camera", next.getStringExtra("folderName"));
        UploadPhotoActivity pictures = Robolectric.buildActivity(UploadPhotoActivity.class, next).setup().get();
        GridView pictureGrid = (GridView) pictures.findViewById(R.id.grid_view);
        // Only the pictures lying in the folder itself, not in its subfolders.
        until(() -> pictureGrid.getAdapter().getCount() == 2);

        // Selects the two pictures listed and uploads them; the screen closes when done.
        pictures.findViewById(R.id.select_all).performClick();
        pictures.findViewById(R.id.start_upload).performClick();
        until(pictures::isFinishing);
        // The cloud photo grid of the first screen then reaches three cells.
        until(() -> grid.getAdapter().getCount() == 3);
        String listed = CloudHost.list(2, 2).toString();
        assertTrue(listed, listed.contains("a.jpg") && listed.contains("b.jpg"));
        // The first photo screen is torn down before the second round starts.
        screen.pause().stop().destroy();

        // A picture that is gone by the time it is sent fails, and the screen says so.
        File gone = CloudHost.picture("DCIM/Camera/e.jpg");
        // The same intent reopens Camera, which now lists three pictures with e.jpg.
        UploadPhotoActivity again = Robolectric.buildActivity(UploadPhotoActivity.class, next).setup().get();
        GridView againGrid = (GridView) again.findViewById(R.id.grid_view);
        until(() -> againGrid.getAdapter().getCount() == 3);
        // The picture is deleted only after it is listed, so the upload reaches a missing file.
        assertTrue(gone.delete());
        again.findViewById(R.id.select_all).performClick();
        again.findViewById(R.id.start_upload).performClick();
        until(again::isFinishing);
        // The failing upload still closes the screen, and its toast is the upload failure text.
        assertEquals(again.getString(R.string.cloud_upload_fail), ShadowToast.getTextOfLatestToast());
    }
}
