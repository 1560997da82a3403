/*
 * Opens the Recommend tab against the loopback portal, then checks that the grid fills and that a
 * poster click opens the detail screen. It also checks that destroying the tab unregisters its
 * network receiver.
 */
package com.galtedex.imoker.video;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.StaggeredGridView;
import android.view.View;

import com.galtedex.imoker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.LoopbackPortal;

/** The Recommend tab fills its grid from the portal, and a poster opens the programme's detail. */
@RunWith(RobolectricTestRunner.class)
public class RecommandVideoActivityTest {

    @Test
    public void gridShowsTheBlocksAndAPosterOpensItsDetail() throws Exception {
        // The portal has to be running before setup, because the tab requests its data from it.
        LoopbackPortal.start(RuntimeEnvironment.getApplication());
        ActivityController<RecommandVideoActivity> screen = Robolectric.buildActivity(RecommandVideoActivity.class).setup();
        RecommandVideoActivity activity = screen.get();
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid);
        until(() -> grid.getChildCount() != 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Forty-five child views are expected from the portal's stub data.
        assertEquals(45, grid.getChildCount());

        grid.getChildAt(2).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds for an implicit
        // intent as well as an explicit one.
        assertEquals(ProgramDetailActivity.class.getName(),
                activity.getPackageManager().resolveActivity(detail, 0).activityInfo.name);

        // Leaving the tab unregisters its network receiver.
        screen.destroy();
        // The match is by identity with the activity's own receiver object.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(registered -> registered.getBroadcastReceiver() == activity.networkReceiver));
    }
}
