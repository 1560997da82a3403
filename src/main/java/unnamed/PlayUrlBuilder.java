/*
 * Asks ApiClient.fetchPlayInfo at ApiPaths.playUrlPath for play info and appends timecode times
 * 1000 to its play URL, so a timecode of 5 adds &timecode=5000.
 */
package unnamed;

/**
 * OTT 媒资播放URL构建
 */
public class PlayUrlBuilder {
	
	/**
	 * 播放节目URL标准方法
	 * 	 
	 * @return
	 */
	public static String buildPlayUrl(String resourceCode, int playType, long delay, long shiftTime, long shiftEnd, long timecode) {		
		return new ApiClient().fetchPlayInfo(ApiPaths.playUrlPath, resourceCode, "", "", playType, delay, shiftTime, shiftEnd, timecode).getPlayUrl()
				+ "&timecode=" + 1000L * timecode;
	}
}
