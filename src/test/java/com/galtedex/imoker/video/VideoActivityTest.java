/*
 * Both tests share a Video tab that @Before builds after the loopback portal has started. One taps
 * a category cell and checks the catalog intent, its target and the receiver cleanup on destroy.
 * The other switches to the live page and counts the channels.
 */
package com.galtedex.imoker.video;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.RadioButton;

import com.galtedex.imoker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.LoopbackPortal;

/** The Video tab: its category grid opens the catalog list, and its live page lists the channels. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * The controller is kept so that a test can destroy the tab itself.
     */
    private ActivityController<VideoActivity> screen;
    private VideoActivity activity;

    @Before
    public void openTab() throws Exception {
        // The portal must run before setup, since the tab loads its pages from it.
        LoopbackPortal.start(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(VideoActivity.class).setup();
        activity = screen.get();
    }

    @Test
    public void categoryCellOpensTheCatalogList() {
        // The category grid lives in the fragment tagged VideoClassify, not in the activity's own
        // layout.
        GridView categories = (GridView) activity.getSupportFragmentManager().findFragmentByTag("VideoClassify")
                .getView().findViewById(R.id.video_classify);
        // A null view is enough here; the cell at position 1 is expected to carry column 51502.
        categories.performItemClick(null, 1, 1);

        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("51502", list.getStringExtra("catalogColumnID"));
        // The intent is resolved through the package manager so that the check covers how the
        // system would route it.
        ResolveInfo target = activity.getPackageManager().resolveActivity(list, 0);
        assertEquals(VideoListActivity.class.getName(), target.activityInfo.name);

        // Leaving the tab unregisters its network receiver.
        screen.destroy();
        // The check compares receivers by identity with the activity's networkReceiver field.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(registered -> registered.getBroadcastReceiver() == activity.networkReceiver));
    }

    @Test
    public void livePageListsTheChannels() throws Exception {
        ((RadioButton) activity.findViewById(R.id.video_live)).setChecked(true);
        // The live page's grid only exists after the radio change has built it, and its adapter
        // arrives later still.
        until(() -> activity.findViewById(R.id.video_grid_view) != null
                && ((GridView) activity.findViewById(R.id.video_grid_view)).getAdapter() != null);
        GridView channels = (GridView) activity.findViewById(R.id.video_grid_view);
        assertNotNull(channels.getAdapter());
        // The portal's stub data gives three channels.
        assertEquals(3, channels.getAdapter().getCount());
    }
}
