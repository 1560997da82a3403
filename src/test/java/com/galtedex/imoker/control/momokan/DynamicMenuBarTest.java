/*
 * Builds a DynamicMenuBar by hand, with item 0 added through addMenuItem and items 1 and 2 through
 * addMenu, and a listener that records ids. A click on an item reports its id, and the right arrow
 * hides items 1 and 2 while item 0 stays visible.
 */
package com.galtedex.imoker.control.momokan;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galtedex.imoker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The floating back / menu / home / switch bar of the reflection and touch-pad screens. */
@RunWith(RobolectricTestRunner.class)
public class DynamicMenuBarTest {

    @Test
    public void itemsReportTheirIdAndTheArrowFoldsTheShownOnes() {
        DynamicMenuBar bar = new DynamicMenuBar(RuntimeEnvironment.getApplication());
        // One arrow image for each value of the flag, both set before any item is added.
        bar.setRightArrowImageResource(R.drawable.momokan_shrink_left, false);
        bar.setRightArrowImageResource(R.drawable.momokan_strech_left, true);
        bar.addMenuItem(0, R.drawable.btn_momokan_back_sel, true);
        bar.addMenu(1, R.drawable.btn_menu_selector);
        bar.addMenu(2, R.drawable.btn_home_selector);
        final List<Integer> clicked = new ArrayList<Integer>();
        bar.setOnMenuBarClickListener(new DynamicMenuBar.OnMenuBarClickListener() {
            @Override
            public void onMenuClick(int menuId) {
                clicked.add(menuId);
            }
        });

        // Each item's view id is the menu id it was added with, which is why findViewById(2)
        // reaches the home item.
        bar.findViewById(2).performClick();
        bar.findViewById(DynamicMenuBar.MENU_BAR_RIGHT_ARROW_ID).performClick();

        // Only the item's click reaches the listener; the arrow's click is not reported as a menu
        // id.
        assertEquals("[2]", clicked.toString());
        assertEquals(View.GONE, bar.findViewById(1).getVisibility());
        assertEquals(View.GONE, bar.findViewById(2).getVisibility());
        // Item 0 was added through addMenuItem with true, and it is the one the fold leaves shown.
        assertEquals(View.VISIBLE, bar.findViewById(0).getVisibility());
    }
}
