/*
 * Sorts three channels made by channel() and checks the order: the two type-1 channels come first,
 * ordered by index (2 before 5), and the type-0 channel comes last. It also checks that the
 * indexes are rewritten to 1, 2, 3 in the sorted order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live channels are ordered type 1 first, by number within it, and renumbered from 1. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayUtilTest {

    private static ListItem channel(int index, int type) {
        ListItem item = new ListItem();
        item.setIndex(index);
        // The channel type is stored through setTotal, the value sortChannels groups by.
        item.setTotal(type);
        return item;
    }

    @Test
    public void sortPutsTypeOneFirstAndRenumbers() {
        // The channels are added as 1/type 0, 5/type 1, 2/type 1, so neither the input order nor
        // the index alone gives the expected order.
        ListItem plain = channel(1, 0);
        ListItem five = channel(5, 1);
        ListItem two = channel(2, 1);
        List<ListItem> channels = new ArrayList<ListItem>();
        channels.add(plain);
        channels.add(five);
        channels.add(two);

        List<ListItem> sorted = LivePlayUtil.sortChannels(channels);

        assertSame(two, sorted.get(0));
        assertSame(five, sorted.get(1));
        assertSame(plain, sorted.get(2));
        for (int i = 0; i < sorted.size(); i++) {
            assertEquals(i + 1, sorted.get(i).getIndex());
        }
    }
}
