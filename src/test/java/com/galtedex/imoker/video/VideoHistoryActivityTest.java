/*
 * Seeds two bookmarks, then builds VideoHistoryActivity so its grid shows both. It long-presses
 * the first cell to enter selection and presses delete. Both before and after, the store is
 * queried directly, so the test checks what was persisted rather than only what the grid shows.
 */
package com.galtedex.imoker.video;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.LocalDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watch history: a long press selects a bookmark, and delete removes only the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class VideoHistoryActivityTest {

    @Test
    public void deleteRemovesTheSelectedBookmark() {
        LocalDataService store = new LocalDataService(RuntimeEnvironment.getApplication());
        store.addTimecode(120, "f001", "f001", "http://127.0.0.1:1/f001.png", "星际旅程", 0);
        store.addTimecode(300, "f002", "f002", "http://127.0.0.1:1/f002.png", "城市笑谈", 0);
        // The bookmarks are written before the activity is built, so its first query already sees
        // two.
        VideoHistoryActivity activity = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.videoColletionGridView);
        assertEquals(2, grid.getAdapter().getCount());

        // The listener is called directly with a null view. Position 0 selects the first cell, and
        // selecting it brings up the bottom delete menu.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_bottom_menu).getVisibility());
        // The code of the second history entry is read before deleting, so the expected survivor
        // comes from the store's own order rather than from insertion order.
        String kept = store.queryAllHistory().get(1).getResourceCode();
        activity.findViewById(R.id.photo_delete).performClick();

        assertEquals(1, store.queryAllHistory().size());
        assertEquals(kept, store.queryAllHistory().get(0).getResourceCode());
    }
}
