/*
 * Flat holder for one program entry, as carried in the program list of EPGData. Each of its
 * eighteen fields is a String with a plain setter and getter. Times, dates, counts and flags are
 * kept exactly as received, with no parsing, range checks or derived values, and any field never
 * set reads as null.
 */
package com.galtedex.imoker.video.data;

public class EPGProgramEntity {

	private String channelResourceCode;
	private String channelID;
	private String volumeName;
	private String videoType;
	private String assetID;
	/**
	 * endTime and beginTime are independent strings; nothing here checks that the end follows the
	 * begin, so ordering or duration logic must parse and compare them itself.
	 */
	private String endTime;
	private String channelName;
	private String eventDate;
	private String beginTime;
	private String eventName;
	private String keyWord;
	private String programId;
	/**
	 * playCount is text, not a number: compare or sort it only after parsing, since string order
	 * puts "10" before "9".
	 */
	private String playCount;
	private String status;
	private String eventDesc;
	private String providerID;
	/**
	 * isBook and isRecommend hold flag values as strings, so a test must compare against the exact
	 * text the source uses rather than a boolean.
	 */
	private String isBook;
	private String isRecommend;
	
	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}
	public String getIsRecommend() {
		return isRecommend;
	}
	
	public void setIsBook(String isBook) {
		this.isBook = isBook;
	}
	public String getIsBook() {
		return isBook;
	}
	
	public void setProviderID(String providerID) {
		this.providerID = providerID;
	}
	public String getProviderID() {
		return providerID;
	}
	
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getEventName() {
		return eventName;
	}
	
	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}
	public String getAssetID() {
		return assetID;
	}
	
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public String getProgramId() {
		return programId;
	}
	
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
	public String getPlayCount() {
		return playCount;
	}
	
	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}
	public String getVolumeName() {
		return volumeName;
	}
	
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public String getVideoType() {
		return videoType;
	}
	
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getKeyWord() {
		return keyWord;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getEndTime() {
		return endTime;
	}
	
	public void setChannelResourceCode(String channelResourceCode) {
		this.channelResourceCode = channelResourceCode;
	}
	public String getChannelResourceCode() {
		return channelResourceCode;
	}
	
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getBeginTime() {
		return beginTime;
	}
	
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public String getChannelID() {
		return channelID;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}
	public String getEventDate() {
		return eventDate;
	}
	
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getChannelName() {
		return channelName;
	}
	
	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}
	public String getEventDesc() {
		return eventDesc;
	}
}
