/*
 * Describes one TV channel as returned in channel lists: transport identifiers (networkId, TSID,
 * serviceid), catalog codes, type and fee flags, a description and a poster list. Every value
 * except the poster list is a String, including the numeric-looking TSID and serviceid, which
 * matches the quoted values in the sample response at the end of the file. Accessors only store
 * and return fields, so no code or flag is checked or converted here. The sample's sid key has no
 * matching field in this class.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class ChannelEntity {

	private String assetID;
	private String providerID;
	private String networkId;
	/**
	 * Upper-case field name, so its accessors are getTSID and setTSID; the sample sends it under
	 * the key TSID as a quoted value, e.g. "18478".
	 */
	private String TSID;
	private String serviceid;
	/**
	 * Capitalised, unlike its neighbours; setResourceCode writes it without this because the
	 * parameter resourceCode has a different name and does not shadow it.
	 */
	private String ResourceCode;
	private String resourceOrder;// 频道排序码
	/**
	 * Exposed as getCTypes and setCTypes, with the capital C only in the accessor names.
	 */
	private String cTypes;
	private String channelCode;
	private String channelID;
	/**
	 * The sample fills only channelType, with "1"; channelTypes and channelTypeName are separate
	 * fields that stay null unless set.
	 */
	private String channelTypes;
	private String channelTypeName;
	private String channelType;
	private String channelName;
	private String brandHotPlay; // 是否百视通品牌热播频道：1是、2不是
	/**
	 * Held as text; because the format is fixed-width at 14 digits, plain string comparison of two
	 * such values orders them by time.
	 */
	private String brandLastUpdateTime; // 百视通品牌频道最后更新时间 yyyymmddhhmmss
	private String videoType; // 1点播、2回看、3直播
	private String cityCode; // 城市code
	private String description; // 节目内容描述
	/**
	 * Compare these codes with equals, e.g. "3".equals(getFeeType()), since == on Strings tests
	 * identity rather than content.
	 */
	private String feeType; // 1包月(1个、多个)、2按次、3不需购买/免费
	private String gradeCode; // 分级代码
	/**
	 * Null until setPoster is called; the list passed in is stored itself, not copied, so later
	 * changes to it show through getPoster.
	 */
	private ArrayList<Poster> poster;//海报
	

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public String getGradeCode() {
		return gradeCode;
	}
	
	public void setBrandHotPlay(String brandHotPlay) {
		this.brandHotPlay = brandHotPlay;
	}
	public String getBrandHotPlay() {
		return brandHotPlay;
	}

	public void setProviderID(String providerID) {
		this.providerID = providerID;
	}

	public String getProviderID() {
		return providerID;
	}

	public void setChannelTypes(String channelTypes) {
		this.channelTypes = channelTypes;
	}

	public String getChannelTypes() {
		return channelTypes;
	}

	public void setPoster(ArrayList<Poster> poster) {
		this.poster = poster;
	}

	public ArrayList<Poster> getPoster() {
		return poster;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}

	public String getAssetID() {
		return assetID;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setTSID(String tSID) {
		TSID = tSID;
	}

	public String getTSID() {
		return TSID;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public String getServiceid() {
		return serviceid;
	}

	public void setResourceOrder(String resourceOrder) {
		this.resourceOrder = resourceOrder;
	}

	public String getResourceOrder() {
		return resourceOrder;
	}

	public void setBrandLastUpdateTime(String brandLastUpdateTime) {
		this.brandLastUpdateTime = brandLastUpdateTime;
	}

	public String getBrandLastUpdateTime() {
		return brandLastUpdateTime;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setCTypes(String ctypes) {
		this.cTypes = ctypes;
	}

	public String getCTypes() {
		return cTypes;
	}

	public void setResourceCode(String resourceCode) {
		ResourceCode = resourceCode;
	}

	public String getResourceCode() {
		return ResourceCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelTypeName(String channelTypeName) {
		this.channelTypeName = channelTypeName;
	}

	public String getChannelTypeName() {
		return channelTypeName;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelName() {
		return channelName;
	}
}

//{"channelInfo":
//	[{"assetID":"QWERESF111","TSID":"18478","serviceid":"8","sid":"1",
//		"channelCode":"20130727142603SBDQ78","channelType":"1","channelName":"淮安汽车频道"},
//	{"assetID":"QWERESF111","TSID":"19854","serviceid":"8","sid":"4","channelCode":"2013072714261520UEfW","channelType":"1","channelName":"兰州新闻频道"},
//	{"assetID":"QWERESF111","TSID":"20214","serviceid":"192","sid":"1","channelCode":"20120926171949toBa44","channelType":"1","channelName":"央视文化精品"},
//	{"assetID":"QWERESF111","TSID":"20340","serviceid":"195","sid":"1","channelCode":"20120925214610CMbFsA","channelType":"1","channelName":"央视国际高清频道"},
//	{"assetID":"QWERESF111","TSID":"20214","serviceid":"166","sid":"1","channelCode":"20120925200453I0m88n","channelType":"1","channelName":"央视纪录频道"},
//	{"assetID":"QWERESF111","TSID":"20466","serviceid":"220","sid":"1","channelCode":"20120814165330kjosAw","channelType":"1","channelName":"卡酷少儿"},
//	{"assetID":"QWERESF111","TSID":"20094","serviceid":"130","sid":"1","channelCode":"20120814164959Ni5VQj","channelType":"1","channelName":"凤凰中文"},
//	{"assetID":"QWERESF111","TSID":"31","serviceid":"100","sid":"1","channelCode":"20110308180428VFe7YJ","channelType":"1","channelName":"湖北公共频道"},
//	{"assetID":"QWERESF111","TSID":"29","serviceid":"106","sid":"1","channelCode":"20110308180428irAsZL","channelType":"1","channelName":"湖南电视台都市频道"}],
//"pageCount":"1196","curPage":"9","ret":"0","retInfo":"OK","pageSize":"9"}
