/*
 * Asks the loopback portal's user centre for user 80007's favourites through FavoriteAction. It
 * then checks the parsed reply: return code 0, two entries, the first entry's name and the second
 * entry's type.
 */
package com.galtedex.imoker.video.data;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.LoopbackPortal;
import unnamed.ApiEndpoints;

/** The user centre answers with the titles the user marked as favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActionTest {

    @Test
    public void userCentreListsTheUsersFavourites() throws Exception {
        LoopbackPortal.start(RuntimeEnvironment.getApplication());

        // The same identifier is passed for both of the last two arguments.
        FavouriteAssetListJson json = new FavoriteAction().getFavorite(ApiEndpoints.getFavorite, "80007", "80007");

        assertEquals(0, json.getRet());
        assertEquals(2, json.getFavorite().size());
        assertEquals("星际旅程", json.getFavorite().get(0).getAssetName());
        assertEquals(1, json.getFavorite().get(1).getType());
    }
}
