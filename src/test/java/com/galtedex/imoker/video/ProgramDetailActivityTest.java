/*
 * Runs the film detail page against LoopbackPortal. One test checks that refresh while online
 * keeps the content shown and the network error hidden. The other opens a film, waits for its
 * details, starts playback, lets ShadowMediaPlayer report a known duration to VideoPlayer,
 * destroys the player and reads the history page. NoVmPolicy is applied to the whole class through
 * @Config.
 */
package com.galtedex.imoker.video;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.StrictMode;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.video.data.BookMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;

import portal.LoopbackPortal;
import unnamed.AppConfig2;

/** The detail page of a film, opened by its code, plays it in the player, and the history keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramDetailActivityTest.NoVmPolicy.class)
public class ProgramDetailActivityTest {

    /**
     * The page sets a process-wide policy that kills the process on a violation. The tests share one
     * JVM, whose garbage from earlier tests that policy would report as this process's leaks whenever
     * the collector runs, so here it is never set.
     */
    @Implements(StrictMode.class)
    public static class NoVmPolicy {
        /**
         * The empty body swallows the call, so the VM policy stays as it was.
         */
        @Implementation
        protected static void setVmPolicy(StrictMode.VmPolicy policy) {
        }
    }

    @Test
    public void refreshWhileOnlineShowsTheListedFilmAndNotTheNetworkError() throws Exception {
        // Started before the activity so the page's first load already reaches the portal.
        LoopbackPortal.start(RuntimeEnvironment.getApplication());
        AssetListInfo asset = new AssetListInfo();
        asset.setResourceCode("f001");
        // Passed in the intent so the page has a listed film; refresh must not swap it for the
        // error view.
        asset.setAssetName("海上日出");
        Intent open = new Intent("com.fiship.media.programDetail").putExtra("resourceCode", "f001")
                .putExtra("mAssetListInfo", asset);
        ProgramDetailActivity activity = Robolectric.buildActivity(ProgramDetailActivity.class, open).setup().get();

        activity.findViewById(R.id.refresh).performClick();
        // Runs what refresh posted before visibility is read.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.program_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.network_not_available).getVisibility());
    }

    @Test
    public void playOpensThePlayerWithTheFilmAndLeavingKeepsItInTheHistory() throws Exception {
        // The stream path under the portal's base address; registering it lets ShadowMediaPlayer
        // prepare it with a 5400000 ms duration and no preparation delay.
        String stream = LoopbackPortal.start(RuntimeEnvironment.getApplication()) + "/vod/f001/low.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(5400000, 0));
        // A fresh temporary directory, so no earlier run has left anything in the session data.
        AppConfig2.sessionDirPath = Files.createTempDirectory("session").toString();
        Intent open = new Intent("com.fiship.media.programDetail").putExtra("resourceCode", "f001");
        ProgramDetailActivity activity = Robolectric.buildActivity(ProgramDetailActivity.class, open).setup().get();
        TextView director = (TextView) activity.findViewById(R.id.pro_director);
        // The director line fills only once the portal's details arrive, so it marks the page as
        // loaded.
        until(() -> director.getText().length() != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.program_content).getVisibility());

        activity.findViewById(R.id.start_play).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("sourceType", 0));
        assertEquals("f001", play.getStringExtra("resourceCode"));

        ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, play).setup();
        // Robolectric never creates the surface itself, so the callback is called by hand to let
        // the player go on.
        player.get().surfaceCreated(((SurfaceView) player.get().findViewById(R.id.surface_view)).getHolder());
        SeekBar progress = (SeekBar) player.get().findViewById(R.id.progress_bar);
        // The progress bar's max becomes the media duration, 5400000, once the player is prepared.
        until(() -> progress.getMax() == 5400000);
        // Leaving the player is what must keep the film; the history is read only afterwards.
        player.pause().stop().destroy();
        GridView history = (GridView) Robolectric.buildActivity(VideoHistoryActivity.class).setup().get()
                .findViewById(R.id.videoColletionGridView);
        assertEquals("f001", ((BookMark) history.getAdapter().getItem(0)).getResourceCode());
    }
}
