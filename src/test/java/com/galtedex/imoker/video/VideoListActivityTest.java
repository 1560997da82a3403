/*
 * Tests the catalog list screen against the loopback portal and, in one test, against a local
 * NanoHTTPD server that HttpClientUtil's shared client reaches as its proxy. The tests cover the
 * item-click detail intent, the sub-catalog menu being replaced when a new intent arrives, and
 * paging. The paging test uses scroll callbacks, a latch that holds page 2, and a pause while that
 * page is in flight. The @After method resets the shared proxy, the static catalog list and the
 * server that the paging test changes.
 */
package com.galtedex.imoker.video;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.AssetListInfo;
import com.galtedex.imoker.video.data.Catalog;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.LoopbackPortal;
import unnamed.HttpClientUtil;

/** The catalog list shows a category's titles from the portal, and a title opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    /**
     * Set only by the paging test; the other tests leave it null.
     */
    private NanoHTTPD pages;

    /**
     * The proxy parameter and allCatalogs are static state reachable by later tests, so both are
     * put back here and the server is stopped.
     */
    @After
    public void restore() {
        HttpClientUtil.httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        VideoListActivity.allCatalogs = null;
        if (pages != null) {
            pages.stop();
        }
    }

    @Test
    public void categoryTitlesOpenTheirDetail() throws Exception {
        LoopbackPortal.start(RuntimeEnvironment.getApplication());
        // Column 51501 is opened through the screen's action string, and the category name rides
        // along as an extra.
        Intent open = new Intent("com.fiship.media.cibn.cataLog").putExtra("catalogColumnID", "51501")
                .putExtra("catalogName", "电影");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.video_grid_view);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() != 0);
        assertNotNull(grid.getAdapter());
        assertTrue(grid.getAdapter().getCount() > 0);

        grid.performItemClick(null, 0, 0);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        AssetListInfo asset = (AssetListInfo) detail.getSerializableExtra("mAssetListInfo");
        // The resourceCode extra must equal the code of the serialized asset sent with it.
        assertEquals(asset.getResourceCode(), detail.getStringExtra("resourceCode"));
    }

    @Test
    public void anotherCategoryReplacesTheSubCatalogMenu() throws Exception {
        LoopbackPortal.start(RuntimeEnvironment.getApplication());
        // This intent has no action, only the two extras.
        ActivityController<VideoListActivity> screen = Robolectric.buildActivity(VideoListActivity.class,
                new Intent().putExtra("catalogColumnID", "51501").putExtra("catalogName", "电影")).setup();
        RadioGroup menu = (RadioGroup) screen.get().findViewById(R.id.menu);
        GridView grid = (GridView) screen.get().findViewById(R.id.video_grid_view);
        // The first category gives three menu buttons.
        until(() -> menu.getChildCount() == 3 && grid.getAdapter() != null);
        ListAdapter first = grid.getAdapter();

        // A new intent on the same screen switches it to column 51503.
        screen.newIntent(new Intent().putExtra("catalogColumnID", "51503").putExtra("catalogName", "综艺"));
        // A different adapter instance marks the reload of the new category.
        until(() -> grid.getAdapter() != first);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((RadioButton) menu.getChildAt(i)).getText().toString());
        }
        // The menu holds exactly the new category's two entries, so the earlier three were
        // removed, not added to.
        assertEquals(List.of("全部", "真人秀"), names);
    }

    /**
     * A category of three pages of one title, from a server that the portal requests reach as their
     * proxy: page 2 is held until the test lets it go, and page 3 comes back with no title list.
     */
    @Test
    public void theGridAppendsEachPageOnceAndInOrder() throws Exception {
        // The server answers on its own threads, so the record of requested pages is synchronized.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the server take any free port, which the proxy setting reads back.
        pages = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Each request's curPage is recorded in arrival order, so the test can check both
                // duplicates and order.
                String page = session.getParameters().get("curPage").get(0);
                asked.add(page);
                // This body, with pageCount 3 and no assetList, is what page 3 receives.
                String json = "{\"ret\":0,\"pageCount\":3}";
                if (!page.equals("3")) {
                    if (page.equals("2")) {
                        try {
                            // Page 2's reply blocks here until the test counts down the release
                            // latch.
                            release.await();
                        } catch (InterruptedException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    // Pages 1 and 2 each carry one asset whose resource code is p plus the page
                    // number, for example p1.
                    json = "{\"ret\":0,\"pageCount\":3,\"assetList\":[{\"resourceCode\":\"p" + page + "\",\"type\":0}]}";
                }
                return newFixedLengthResponse(json);
            }
        };
        // The second argument starts the server's threads as daemons.
        pages.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // With every request routed through this proxy, the portal's paths reach the local server
        // whatever their host.
        HttpClientUtil.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                new HttpHost("127.0.0.1", pages.getListeningPort()));
        Catalog column = new Catalog();
        column.setColumnID("601");
        column.setParentID("60");
        column.setAlias("全部");
        // A single column, 601, has parent 60, which is the column the screen opens with below.
        VideoListActivity.allCatalogs = new ArrayList<>(List.of(column));
        ActivityController<VideoListActivity> screen = Robolectric.buildActivity(VideoListActivity.class,
                new Intent().putExtra("catalogColumnID", "60")).setup();
        VideoListActivity activity = screen.get();
        GridView grid = (GridView) activity.findViewById(R.id.video_grid_view);
        View footer = activity.findViewById(R.id.loading_layout);
        // Page 1 alone gives one title.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        // The title has no poster list: its detail opens with no poster.
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("p1", detail.getStringExtra("resourceCode"));
        assertNull(detail.getStringExtra("posterUrl"));

        // The grid stops at its bottom twice while page 2 loads, and the screen pauses meanwhile.
        activity.onScroll(grid, 0, 1, 1);
        activity.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second idle callback arrives while page 2 is still loading; after the 500 ms sleep,
        // page 2 must still have been requested only once.
        activity.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> asked.contains("2"));
        Thread.sleep(500);
        assertEquals(List.of("1", "2"), asked);
        // The screen pauses before page 2's reply is released, so the reply arrives while it is
        // paused and the footer still hides.
        screen.pause();
        release.countDown();
        until(() -> footer.getVisibility() != View.VISIBLE);

        // Back on the screen, the dropped page 2 is asked for again, then page 3, which has no titles.
        screen.resume();
        // After the resume, another stop at the bottom requests page 2 again.
        activity.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> grid.getAdapter().getCount() == 2);
        // The new second item is page 2's p2, appended after p1.
        assertEquals("p2", ((AssetListInfo) grid.getAdapter().getItem(1)).getResourceCode());
        // It came from the cache, which asks the server again in the background.
        until(() -> Collections.frequency(asked, "2") == 2);
        // Two visible items out of a total of two place the grid at its bottom, which triggers
        // page 3.
        activity.onScroll(grid, 0, 2, 2);
        activity.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> asked.contains("3") && footer.getVisibility() != View.VISIBLE);
        // Page 3 has no asset list, so the grid stays at two titles.
        assertEquals(2, grid.getAdapter().getCount());
    }
}
