/*
 * Carries one entry made only of String fields (a recommend marker, app type, poster and app URLs,
 * name and id), each set and read through plain accessors with no checks.
 */
package com.galtedex.imoker.video.data;

public class VASEntity {
	/**
	 * Held as text rather than a boolean, so whatever value is set is returned unchanged and
	 * nothing here parses or validates it.
	 */
	private String isRecommond;
	private String appType;
	private String posterUrl;
	private String name;
	private String id;
	private String appUrl;

	public void setIsRecommond(String isRecommond) {
		this.isRecommond = isRecommond;
	}

	public String getIsRecommond() {
		return isRecommond;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppType() {
		return appType;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

}
