/*
 * Each test prepares the account and its photos with CloudHost's signIn and upload helpers before
 * building the activity, then waits with until for the screen's background load. The CloudHost
 * rule wraps every test. The first two tests cover AlbumActivity with and without a user; the last
 * covers CloudAlbum, which switches between its album grid and its photo grid in one screen.
 */
package com.galtedex.imoker.fcloud;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.KeyEvent;
import android.widget.GridView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.person.Login;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.AlbumInfo;

/** The cloud albums (AlbumActivity, and the older CloudAlbum that shows the photos in place). */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    @Rule
    public final CloudHost cloud = new CloudHost();

    @Test
    public void albumsAreListedAndOpenThePhotoGrid() throws Exception {
        CloudHost.signIn();
        CloudHost.upload(CloudHost.picture("DCIM/a.jpg"), 2, 2);
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = (GridView) albums.findViewById(R.id.grid_view);
        // The adapter is set only once the albums have loaded.
        until(() -> grid.getAdapter() != null);
        AlbumInfo album = (AlbumInfo) grid.getAdapter().getItem(0);
        // The count comes as a string and counts the one uploaded picture.
        assertEquals("1", album.getCount());

        grid.performItemClick(null, 0, 0);
        Intent photos = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(album.getName(), photos.getStringExtra("albumName"));
        // The album's id is passed on along with its name.
        assertEquals("0", photos.getStringExtra("albumId"));
    }

    @Test
    public void withNoUserTheAlbumsAskForTheSignIn() throws Exception {
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // With no signIn, the albums screen opens Login first.
        assertEquals(Login.class.getName(), shadowOf(albums).getNextStartedActivity().getComponent().getClassName());
        // The albums still load under the sign-in; their reply must not reach the next test's start.
        until(() -> ShadowLog.getLogsForTag("AlbumActivity").stream().anyMatch(l -> l.msg.startsWith("[LoadAlbumTask] onPostExecute")));
    }

    @Test
    public void cloudAlbumSwapsBetweenAlbumsAndTheirPhotos() throws Exception {
        CloudHost.signIn();
        CloudHost.upload(CloudHost.picture("DCIM/a.jpg"), 2, 2);
        CloudAlbum albums = Robolectric.buildActivity(CloudAlbum.class).setup().get();
        GridView albumGrid = (GridView) albums.findViewById(R.id.cloud_album_list);
        GridView photoGrid = (GridView) albums.findViewById(R.id.cloud_photo_list);
        // Waits until the one album is in the grid, not merely until the adapter exists.
        until(() -> albumGrid.getAdapter() != null && albumGrid.getAdapter().getCount() == 1);

        albumGrid.performItemClick(null, 0, 0);
        // Tapping an album shows its photos in the same screen, one for the uploaded picture.
        assertEquals(View.VISIBLE, photoGrid.getVisibility());
        assertEquals(1, photoGrid.getAdapter().getCount());
        // Back from the photos returns to the albums instead of closing the screen.
        albums.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, albumGrid.getVisibility());
        assertEquals(View.GONE, photoGrid.getVisibility());
    }
}
