/*
 * Drives the online music page against the server from LoopbackPortal through the folder grid, the
 * folder's song list, and the player opened on the chosen song. Each screen is opened from the
 * intent the previous tap started. The lists load asynchronously, so each grid is polled until its
 * adapter is set.
 */
package com.galtedex.imoker.music;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.local.MediaScreens;
import com.galtedex.imoker.video.data.NetAddrConfig;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import portal.LoopbackPortal;
import unnamed.AppConfig2;

/**
 * The online music page: the music server's folders (the portal replacement on loopback), a
 * folder's songs, and the player streaming the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicFragContentTest {

    @After
    public void closeScreens() {
        MediaScreens.close();
    }

    @Test
    public void anOnlineFolderOpensItsSongsAndThePlayerStreamsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh temporary session directory for each run, set on the static field before the
        // page opens.
        AppConfig2.sessionDirPath = Files.createTempDirectory("session").toString();
        new NetAddrConfig().initServerAddr(app);
        // The base URL that each file name is appended to in the expected lists.
        String server = LoopbackPortal.serve() + "/photomusicserver/files/";
        MusicFragContent page = MediaScreens.open(MusicFragContent.class, null);
        GridView folders = (GridView) page.getSupportFragmentManager().findFragmentByTag("NetMusicActivity").getView()
                .findViewById(R.id.main_gridview);
        until(() -> folders.getAdapter() != null);
        // The server offers one music folder.
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);

        Intent open = shadowOf(page).getNextStartedActivity();
        NetMusicListActivity list = MediaScreens.open(NetMusicListActivity.class, open);
        // The folder's name from the server heads the list screen.
        assertEquals("轻音乐", ((TextView) list.findViewById(R.id.folder_name)).getText().toString());
        GridView songs = (GridView) list.findViewById(R.id.grid_view);
        until(() -> songs.getAdapter() != null);
        assertEquals(2, songs.getAdapter().getCount());
        // Position 1 is evening.wav; the intent carries both songs' URLs in server order.
        songs.performItemClick(null, 1, 1);

        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(Arrays.asList(server + "morning.wav", server + "evening.wav"), play.getStringArrayListExtra("show_uriList"));
        MusicShowActivity player = MediaScreens.open(MusicShowActivity.class, play);
        // The title shown is that of the chosen song, not the first one.
        assertEquals("傍晚", ((TextView) player.findViewById(R.id.rendering_file_name)).getText().toString());
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        // The player's data source is the server URL itself.
        assertEquals(DataSource.toDataSource(server + "evening.wav"), shadowOf(media).getDataSource());
    }
}
