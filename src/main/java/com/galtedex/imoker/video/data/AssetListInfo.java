/*
 * Carries one asset of a list reply as plain fields with getters and setters and no checks;
 * AssetInfo and the favourite list reuse it. Because the class is Serializable, every field,
 * including the poster list, must stay serializable for the object to pass between screens.
 */
package com.galtedex.imoker.video.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One asset of a list reply. type is 0 for a single title, 1 for a series; playTime is in seconds.
 * It travels between screens as an intent extra, so it is Serializable.
 */
public class AssetListInfo implements Serializable {
	private String resourceCode;
	private String assetID;
	private String providerID;
	private String assetName;
	private int type;
	private int videoType;
	private String director;
	private String leadingActor;
	private String assetTypes;
	private String captionName;
	/**
	 * Example: a playTime of 5400 is 1 h 30 min.
	 */
	private int playTime;
	/**
	 * playCount is kept as text while playTime is an int, so parse it before doing any arithmetic
	 * with it.
	 */
	private String playCount;
	private String summaryLong;
	/**
	 * posterInfo is null until set, so check it before taking an element.
	 */
	private ArrayList<Poster> posterInfo;

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getAssetID() {
		return assetID;
	}

	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}

	public String getProviderID() {
		return providerID;
	}

	public void setProviderID(String providerID) {
		this.providerID = providerID;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getLeadingActor() {
		return leadingActor;
	}

	public void setLeadingActor(String leadingActor) {
		this.leadingActor = leadingActor;
	}

	public String getAssetTypes() {
		return assetTypes;
	}

	public void setAssetTypes(String assetTypes) {
		this.assetTypes = assetTypes;
	}

	public String getCaptionName() {
		return captionName;
	}

	public void setCaptionName(String captionName) {
		this.captionName = captionName;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getSummaryLong() {
		return summaryLong;
	}

	public void setSummaryLong(String summaryLong) {
		this.summaryLong = summaryLong;
	}

	/**
	 * Returns the stored list itself, so changes made to it show in this asset.
	 */
	public ArrayList<Poster> getPosterInfo() {
		return posterInfo;
	}

	public void setPosterInfo(ArrayList<Poster> posterInfo) {
		this.posterInfo = posterInfo;
	}
}
