/*
 * Opens VideoListActivity with an intent carrying a catalog column ID and a name. It waits until
 * the grid holds titles from the loopback portal, clicks the first one, and checks the intent that
 * starts ProgramDetailActivity. The serialized asset extra and the resourceCode extra must agree,
 * which ties the detail request to the clicked item.
 */
package com.galtedex.imoker.video;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.LoopbackPortal;

/** The catalog list shows a category's titles from the portal, and a title opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Test
    public void categoryTitlesOpenTheirDetail() throws Exception {
        LoopbackPortal.start(RuntimeEnvironment.getApplication());
        // buildActivity sets the component from the class, so the action string need not resolve.
        // The two extras carry the category to load.
        Intent open = new Intent("com.fiship.media.cibn.cataLog").putExtra("catalogColumnID", "51501")
                .putExtra("catalogName", "电影");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.video_grid_view);
        // An adapter may be set before any titles arrive, so the wait requires both an adapter and
        // a non-zero count.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() != 0);
        assertNotNull(grid.getAdapter());
        assertTrue(grid.getAdapter().getCount() > 0);

        // A null view is passed. Position 0 and id 0 pick the first title.
        grid.performItemClick(null, 0, 0);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        AssetListInfo asset = (AssetListInfo) detail.getSerializableExtra("mAssetListInfo");
        assertEquals(asset.getResourceCode(), detail.getStringExtra("resourceCode"));
    }
}
