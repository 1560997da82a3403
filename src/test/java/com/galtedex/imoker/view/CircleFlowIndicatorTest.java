/*
 * Builds a CircleFlowIndicator from a hand-made attribute set and attaches it to a five-page
 * UnScrollViewFlow. It then measures the indicator with an AT_MOST limit of 500 and checks both
 * measured sizes against the radius.
 */
package com.galtedex.imoker.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galtedex.imoker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dot indicator reads its radius from the layout's attributes by index, and draws one dot per
 * page of the flow that it follows: its wanted size is 3 radii a dot, less one radius, plus 1.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleFlowIndicatorTest {

    @Test
    public void radiusFromAttributesAndOneDotPerPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The radius attribute is 6, so one dot is 2 × 6 = 12 wide.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.activeColor, "#ff33b5e5")
                .addAttribute(R.attr.inactiveColor, "#ff777777")
                .addAttribute(R.attr.radius, "6")
                .build();
        CircleFlowIndicator indicator = new CircleFlowIndicator(activity, attrs);
        UnScrollViewFlow flow = new UnScrollViewFlow(activity);
        // Five adapter items make five pages, so five dots are drawn.
        flow.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c", "d", "e"}));
        flow.setFlowIndicator(indicator);
        // AT_MOST 500 leaves room to spare, so the measured size is the wanted size and not the
        // limit.
        int atMost = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        indicator.measure(atMost, atMost);

        // Worked example: 5 dots of 12 plus 4 gaps of 6 plus 1 gives 85. This matches 3 × 6 per
        // dot, which is 90, less 6, plus 1.
        assertEquals(5 * 12 + 4 * 6 + 1, indicator.getMeasuredWidth());
        // The height is one dot, 2 × 6 = 12, plus 1, giving 13.
        assertEquals(2 * 6 + 1, indicator.getMeasuredHeight());
    }
}
