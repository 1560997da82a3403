/*
 * Searches LoopbackPortal by keyword, waits for the results grid to get its adapter, expects
 * exactly one match, then clicks it and checks that the started intent carries the match's
 * resource code and resolves to ProgramDetailActivity.
 */
package com.galtedex.imoker.video;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.galtedex.imoker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.LoopbackPortal;

/** A keyword search lists the portal's matches, and a match opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keywordSearchListsTheMatchAndOpensIt() throws Exception {
        LoopbackPortal.start(RuntimeEnvironment.getApplication());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.search_editText)).setText("长安");
        activity.findViewById(R.id.search_button).performClick();
        GridView results = (GridView) activity.findViewById(R.id.search_result);
        // The adapter is set only when results arrive, so its presence marks the search as done.
        until(() -> results.getAdapter() != null);
        assertNotNull(results.getAdapter());
        assertEquals(1, results.getAdapter().getCount());

        // No item view is needed: a null view still reaches the grid's item click listener with
        // position 0.
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("s001", detail.getStringExtra("resourceCode"));
        // Resolved through the package manager, since the intent may name an action rather than a
        // component.
        assertEquals(ProgramDetailActivity.class.getName(),
                activity.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
    }
}
