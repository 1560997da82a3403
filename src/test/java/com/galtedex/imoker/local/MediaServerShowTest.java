/*
 * Starts a media server from DMSServiceTest over a media store holding one song, waits for the
 * control point of the DlnaDeviceFinder to list it, and taps it in a page's tab of servers.
 * openServer does that setup and returns the intent the tap started. Each test opens that intent
 * as the server screen and browses it, polling the grid's count after every click. Teardown closes
 * the screens, stops the finder, and stops the server when one was made.
 */
package com.galtedex.imoker.local;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtedex.dms.DMSService;
import com.galtedex.dms.DMSServiceTest;
import com.galtedex.imoker.R;
import com.galtedex.imoker.image.ImageFragContent;
import com.galtedex.imoker.image.ImageRenderShow;
import com.galtedex.imoker.image.ImageShowActivity;
import com.galtedex.imoker.music.MusicShowActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DlnaDeviceFinder;
import unnamed.DlnaManager;

/**
 * Another media server on the network (the phone's own DMSService on loopback stands for it): the
 * control point finds it, the "pc_resource" tab and the remote pictures tab list it, and its folders,
 * songs and pictures are browsed and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerShowTest {
    /**
     * Made in openServer, so it stays null when a test fails before that point.
     */
    private DMSServiceTest.MediaServer server;
    private final DlnaDeviceFinder finder = new DlnaDeviceFinder(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        MediaScreens.close();
        finder.stop();
        if (server != null) {
            server.stop();
        }
    }

    /** The screen that a tap on the server in the page's tab of servers opens. */
    private Intent openServer(Class<? extends FragmentActivity> type, int tab, String tag) throws Exception {
        // The media store is filled before the server starts, so the server's content includes the
        // song.
        DMSServiceTest.fillMediaStore("/sdcard/Music/audio.mp3");
        server = new DMSServiceTest.MediaServer();
        finder.start();
        // Discovery is asynchronous, so the test waits until the controller lists at least one
        // server.
        until(() -> DlnaManager.getInstance().getController().getServerDeviceList().size() > 0);
        // The first found server's friendly name must be the grid's first item.
        String name = DlnaManager.getInstance().getController().getServerDeviceList().getDevice(0).getFriendlyName();

        FragmentActivity page = MediaScreens.open(type, null);
        ((RadioButton) page.findViewById(tab)).setChecked(true);
        // The tab's fragment is added after the radio button is checked, so the test waits for its
        // tag.
        until(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        GridView servers = (GridView) page.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.m_gridview);
        assertEquals(name, servers.getAdapter().getItem(0));
        servers.performItemClick(null, 0, 0);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theServersSongsAreBrowsedAndPlayed() throws Exception {
        MediaServerShow show = MediaScreens.open(MediaServerShow.class,
                openServer(LocalFragContent.class, R.id.pc_resource, "PCResourceActivity"));
        GridView grid = (GridView) show.findViewById(R.id.m_gridview);
        // The top level shows three entries; clicking entry 1 opens a folder with one entry, named
        // Music.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        until(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Music", ((TextView) show.findViewById(R.id.folder_name)).getText().toString());
        grid.performItemClick(null, 0, 0);

        Intent play = shadowOf(show).getNextStartedActivity();
        assertEquals(MusicShowActivity.class.getName(), play.getComponent().getClassName());
        // The song is reached through the server's http URL on port 8195, in a one-item list
        // starting at index 0.
        assertEquals(Arrays.asList("http://127.0.0.1:8195/audio-item-42.mp3"), play.getStringArrayListExtra("show_uriList"));
        assertEquals(Arrays.asList("audio title"), play.getStringArrayListExtra("show_nameLIst"));
        assertEquals(0, play.getIntExtra("show_current", -1));
    }

    @Test
    public void theRemotePicturesPageShowsTheServersPicturesAndOpensThem() throws Exception {
        ImageRenderShow show = MediaScreens.open(ImageRenderShow.class,
                openServer(ImageFragContent.class, R.id.remote_pic, "RemoteImageActivity"));
        GridView grid = (GridView) show.findViewById(R.id.m_gridview);
        // The same top level of three entries; here entry 0 leads to the folder holding the one
        // picture.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        until(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);

        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1:8195/image-item-7.jpg"), view.getStringArrayListExtra("show_uriList"));
    }
}
