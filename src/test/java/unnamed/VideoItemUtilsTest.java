/*
 * Plain JUnit tests of VideoItemUtils, run without Robolectric. limitVideoItems is given eight
 * items that alternate between video and type 2, plus three items with no type set. isBlank is
 * given null, blanks, a padded capital NULL, and a word that only begins with "null".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtedex.imoker.video.data.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The recommendation row keeps at most five items that are not plain video resources. */
public class VideoItemUtilsTest {

    @Test
    public void limitDropsVideoResourcesAndKeepsFive() {
        List<VideoItem> items = new ArrayList<VideoItem>();
        for (int i = 0; i < 8; i++) {
            VideoItem item = new VideoItem();
            // Even indexes 0, 2, 4 and 6 are video resources and odd indexes 1, 3, 5 and 7 are
            // type 2, so four of the first eight items can be kept.
            item.setResourceType(i % 2 == 0 ? AppState.VIDEO_RESOURCE_TYPE : 2);
            items.add(item);
        }
        // Items 8 to 10 have no type and are not video resources. Item 8 becomes the fifth kept
        // item, and the limit of five leaves out items 9 and 10.
        for (int i = 0; i < 3; i++) {
            items.add(new VideoItem());
        }
        ArrayList<VideoItem> kept = VideoItemUtils.limitVideoItems(items);
        assertEquals(5, kept.size());
        for (VideoItem item : kept) {
            assertFalse(VideoItemUtils.isVideoResource(item));
        }
        // This checks that the first kept item is present and that the limit cuts from the end:
        // item 8 is in, item 9 is out.
        assertTrue(kept.contains(items.get(1)) && kept.contains(items.get(8)) && !kept.contains(items.get(9)));
    }

    @Test
    public void blankCoversNullSpacesAndTheWordNull() {
        assertTrue(VideoItemUtils.isBlank(null));
        assertTrue(VideoItemUtils.isBlank("  "));
        assertTrue(VideoItemUtils.isBlank(" NULL "));
        assertFalse(VideoItemUtils.isBlank("nullable"));
    }
}
