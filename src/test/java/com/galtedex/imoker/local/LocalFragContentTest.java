/*
 * Fills the MediaStore provider from MediaScreens before each test and opens the local media page.
 * Each test follows a tab's grid to the screen a tap starts, checks that intent's extras, and then
 * opens that screen itself. grid() idles the main looper before looking up a tab's fragment, and
 * click() builds the item's view from the adapter. After each test the screens are closed and the
 * provider's database is shut.
 */
package com.galtedex.imoker.local;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.image.ChildGridActivity;
import com.galtedex.imoker.image.ImageShowActivity;
import com.galtedex.imoker.media.MediaImage;
import com.galtedex.imoker.media.MediaMusic;
import com.galtedex.imoker.music.MusicShowActivity;
import com.galtedex.imoker.video.VideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PlayUrlHelper;

/**
 * The local media page: the phone's pictures by folder, its songs and its videos from the
 * MediaStore, each opened in its viewer or player.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFragContentTest {

    private MediaScreens.PhoneMediaStore store;
    private LocalFragContent page;

    @Before
    public void fillMediaStore() {
        store = Robolectric.setupContentProvider(MediaScreens.PhoneMediaStore.class, "media");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Camera holds a.jpg, b.jpg and anim.gif, with sub/c.jpg below it and x.png in Pictures;
        // the later checks show that c.jpg forms its own folder "sub" and that the gif is left out
        // of Camera's pictures.
        MediaScreens.add(images, "_data", "/sdcard/DCIM/Camera/a.jpg", "title", "a");
        MediaScreens.add(images, "_data", "/sdcard/DCIM/Camera/sub/c.jpg", "title", "c");
        MediaScreens.add(images, "_data", "/sdcard/Pictures/x.png", "title", "x");
        MediaScreens.add(images, "_data", "/sdcard/DCIM/Camera/b.jpg", "title", "b");
        MediaScreens.add(images, "_data", "/sdcard/DCIM/Camera/anim.gif", "title", "anim");
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Durations are in milliseconds; album 3 gets an art row below and album 4 gets none,
        // which the art checks in aSongPlaysOnThePhone rely on.
        MediaScreens.add(audio, "_data", "/sdcard/Music/z.mp3", "title", "Zebra", "title_key", "zebra", "duration", 185000,
                "album", "Zoo", "album_id", 3);
        MediaScreens.add(audio, "_data", "/sdcard/Music/b.mp3", "title", "Bee", "title_key", "bee", "duration", 5000,
                "album", "Hive", "album_id", 4);
        // An albums row keyed by _id 3, matching Zebra's album_id.
        MediaScreens.add(Uri.parse("content://media/external/audio/albums"), "_id", 3, "album_art", "/sdcard/art/3.jpg");
        MediaScreens.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/Movies/trip.mp4", "title", "Trip",
                "duration", 60000, "album", "Movies");
        // Opened after the rows are in, so the first load sees them.
        page = MediaScreens.open(LocalFragContent.class, null);
    }

    private GridView grid(String tag) {
        ShadowLooper.idleMainLooper();
        return (GridView) page.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.main_gridview);
    }

    private static Intent click(Activity activity, GridView grid, int position) {
        // Passes a view built by the adapter for that position rather than null.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void closeScreens() {
        MediaScreens.close();
        store.shutdown();
    }

    @Test
    public void anEmptyMediaStoreShowsTheEmptyTipOnEachTab() throws Exception {
        for (Uri uri : new Uri[] { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI }) {
            // Emptying the three tables and then opening a fresh page makes that page's first load
            // see no rows.
            page.getContentResolver().delete(uri, null, null);
        }
        page = MediaScreens.open(LocalFragContent.class, null);
        // Each row holds the tab's radio button id, the string naming it in the tip, and its
        // fragment's tag.
        Object[][] tabs = { { R.id.local_music, R.string.local_music, "LocalMusicActivity" },
                { R.id.local_video, R.string.local_video, "LocalVideoActivity" },
                { R.id.local_pictrue, R.string.local_image, "LocalPictureActivity" } };
        for (Object[] tab : tabs) {
            ((RadioButton) page.findViewById((Integer) tab[0])).setChecked(true);
            TextView tip = (TextView) ((View) grid((String) tab[2]).getParent()).findViewById(R.id.empty_content_tips);
            until(() -> tip.getVisibility() == View.VISIBLE);
            assertEquals(page.getString(R.string.empty_content_tips, page.getString((Integer) tab[1])), tip.getText().toString());
        }
    }

    @Test
    public void aPictureFolderOpensItsOwnPicturesAndThenThePicture() {
        GridView folders = grid("LocalPictureActivity");
        // Three folders named by each picture's parent directory, listed as Camera, Pictures, sub
        // rather than in order of first insertion (Camera, sub, Pictures).
        assertEquals(Arrays.asList("Camera", "Pictures", "sub"), Arrays.asList(folders.getAdapter().getItem(0),
                folders.getAdapter().getItem(1), folders.getAdapter().getItem(2)));

        Intent open = click(page, folders, 0);
        assertEquals(ChildGridActivity.class.getName(), open.getComponent().getClassName());
        // b.jpg comes before a.jpg, the reverse of insertion, and the gif is absent.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/b.jpg", "/sdcard/DCIM/Camera/a.jpg"),
                open.getStringArrayListExtra("child_uri"));
        List<MediaImage> tags = open.getParcelableArrayListExtra("image_media_tag");
        assertEquals("b", tags.get(0).getName());

        ChildGridActivity child = MediaScreens.open(ChildGridActivity.class, open);
        assertEquals("Camera", ((TextView) child.findViewById(R.id.folder_name)).getText().toString());
        Intent show = click(child, (GridView) child.findViewById(R.id.grid_view), 1);
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(1, show.getIntExtra("show_current", -1));
        assertEquals("/sdcard/DCIM/Camera/a.jpg", show.getStringArrayListExtra("show_uriList").get(1));
        ImageShowActivity viewer = MediaScreens.open(ImageShowActivity.class, show);
        // Index 1 of a two-picture list shows as "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.content_state)).getText().toString());
    }

    @Test
    public void aSongPlaysOnThePhone() throws Exception {
        ((RadioButton) page.findViewById(R.id.local_music)).setChecked(true);
        GridView songs = grid("LocalMusicActivity");
        until(() -> songs.getAdapter().getCount() == 2);
        // Bee comes first although Zebra was inserted first.
        assertEquals("Bee", ((MediaMusic) songs.getAdapter().getItem(0)).getName());
        // A song whose album has art shows it; one without shows the music icon.
        assertEquals(View.VISIBLE, songs.getAdapter().getView(1, null, songs).findViewById(R.id.grid_item_artimg).getVisibility());
        assertEquals(View.VISIBLE, songs.getAdapter().getView(0, null, songs).findViewById(R.id.grid_item_img).getVisibility());

        Intent play = click(page, songs, 1);
        assertEquals(MusicShowActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<MediaMusic> list = play.getParcelableArrayListExtra("music_media_tag");
        assertEquals("/sdcard/Music/z.mp3", list.get(1).getUrl());

        // Every data source reports a 3000 ms duration with no preparation delay, so the player
        // shows "00:03" rather than the 185000 ms stored in the row.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MusicShowActivity player = MediaScreens.open(MusicShowActivity.class, play);
        assertEquals("00:03", ((TextView) player.findViewById(R.id.time)).getText().toString());
        assertEquals("Zebra", ((TextView) player.findViewById(R.id.rendering_file_name)).getText().toString());
        // The private mediaPlayer field is read by reflection to reach its shadow.
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        // Robolectric's clock runs on while the screen follows the progress: the song plays to its end.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(media).getState());
        assertEquals(DataSource.toDataSource("/sdcard/Music/z.mp3"), shadowOf(media).getDataSource());
    }

    @Test
    public void aVideoPlaysInThePlayer() {
        ((RadioButton) page.findViewById(R.id.local_video)).setChecked(true);
        Intent play = click(page, grid("LocalVideoActivity"), 0);
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("sourceType", 0));

        VideoPlayer player = MediaScreens.open(VideoPlayer.class, play);
        // Robolectric creates no surface, so the surface callback is invoked directly.
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface_view)).getHolder());
        assertEquals("file:///sdcard/Movies/trip.mp4", PlayUrlHelper.mediaUrl);
        assertEquals(View.VISIBLE, player.findViewById(R.id.surface_view).getVisibility());
    }
}
