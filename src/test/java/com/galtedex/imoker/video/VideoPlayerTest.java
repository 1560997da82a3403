/*
 * Builds VideoPlayer from a request with sourceType 1, a resource code and playType 1, then hands
 * it its surface. It waits until the static PlayUrlHelper.mediaUrl equals the stream URL the
 * loopback portal serves for that programme. The shadow media player learns that stream's details
 * beforehand, so preparing it can succeed.
 */
package com.galtedex.imoker.video;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceView;

import com.galtedex.imoker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;

import portal.LoopbackPortal;
import unnamed.AppConfig2;
import unnamed.PlayUrlHelper;

/** A play request that OtOService hands on (source 1) plays the programme's stream from the portal. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void remotePlayRequestResolvesAndPlaysTheStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String stream = LoopbackPortal.start(app) + "/vod/s001e01/low.m3u8";
        // sessionDirPath is a static in AppConfig2. A fresh temporary directory keeps replies
        // saved by other tests out of this one.
        AppConfig2.sessionDirPath = Files.createTempDirectory("session").toString();
        // ShadowMediaPlayer cannot prepare a source it has no MediaInfo for. This entry gives the
        // stream a 60000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The static is cleared first, so the wait below can only end on a value set during this
        // test.
        PlayUrlHelper.mediaUrl = null;
        Intent request = new Intent(app, VideoPlayer.class).putExtra("sourceType", 1)
                .putExtra("resourceCode", "s001e01").putExtra("playType", 1);

        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, request).setup().get();
        // Robolectric creates no real surface, so the test invokes the surface callback on the
        // surface view's holder itself.
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface_view)).getHolder());
        until(() -> stream.equals(PlayUrlHelper.mediaUrl));

        assertEquals(stream, PlayUrlHelper.mediaUrl);
    }
}
