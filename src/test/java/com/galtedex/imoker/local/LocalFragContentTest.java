package com.galtedex.imoker.local;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import org.robolectric.RuntimeEnvironment;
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

    /** The phone's MediaStore: pictures, songs with their albums, and videos, in SQLite. */
    public static class PhoneMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT)");
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, title_key TEXT,"
                    + " duration INTEGER, album TEXT, album_id INTEGER)");
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art TEXT)");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, duration INTEGER, album TEXT)");
            return true;
        }

        /** external/images/media, external/audio/media, external/audio/albums[/id], external/video/media */
        private static String table(Uri uri) {
            return uri.getPathSegments().get(2).equals("albums") ? "albums" : uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPathSegments().size() > 3) {
                selection = "_id=?";
                args = new String[] { uri.getLastPathSegment() };
            }
            return db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public void shutdown() {
            db.close();
        }

        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return db.delete(table(uri), selection, args); }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private PhoneMediaStore store;
    private LocalFragContent page;

    static void add(Uri uri, Object... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    @Before
    public void fillMediaStore() {
        store = Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        add(images, "_data", "/sdcard/DCIM/Camera/a.jpg", "title", "a");
        add(images, "_data", "/sdcard/DCIM/Camera/sub/c.jpg", "title", "c");
        add(images, "_data", "/sdcard/Pictures/x.png", "title", "x");
        add(images, "_data", "/sdcard/DCIM/Camera/b.jpg", "title", "b");
        add(images, "_data", "/sdcard/DCIM/Camera/anim.gif", "title", "anim");
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        add(audio, "_data", "/sdcard/Music/z.mp3", "title", "Zebra", "title_key", "zebra", "duration", 185000,
                "album", "Zoo", "album_id", 3);
        add(audio, "_data", "/sdcard/Music/b.mp3", "title", "Bee", "title_key", "bee", "duration", 5000,
                "album", "Hive", "album_id", 4);
        add(Uri.parse("content://media/external/audio/albums"), "_id", 3, "album_art", "/sdcard/art/3.jpg");
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/Movies/trip.mp4", "title", "Trip",
                "duration", 60000, "album", "Movies");
        page = MediaScreens.open(LocalFragContent.class, null);
    }

    private GridView grid(String tag) {
        ShadowLooper.idleMainLooper();
        return (GridView) page.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.main_gridview);
    }

    private static Intent click(Activity activity, GridView grid, int position) {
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
            page.getContentResolver().delete(uri, null, null);
        }
        page = MediaScreens.open(LocalFragContent.class, null);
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
        assertEquals(Arrays.asList("Camera", "Pictures", "sub"), Arrays.asList(folders.getAdapter().getItem(0),
                folders.getAdapter().getItem(1), folders.getAdapter().getItem(2)));

        Intent open = click(page, folders, 0);
        assertEquals(ChildGridActivity.class.getName(), open.getComponent().getClassName());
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
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.content_state)).getText().toString());
    }

    @Test
    public void aSongPlaysOnThePhone() throws Exception {
        ((RadioButton) page.findViewById(R.id.local_music)).setChecked(true);
        GridView songs = grid("LocalMusicActivity");
        until(() -> songs.getAdapter().getCount() == 2);
        assertEquals("Bee", ((MediaMusic) songs.getAdapter().getItem(0)).getName());
        // A song whose album has art shows it; one without shows the music icon.
        assertEquals(View.VISIBLE, songs.getAdapter().getView(1, null, songs).findViewById(R.id.grid_item_artimg).getVisibility());
        assertEquals(View.VISIBLE, songs.getAdapter().getView(0, null, songs).findViewById(R.id.grid_item_img).getVisibility());

        Intent play = click(page, songs, 1);
        assertEquals(MusicShowActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<MediaMusic> list = play.getParcelableArrayListExtra("music_media_tag");
        assertEquals("/sdcard/Music/z.mp3", list.get(1).getUrl());

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MusicShowActivity player = MediaScreens.open(MusicShowActivity.class, play);
        assertEquals("00:03", ((TextView) player.findViewById(R.id.time)).getText().toString());
        assertEquals("Zebra", ((TextView) player.findViewById(R.id.rendering_file_name)).getText().toString());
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
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface_view)).getHolder());
        assertEquals("file:///sdcard/Movies/trip.mp4", PlayUrlHelper.mediaUrl);
        assertEquals(View.VISIBLE, player.findViewById(R.id.surface_view).getVisibility());
    }
}
