/*
 * Plays a two-song list on the player with MyApplication.upnpDevice pointing at the renderer tv on
 * loopback. The test checks what tv receives and what the screen shows as tv's state changes,
 * polling tv or the screen at each step, since the messages travel asynchronously. It then leaves
 * with the back button, opens a picture list screen with no pictures, and follows its control
 * button back to a player that resumes on tv.
 */
package com.galtedex.imoker.music;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.image.ChildGridActivity;
import com.galtedex.imoker.local.MediaScreens;
import com.galtedex.imoker.media.MediaMusic;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dongle.StandInRenderer;
import unnamed.DlnaManager;

/**
 * The music player with the dongle's renderer chosen: its switch sends the song to the TV, the
 * renderer's state comes back to the screen, the play button pauses it there, and leaving keeps the
 * session, to which a list screen's control button returns.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicShowActivityTest {
    private final StandInRenderer tv = new StandInRenderer("TV");

    @After
    public void tearDown() {
        MediaScreens.close();
        tv.stop();
        // These static fields outlive the test, so they are cleared for the next one.
        MyApplication.upnpDevice = null;
        MyApplication.currentMedia = null;
        MyApplication.debugMode = false;
    }

    /**
     * Only the song's name and path are set.
     */
    private static MediaMusic song(String name, String path) {
        MediaMusic song = new MediaMusic();
        song.setName(name);
        song.setUri(path);
        return song;
    }

    @Test
    public void theSwitchPlaysTheSongOnTheRendererAndControlsIt() throws Exception {
        // The app looks for the renderer on a fixed port, which an earlier renderer may hold a while.
        until(() -> tv.start(StandInRenderer.PORT));
        MyApplication.upnpDevice = DlnaManager.createDlnaDevice("B", "127.0.0.1");
        ArrayList<MediaMusic> songs = new ArrayList<MediaMusic>();
        songs.add(song("Bee", "/sdcard/Music/b.mp3"));
        songs.add(song("Zebra", "/sdcard/Music/z.mp3"));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MusicShowActivity.class)
                .putExtra("show_current", 1).putParcelableArrayListExtra("music_media_tag", songs);
        MusicShowActivity player = MediaScreens.open(MusicShowActivity.class, play);

        player.findViewById(R.id.btn_switch).performClick();
        until(() -> "PLAYING".equals(tv.state));
        // The phone serves the local path on port 8195, and the metadata names the title and an
        // audio item class.
        assertEquals("http://127.0.0.1:8195/sdcard/Music/z.mp3", tv.uri);
        assertTrue(tv.metadata, tv.metadata.contains("Zebra") && tv.metadata.contains("object.item.audioItem"));
        // The renderer's state comes back: playing shows the pause button, and the song's length.
        ImageView button = (ImageView) player.findViewById(R.id.control_play);
        until(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.btn_pause);
        assertEquals("10:00", ((TextView) player.findViewById(R.id.time)).getText().toString());

        player.findViewById(R.id.control_play).performClick();
        // Pressing play while tv plays pauses playback there.
        until(() -> "PAUSED_PLAYBACK".equals(tv.state));

        // Leaving keeps the session; a list screen's control button then returns to it on the TV.
        player.onBackPressed();
        ChildGridActivity list = MediaScreens.open(ChildGridActivity.class,
                new Intent().putStringArrayListExtra("child_uri", new ArrayList<String>()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.control_btn).getVisibility());
        list.findViewById(R.id.control_btn).performClick();
        // The control button's intent opens a new player, which must show the same song and length
        // again.
        MusicShowActivity again = MediaScreens.open(MusicShowActivity.class, shadowOf(list).getNextStartedActivity());
        TextView total = (TextView) again.findViewById(R.id.time);
        until(() -> "10:00".equals(total.getText().toString()));
        assertEquals("Zebra", ((TextView) again.findViewById(R.id.rendering_file_name)).getText().toString());
        again.findViewById(R.id.control_play).performClick();
        // Pressing play while paused resumes playback on tv.
        until(() -> "PLAYING".equals(tv.state));
    }
}
