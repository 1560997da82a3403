/*
 * Drives the online pictures page through the folder grid, the folder's picture list and the
 * viewer intent, all against the server started by LoopbackPortal. Each screen is opened with
 * MediaScreens.open from the intent the previous click started. The adapters load asynchronously,
 * so each grid is polled with until before it is read, and the After method closes every screen
 * opened.
 */
package com.galtedex.imoker.image;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

import portal.LoopbackPortal;
import unnamed.AppConfig2;

/**
 * The online pictures page: the photo server's folders (the portal replacement on loopback), a
 * folder's pictures, and the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFragContentTest {

    @After
    public void closeScreens() {
        MediaScreens.close();
    }

    @Test
    public void anOnlineFolderOpensItsPicturesAndThenThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh temporary directory for each run, set on the static field before the page opens.
        AppConfig2.sessionDirPath = Files.createTempDirectory("session").toString();
        new NetAddrConfig().initServerAddr(app);
        String server = LoopbackPortal.serve() + "/photomusicserver/files/";
        ImageFragContent page = MediaScreens.open(ImageFragContent.class, null);
        GridView folders = (GridView) page.getSupportFragmentManager().findFragmentByTag("NetImageActivity").getView()
                .findViewById(R.id.main_gridview);
        // The adapter is set only once the folder list has loaded, so the test polls for it.
        until(() -> folders.getAdapter() != null);
        assertEquals(2, folders.getAdapter().getCount());
        // Item 0 is a full picture URL, the server base followed by the file name, here beach.png.
        assertEquals(server + "beach.png", folders.getAdapter().getItem(0));
        folders.performItemClick(null, 0, 0);

        Intent open = shadowOf(page).getNextStartedActivity();
        NetImgListActivity list = MediaScreens.open(NetImgListActivity.class, open);
        assertEquals("旅行", ((TextView) list.findViewById(R.id.folder_name)).getText().toString());
        GridView pictures = (GridView) list.findViewById(R.id.grid_view);
        until(() -> pictures.getAdapter() != null);
        assertEquals(2, pictures.getAdapter().getCount());
        // Position 1 is sunset.png, so the viewer must get both URLs and start at index 1.
        pictures.performItemClick(null, 1, 1);

        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(Arrays.asList(server + "beach.png", server + "sunset.png"), show.getStringArrayListExtra("show_uriList"));
        assertEquals(1, show.getIntExtra("show_current", -1));
    }
}
