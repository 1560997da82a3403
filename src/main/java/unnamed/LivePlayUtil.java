/*
 * Static helpers for live channels: a fixed city code, a millisecond-to-text time formatter, and
 * sortChannels. sortChannels sorts the given list in place by index and numbers the items 1 to n.
 * It then sorts a copy by video type and numbers the items again, so each index ends as its final
 * position.
 */
package unnamed;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 算法/号码转换公共方法类
 */
public class LivePlayUtil {
	private static String logTag = "LivePlayUtil";
	private static String baseUrl = "http://iepg.example:8088";

	private static String cachedValue = null;

	private  static int index = 0;

	private static String cityCode = "0010000";

	private static boolean dvbLoadedFlag = false;
	private static boolean initFlag = false;
	private static String emptyString = "";
	private static boolean resortFlag = false;
	private static boolean insertFlag = false;
	private static boolean errorFlag = false;

	public static String getCityCode() {
		return cityCode;
	}

	/**
	 * A new SimpleDateFormat per call avoids sharing that non-thread-safe class; the default time
	 * zone applies, so 0 gives 1970-01-01 00:00:00 only where that zone is UTC.
	 */
	public static String formatTime(long time) {
		GregorianCalendar ca = new GregorianCalendar();
		ca.setTimeInMillis(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(ca.getTime());
	}

	/**
	 * channels must not be null; its order and each item's index are changed in place.
	 */
	public static List<ListItem> sortChannels(List<ListItem> channels) {
		List<ListItem> channelList = new ArrayList<ListItem>();
		List<ListItem> channelListNew = new ArrayList<ListItem>();
		// 获取实际数据频道长度
		int channelCnt = channels.size();

		// 频道序号重新修改处理
		for (int i = 0; i < channels.size(); i++) {
			for (int j = i + 1; j < channels.size(); j++) {
				if (channels.get(i).getIndex() > channels.get(j).getIndex()) {
					ListItem temn = channels.get(i);
					channels.set(i, channels.get(j));
					channels.set(j, temn);
				}
			}
		}
		// For indexes 5, 2, 9 the first pass gives 2, 5, 9, renumbered here to 1, 2, 3.
		for (int i = 0; i < channelCnt; i++) {
			ListItem channelNode = channels.get(i);
			channelNode.setIndex(i + 1);
			channelList.add(channelNode);
			Log.d(logTag, "ServiceName" + channelNode.getIndex());
		}


		// 对EPG中频道按频道类型排序
		try {
			//先判断是否有频道信息
			int channelSize = channelList.size();
			if (channelSize != 0) {
				// Outside the both-type-1 case, totals compare as text in descending order, so 1
				// sorts before 0 and 2 before 10; equal totals keep their prior order since
				// Collections.sort is stable.
				Collections.sort(channelList, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return compareChannels((ListItem) o1, (ListItem) o2);
					}

					public int compareChannels(ListItem node1, ListItem node2) {
						String type1 = String.valueOf(node1.getTotal());
						String type2 = String.valueOf(node2.getTotal());
						int result;
						// 两者视频类型均为1时按台号排序
						if (node1.getTotal() == 1 && node2.getTotal() == 1) {
							// Numbers compare by value, so 9 sorts before 10.
							String cnumber1 = String.valueOf(node1.getIndex()); // 获取台号
							String cnumber2 = String.valueOf(node2.getIndex()); // 获取台号
							Log.i(logTag, "aaa" + cnumber1 + "bnnn" + cnumber2);
							result = node1.getIndex() < node2.getIndex() ? -1 : (node1.getIndex() > node2.getIndex() ? 1 : 0);
						} else{
							// 其他情况按视频类型降序排序
							result = -type1.compareTo(type2);
						}
						return result;
					}
				});

				// Renumbering after the sort makes index match the final position.
				for (int i = 0; i < channelSize; i++) {
					ListItem node = channelList.get(i);
					node.setIndex(i + 1);
					channelListNew.add(node);
				}
				if (channelSize != 0) {
					Log.d(logTag, "insertDvbList");
				}
				Log.d("OTTINITTOLLS", "resortChannel");

			}
		} catch (Exception ex) {
			// If the sort throws, channelListNew is returned as far as it was filled, which may be
			// empty.
			Log.d("OTTINITTOLLS", "频道信息排序异常：" + ex.getMessage());
			ex.printStackTrace();
		}

		return channelListNew ;
	}
}
