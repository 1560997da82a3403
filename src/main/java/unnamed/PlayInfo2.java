package unnamed;

/**
 * 直播播放信息
 */
public class PlayInfo2 extends BaseItem {
	/**
	 * 播放URL
	 */
	private String playUrl;

	/**
	 * @return the playUrl
	 */
	public String getPlayUrl() {
		// The base URL that buildPlayUrl extends with a timecode parameter.
		return playUrl;
	}
}
