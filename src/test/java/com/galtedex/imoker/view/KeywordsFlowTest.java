/*
 * Checks that keywords added to a KeywordsFlow before it has been laid out are not shown at once,
 * but appear as its TextView children after the main looper runs the pending work.
 */
package com.galtedex.imoker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Keywords given to the flow show as words once it has a size. */
@RunWith(RobolectricTestRunner.class)
public class KeywordsFlowTest {

    @Test
    public void keywordsShownBeforeTheLayoutAppearOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeywordsFlow flow = new KeywordsFlow(activity);
        activity.setContentView(flow);
        List<String> keywords = List.of("电影", "综艺", "动漫");
        keywords.forEach(flow::addKeyword);
        // Before any layout pass has run, show reports false.
        assertFalse(flow.show(1));

        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            shown.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        // Both lists are sorted so the test compares the words shown and ignores the order of the
        // children.
        shown.sort(null);
        List<String> expected = new ArrayList<>(keywords);
        expected.sort(null);
        assertEquals(expected, shown);
    }
}
