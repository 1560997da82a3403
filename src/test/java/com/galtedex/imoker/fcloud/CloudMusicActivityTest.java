/*
 * Opens CloudMusicActivity with a resource type in its intent, 2 for the music grid and 3 for the
 * video grid, for a signed-in user. Position 0 of each grid is the add tile, so uploaded items
 * start at position 1 and a grid with n items counts n + 1. One test uploads a song through
 * UploadPhotoActivity and plays it, one plays a tapped video, and one checks that a song is kept
 * out of the video grid. Each test destroys its screen when done.
 */
package com.galtedex.imoker.fcloud;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.media.MediaMusic;
import com.galtedex.imoker.music.MusicShowActivity;
import com.galtedex.imoker.video.VideoPlayer;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.MemberInfo;

/** The cloud music and video grids: the phone's songs uploaded from the add tile, then played. */
@RunWith(RobolectricTestRunner.class)
public class CloudMusicActivityTest {
    @Rule
    public final CloudHost cloud = new CloudHost();

    @Test
    public void uploadedSongIsListedAndPlays() throws Exception {
        CloudHost.signIn();
        CloudHost.media("audio", "Music/song.mp3");
        ActivityController<CloudMusicActivity> screen = open(2);
        CloudMusicActivity music = screen.get();
        GridView grid = (GridView) music.findViewById(R.id.grid_view);
        // Position 0 is the add tile, which starts the phone's song picker.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(music).getNextStartedActivity();
        // The add tile passes the grid's own type on to the picker.
        assertEquals(2, next.getIntExtra("local_resource_type", 0));
        UploadPhotoActivity songs = Robolectric.buildActivity(UploadPhotoActivity.class, next).setup().get();
        GridView songGrid = (GridView) songs.findViewById(R.id.grid_view);
        // The phone's songs are read from the media store in the background, so the test waits for
        // the one song.
        until(() -> songGrid.getAdapter().getCount() == 1);
        songGrid.performItemClick(null, 0, 0);
        songs.findViewById(R.id.start_upload).performClick();
        // The picker finishes once the upload is done; the cloud grid then reloads to the tile
        // plus one song.
        until(songs::isFinishing);
        until(() -> grid.getAdapter().getCount() == 2);

        grid.performItemClick(null, 1, 1);
        Intent play = shadowOf(music).getNextStartedActivity();
        assertEquals(MusicShowActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<MediaMusic> list = play.getParcelableArrayListExtra("music_media_tag");
        // The player receives the server's headUrl for the song, read from the resources listed
        // under app 1, type 2.
        assertEquals(CloudHost.list(1, 2).getJSONObject(0).getString("headUrl"), list.get(0).getUrl());
        screen.pause().stop().destroy();
    }

    @Test
    public void tappedVideoPlaysInThePlayer() throws Exception {
        CloudHost.signIn();
        // Both videos go up with the same app and type numbers the songs use.
        CloudHost.upload(CloudHost.media("video", "Movies/first.mp4"), 1, 2);
        CloudHost.upload(CloudHost.media("video", "Movies/second.mp4"), 1, 2);
        ActivityController<CloudMusicActivity> screen = open(3);
        CloudMusicActivity videos = screen.get();
        GridView grid = (GridView) videos.findViewById(R.id.grid_view);
        // Three cells: the add tile and two videos.
        until(() -> grid.getAdapter().getCount() == 3);

        // Position 2 is the second video, so the items follow upload order.
        grid.performItemClick(null, 2, 2);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("second.mp4", play.getStringExtra("assertTitle"));
        // The play URL points into the server's file store, not to the phone's copy.
        assertTrue(play.getStringExtra("playUrl").contains("/store/file/"));
        screen.pause().stop().destroy();
    }

    @Test
    public void theVideoGridListsNoSongThatTheMusicGridListed() throws Exception {
        CloudHost.signIn();
        CloudHost.upload(CloudHost.media("audio", "Music/song.mp3"), 1, 2);
        // The song and the clip share the upload pair, yet each grid below counts only its own
        // item beside the tile.
        CloudHost.upload(CloudHost.media("video", "Movies/clip.mp4"), 1, 2);
        ActivityController<CloudMusicActivity> songs = open(2);
        until(() -> ((GridView) songs.get().findViewById(R.id.grid_view)).getAdapter().getCount() == 2);
        // The music screen is torn down before the video screen opens.
        songs.pause().stop().destroy();

        ActivityController<CloudMusicActivity> screen = open(3);
        GridView grid = (GridView) screen.get().findViewById(R.id.grid_view);
        until(() -> grid.getAdapter().getCount() == 2);
        // MemberInfo carries the file name in its nick name field; position 1 is the first item
        // after the tile.
        assertEquals("clip.mp4", ((MemberInfo) grid.getAdapter().getItem(1)).getNickName());
        screen.pause().stop().destroy();
    }

    private static ActivityController<CloudMusicActivity> open(int type) {
        // The title extra is given as well; only the type decides which grid is built.
        Intent intent = new Intent().putExtra("title", "cloud").putExtra("local_resource_type", type);
        return Robolectric.buildActivity(CloudMusicActivity.class, intent).setup();
    }
}
