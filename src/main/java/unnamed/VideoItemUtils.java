/*
 * Static helpers for VideoItem lists and strings. isVideoResource compares an item's resource type
 * with AppState.VIDEO_RESOURCE_TYPE, and limitVideoItems uses it to keep non-video items in input
 * order.
 */
package unnamed;

import com.galtedex.imoker.video.data.VideoItem;

import java.util.ArrayList;
import java.util.List;

public final class VideoItemUtils {

	public static Boolean isVideoResource(VideoItem item) {
		return AppState.VIDEO_RESOURCE_TYPE == item.getResourceType();
	}
	//过滤掉视频资源类型的条目，最多保留5条
	public static ArrayList<VideoItem> limitVideoItems(List<VideoItem> items) {
		ArrayList<VideoItem> mNewItems = new ArrayList<VideoItem>();
		int Count = 0;
		for (VideoItem item : items) {
			if (!isVideoResource(item)) {
				mNewItems.add(item);
				Count++;
				if (Count == 5) {
					break;
				}
			}
		}
		return mNewItems;
	}

	/*
	 * null also return true
	 */
	public static boolean isBlank(String value) {
		// The value is trimmed first, so "  NULL " also counts as blank.
		return value == null || "".equals(value.trim())
				|| "null".equals(value.trim().toLowerCase());
	}

}
