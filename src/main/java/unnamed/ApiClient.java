/*
 * Builds EPG query strings and turns the JSON replies into objects. Both fetch methods copy the
 * shared queryParams prefix, add their own parameters, and send the path and query to
 * NetUtil.requestEpg. They then parse the reply with Gson. Each returns null for an empty or null
 * reply and when parsing fails, though fetchChannelPage still returns its parsed object if only
 * its logging throws.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * IPTV 与EPG交互请求定义
 */
public class ApiClient {
	
	/**
	 * EPG 通用URL构造参数
	 */
	public StringBuffer queryParams = new StringBuffer()
			.append("?version=").append("V001")
			.append("&terminalType=").append(2)
			.append("&resolution=").append("1280*720");

	/**
	 * 获取视频播放URL
	 * @param path
	 * @param resourceCode
	 * @param productCode
	 * @param userCode
	 * @param playType
	 * @param delay
	 * @param shifttime
	 * @param shiftend
	 * @param timecode
	 * @return
	 */
	public PlayInfo2 fetchPlayInfo(String path, String resourceCode, String productCode, String userCode, int playType,
			long delay, long shifttime, long shiftend, long timecode) {
		// cityCode comes from LivePlayUtil's static field, not from a parameter.
		String cityCode = LivePlayUtil.getCityCode();
		String shiftTime = LivePlayUtil.formatTime(shifttime);
		String shiftEnd = LivePlayUtil.formatTime(shiftend);
		// Parameters are appended to a per-request copy of the shared queryParams.
		StringBuffer queryParams = new StringBuffer(this.queryParams);
		queryParams.append("&resourceCode=").append(resourceCode)
		.append("&productCode=").append("")
		.append("&cityCode=").append(cityCode)
		.append("&userCode=").append("")
		.append("&playType=").append(playType)
		.append("&delay=").append(delay)
		.append("&shifttime=").append(shifttime)
		.append("&shiftend=").append(shiftend)
		.append("&timecode=").append(timecode);		
		Log.i("TAG", "ddd" + queryParams.toString());		
		PlayInfo2 playInfo = null;
		String playInfoJson = NetUtil.requestEpg(path, queryParams.toString());		
		// TextUtils.isEmpty covers both null and "", so no Gson call is made for either.
		if (TextUtils.isEmpty(playInfoJson)) {
			return null;
		}		
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass records PlayInfo2 as the target type; for a
			// non-generic class this matches passing PlayInfo2.class.
			Type currentType = new TypeToken<PlayInfo2>() {
			}.getType();
			playInfo = gson.fromJson(playInfoJson, currentType);
			// If Gson yields null, for example for a reply of just null, getPlayUrl throws here;
			// the catch logs it and null is returned.
			Log.d("onItemClicked","格式化JSON播放串:" + playInfo.getPlayUrl());
		} catch (Exception ex) {
			Log.d("onItemClicked","格式化JSON播放串,....平台返回JSON数据映射异常" + ex.getMessage());
		}
		
		return playInfo;
	}
	
	
	/**
	 * 分页直播列表
	 * 
	 * @param path
	 * @param channelVersion
	 * @param pageSize
	 * @param curPage
	 * @param videoType
	 * @param feeType
	 * @param channelType
	 * @param cityCode
	 * @return
	 */
	public ChannelInfo fetchChannelPage(String path, int channelVersion, int pageSize, int curPage, String videoType,
			String feeType, String channelType, String cityCode) {		
		// Only channelType is URL-encoded; an empty string, as ChannelListDAO passes, stays empty.
		try {
			// 对中文参数进行编码URL编码处理
			channelType = URLEncoder.encode(channelType,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On failure channelType is sent as it was given.
			Log.d("LivePlayService","方法getChannels转换" + channelType + "为UTF-8时出错！");
		}
		
		StringBuffer queryParams = new StringBuffer(this.queryParams);
		// With ChannelListDAO's arguments for page 1 of type 0 this yields
		// ?version=V001&terminalType=2&resolution=1280*720&channelVersion=0&pageSize=0&curPage=1&videoType=0&feeType=0&ChannelType=&cityCode=
		String params =	queryParams.append("&channelVersion=").append(channelVersion)
				.append("&pageSize=").append(pageSize)
				.append("&curPage=").append(curPage)
				.append("&videoType=").append(videoType)
				.append("&feeType=").append(feeType)
				.append("&ChannelType=").append(channelType)
				.append("&cityCode=").append(cityCode)
				.toString();
		
		ChannelInfo channelInfo = null;		
		String channelJson = NetUtil.requestEpg(path, params);
		// 判断是否存在数据
		if (TextUtils.isEmpty(channelJson)) {
			return null;
		}

		try {
			Gson gson = new Gson();
			Type currentType = new TypeToken<ChannelInfo>() {
			}.getType();
			channelInfo= gson.fromJson(channelJson, currentType);		
			if(channelInfo == null) {
				Log.i("LivePlayService", "channelInfoJson == null");
			} else {
				// A null channel list makes size() throw here; the catch only logs, so the already
				// parsed channelInfo is still returned.
				Log.i("LivePlayService", "channelInfoJson != null"+channelInfo.getChannels().size());
			}	
		}
		catch (Exception e) {
			Log.d("LivePlayService","方法getChannels转换" + channelJson + "为ChannelInfoJson时出错！");
		}
		return channelInfo;
	}
}
