/*
 * Describes one video entry: asset id and name, poster URL, resource type, link, jump flag and
 * query type. The class holds no logic beyond accessors and a short text form for logging or
 * debugging.
 */
package com.galtedex.imoker.video.data;

public class VideoItem{
	private String assetID;
	private String assetName;
	private String posterUrl;
	/**
	 * An int, so an item whose type was never set reads back as 0 rather than null.
	 */
	private int resourceType;
	private String link;
	/**
	 * An int defaulting to 0 when unset, like resourceType.
	 */
	private int jumpFlag;
	private String queryType;
	public String getQueryType() {
		return queryType;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public int getResourceType() {
		return resourceType;
	}
	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getJumpFlag() {
		return jumpFlag;
	}
	public void setJumpFlag(int jumpFlag) {
		this.jumpFlag = jumpFlag;
	}
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}

	public String getAssetID() {
		return assetID;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAssetName() {
		return assetName;
	}

	/**
	 * Builds the text from four fields only, assetID, assetName, posterUrl and resourceType, so
	 * link, jumpFlag and queryType never appear in it; a null name prints as "null".
	 */
	public String toString() {
		return new StringBuffer().append("assetID=").append(assetID)
				.append(", ").append("assetName=").append(assetName)
				.append(", ").append("posterUrl=").append(posterUrl)
				.append(", ").append("resourceType=").append(resourceType)
				.toString();
	}
}
