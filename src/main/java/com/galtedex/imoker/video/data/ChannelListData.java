/*
 * Wraps one page of a channel list response: ret and retInfo, the channelInfo list of
 * ChannelEntity records, and the paging values pageCount, pageSize and curPage.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

/**
 * 名称： 频道列表
 * 功能：频道列表
 */
public class ChannelListData implements IData {
	private String ret;//返回状态码，0为成功  
	private String retInfo; 
	/**
	 * Null until set; the setter keeps the given list itself, not a copy.
	 */
	private ArrayList<ChannelEntity> channelInfo;//频道信息集合 
	/**
	 * Paging values stay Strings, as in the sample
	 * ("pageCount":"1196","curPage":"9","pageSize":"9"), so callers must parse them before any
	 * arithmetic, such as checking for a next page.
	 */
	private String pageCount;
	private String pageSize;
	private String curPage;
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}
	public String getCurPage() {
		return curPage;
	}
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
	public String getRetInfo() {
		return retInfo;
	}
	public void setChannelInfo(ArrayList<ChannelEntity> channelInfo) {
		this.channelInfo = channelInfo;
	}
	public ArrayList<ChannelEntity> getChannelInfo() {
		return channelInfo;
	}
	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	public String getPageCount() {
		return pageCount;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRet() {
		return ret;
	}
	
}
