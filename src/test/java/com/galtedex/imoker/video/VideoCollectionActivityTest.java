/*
 * Checks that VideoCollectionActivity starts empty. It then picks up a favourite only after a
 * VIEWPAGE_BROADCAST of type onResume arrives and the main looper runs. The favourite is written
 * through a separate LocalDataService on the activity's context, so the reload has to read it from
 * storage.
 */
package com.galtedex.imoker.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.video.data.LocalDataService;
import com.galtedex.imoker.video.data.Poster;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The favourites page shows the stored favourites, and the home pager's resume reloads them. */
@RunWith(RobolectricTestRunner.class)
public class VideoCollectionActivityTest {

    @Test
    public void homePageResumeReloadsTheFavourites() {
        VideoCollectionActivity activity = Robolectric.buildActivity(VideoCollectionActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.videoColletionGridView);
        // With nothing stored, the tips view shows and no adapter is set. This is the baseline the
        // reload must change.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_content_tips).getVisibility());
        assertNull(grid.getAdapter());

        AssetListInfo asset = new AssetListInfo();
        asset.setResourceCode("m001");
        asset.setAssetName("海上日出");
        Poster poster = new Poster();
        poster.setLocalPath("http://127.0.0.1:1/m001.png");
        asset.setPosterInfo(new ArrayList<Poster>(Collections.singletonList(poster)));
        // The first argument is null, so the AssetListInfo form of the favourite is the one
        // stored.
        new LocalDataService(activity).addFavourite(null, asset);
        activity.sendBroadcast(new Intent("VIEWPAGE_BROADCAST").putExtra("type", "onResume"));
        // The broadcast is delivered on the main looper. Idling it runs the receiver before the
        // grid is checked.
        ShadowLooper.idleMainLooper();

        // One stored favourite gives one grid cell. The grid becomes visible and the empty tips
        // view is hidden.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_content_tips).getVisibility());
    }
}
