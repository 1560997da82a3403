/*
 * Checks that NavBar.setImageDrawable puts the given drawable on the child ImageView at that index
 * and clears the item chosen before. The items start with no drawable, so here a cleared item is
 * null again.
 */
package com.galtedex.imoker.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bar highlights the chosen item's image and gives the one chosen before its default image back. */
@RunWith(RobolectricTestRunner.class)
public class NavBarTest {

    @Test
    public void choosingAnItemHighlightsItAndResetsTheLastOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This constructor takes an attribute set, so an empty one is built for it.
        NavBar bar = new NavBar(activity, Robolectric.buildAttributeSet().build());
        ImageView first = new ImageView(activity);
        ImageView second = new ImageView(activity);
        bar.addView(first);
        bar.addView(second);
        Drawable highlight = new ColorDrawable(0xff33b5e5);

        bar.setImageDrawable(0, highlight);
        assertSame(highlight, first.getDrawable());
        bar.setImageDrawable(1, highlight);
        assertSame(highlight, second.getDrawable());
        // Choosing index 1 after index 0 returns the first item to its starting null drawable.
        assertNull(first.getDrawable());
    }
}
