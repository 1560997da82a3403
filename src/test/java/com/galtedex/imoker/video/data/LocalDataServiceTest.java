/*
 * Writes play history and favourites through one LocalDataService, then reads them through new
 * instances on the same context, which shows the data lives in the database and not in the object.
 * The second test records timecodes for two episodes of one series. It checks that history keeps a
 * single row for the series and which timecode that row holds.
 */
package com.galtedex.imoker.video.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Play history and favourites live in SQLite and are there again when the store is reopened. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataServiceTest {

    @Test
    public void historyAndFavouritesSurviveReopen() {
        Context context = RuntimeEnvironment.getApplication();
        LocalDataService store = new LocalDataService(context);
        // The second and third arguments differ: the episode code, then the series code. The
        // second test shows that history keeps one row per series code.
        store.addTimecode(600, "s001e01", "s001", "http://127.0.0.1/posters/series.png", "长安旧事 第1集", 1);
        AssetInfo film = new AssetInfo();
        film.setResourceCode("f001");
        film.setAssetName("星际旅程");
        film.setLeadingActor("李明");
        film.setVideoType(1);
        Poster poster = new Poster();
        poster.setLocalPath("http://127.0.0.1/posters/film.png");
        ArrayList<Poster> posters = new ArrayList<Poster>();
        posters.add(poster);
        film.setPosterInfo(posters);
        // addFavourite is given an AssetInfo here and a null AssetListInfo, the opposite of the
        // favourites page test.
        store.addFavourite(film, null);

        LocalDataService reopened = new LocalDataService(context);
        ArrayList<BookMark> history = reopened.queryAllHistory();
        assertEquals(1, history.size());
        assertEquals("长安旧事 第1集", history.get(0).getAssetName());
        assertEquals("http://127.0.0.1/posters/series.png", history.get(0).getPoster().get(0).getLocalPath());
        assertEquals(600, reopened.getTimecode("s001e01"));
        assertTrue(reopened.isFavourite("f001"));
        AssetListInfo favourite = reopened.queryAllFavourite().get(0);
        // The favourite comes back as an AssetListInfo that keeps the actor, and the video type 1
        // set on the AssetInfo reads back as its type.
        assertEquals("李明", favourite.getLeadingActor());
        assertEquals(1, favourite.getType());

        reopened.delFavourite("f001");
        // A new instance checks that the removal reached storage.
        assertFalse(new LocalDataService(context).isFavourite("f001"));
    }

    @Test
    public void laterEpisodeReplacesTheSeriesInHistory() {
        LocalDataService store = new LocalDataService(RuntimeEnvironment.getApplication());
        store.addTimecode(600, "s001e01", "s001", "p.png", "长安旧事 第1集", 1);
        // Starting episode 2 replaces the series' row that episode 1 held. The later write of 900
        // for episode 2 leaves getTimecode at 0, as the final assertion shows, so the stored
        // timecode is the first one written for that episode.
        store.addTimecode(0, "s001e02", "s001", "p.png", "长安旧事 第2集", 1);
        store.addTimecode(900, "s001e02", "s001", "p.png", "长安旧事 第2集", 1);

        ArrayList<BookMark> history = store.queryAllHistory();
        assertEquals(1, history.size());
        assertEquals("s001e02", history.get(0).getResourceCode());
        assertEquals(0, store.getTimecode("s001e02"));
    }
}
