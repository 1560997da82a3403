/*
 * Serves a hand-built MP3 with an ID3v1 tag over a local HttpServer and pushes it into MusicWindow
 * as the renderer would. It then checks that title, artist and album are shown from the tag,
 * decoded as GBK. The second test first pushes a URL that the shadow media player fails to play
 * and waits for the cannot-play toast. It then sends the setUri broadcast with the good URL and
 * expects the tags to show. Each test opens its server on a free port, and tearDown stops it.
 */
package com.galtedex.mobiledlna;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.local.MediaScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.HttpServer;

/** The music window of the phone as renderer shows the ID3 tags of the pushed song, in GBK. */
@RunWith(RobolectricTestRunner.class)
public class MusicWindowTest {
    /**
     * Set by taggedSong, which both tests call first, and stopped in tearDown.
     */
    private HttpServer files;

    @After
    public void tearDown() {
        files.stop();
        MediaScreens.close();
    }

    private static byte[] field(String text, int size) throws Exception {
        // copyOf pads with zero bytes or truncates, so each field gets the fixed width the tag
        // layout needs. For example, "Band" becomes 4 bytes followed by 26 zeros.
        return Arrays.copyOf(text.getBytes("GBK"), size);
    }

    /** A song whose ID3 tags read 清晨 / Band / 一天, served over HTTP; its URL. */
    private String taggedSong() throws Exception {
        File song = File.createTempFile("song", ".mp3");
        song.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(song)) {
            // 300 zero bytes come before the tag, which must occupy the last 128 bytes of the
            // file.
            out.write(new byte[300]);
            out.write(field("TAG", 3));
            out.write(field("清晨", 30));
            out.write(field("Band", 30));
            out.write(field("一天", 30));
            out.write(field("2014", 4));
            // Field sizes: 3 + 30 + 30 + 30 + 4 + 31 = 128, the ID3v1 size. The last 31 zeros fill
            // the comment and genre bytes.
            out.write(new byte[31]);
        }
        int port;
        // Binding port 0 lets the system choose a free port. The socket is closed at once and its
        // number is handed to HttpServer.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Serving from the root lets the song's absolute temporary path be used directly as the
        // URL path.
        files = new HttpServer(port, new File("/"));
        return "http://127.0.0.1:" + port + song.getPath();
    }

    /** Pushes the one song at url, as the renderer does, and opens the player on it. */
    private static MusicWindow pushAndOpen(String url) throws Exception {
        // The name list holds an empty title, so the name on screen has to come from the file's
        // tag.
        MusicWindow.setPlaylist(new ArrayList<String>(Arrays.asList(url)), new ArrayList<String>(Arrays.asList("")));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MusicWindow.class).putExtra("focusIndex", 0)
                .putExtra("filePath", url);
        MovieWindowTest.topTask(MusicWindow.class);
        // The window is reported as top before MediaScreens opens it, as in the other renderer
        // windows.
        return MediaScreens.open(MusicWindow.class, open);
    }

    @Test
    public void aPushedSongShowsTheTagsOfItsFile() throws Exception {
        String url = taggedSong();
        MusicWindow player = pushAndOpen(url);
        TextView name = (TextView) player.findViewById(R.id.MusicName);
        // The name label starts as its bare prefix. The wait ends when the tag text is appended.
        until(() -> !"歌名：".equals(name.getText().toString()));
        assertEquals("歌名：清晨", name.getText().toString());
        assertEquals("歌手：Band", ((TextView) player.findViewById(R.id.MusicArtist)).getText().toString());
        assertEquals("专辑：一天", ((TextView) player.findViewById(R.id.MusicAlbum)).getText().toString());
    }

    @Test
    public void aSongPushedAfterOneFailedToPlayIsPlayed() throws Exception {
        String url = taggedSong();
        String broken = url + ".part";
        // This MediaInfo is 100 ms long with no preparation delay, and an unknown error is
        // scheduled 10 ms into playback.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(100, 0);
        failing.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> source.equals(DataSource.toDataSource(broken)) ? failing : new ShadowMediaPlayer.MediaInfo(100, 0));
        MusicWindow player = pushAndOpen(broken);
        String cannotPlayAll = player.getString(R.string.music_cannot_playall);
        // The cannot-play-all toast shows the window has handled the failure before the good song
        // is pushed.
        until(() -> cannotPlayAll.equals(ShadowToast.getTextOfLatestToast()));
        // The toast count is recorded so the wait below also ends if a new toast appears. The
        // assertion then reports the wrong name instead of the wait timing out.
        int toasts = ShadowToast.shownToastCount();

        // The setUri broadcast pushes the next song into the window that is already open.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.galtedex.homeplayer.music.setUri").putExtra("uri", url));
        TextView name = (TextView) player.findViewById(R.id.MusicName);
        until(() -> name.getText().toString().endsWith("清晨") || ShadowToast.shownToastCount() > toasts);
        assertEquals("歌名：清晨", name.getText().toString());
    }
}
