/*
 * Gives the live channel list from the local table, loading from the server only when the table is
 * empty, then ordering and renumbering it with LivePlayUtil.sortChannels. getPlayUrl asks
 * PlayUrlBuilder for play type 4 with zero delay and times.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.List;

/**
 * 直播信息仓库
 */
@SuppressLint("SimpleDateFormat")
public class ChannelRepository {
	private int page = 0;
	private ChannelListDAO channelDao;
	
	public ChannelRepository(Activity activity) {
		channelDao = ChannelListDAO.getInstance(activity.getApplicationContext());
		
	}

	/**
	 * 获取直播频道列表，本地无数据时从服务器加载
	 * 
	 * @return
	 */
	public List<ListItem> getChannels() {		
		List<ListItem> lstChannel = channelDao.queryChannels();
		// queryChannels returns an empty list, never null, so an empty table is what triggers the
		// load.
		if(lstChannel == null || lstChannel.size() <= 0) {
			lstChannel = channelDao.loadChannelsFromServer();
		}
		lstChannel = LivePlayUtil.sortChannels(lstChannel);
		return lstChannel;
	}

	/**
	 * 获取播放URL
	 * 
	 * @param channelResourceCode
	 * @return
	 */
	public static String getPlayUrl(final String channelResourceCode) {	
		
		String playUrl = PlayUrlBuilder.buildPlayUrl(channelResourceCode, 4, 0, 0, 0, 0);
		return playUrl;
		
	}

}
