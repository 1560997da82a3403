package unnamed;

import java.util.ArrayList;

/**
 * 首页直播频道返回结构
 */
public class ChannelInfo extends BaseItem {
	/**
	 * 页数
	 */
	private int pageCount;
	
	/**
	 * 频道列表
	 */
	private ArrayList<ListItem> channels;

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @return the channels
	 */
	public ArrayList<ListItem> getChannels() {
		// Null when the JSON has no channel list; the server load loop checks for this.
		return channels;
	}
}
