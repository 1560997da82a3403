/*
 * Carries the fields a result row needs from an asset, namely its code, name, type values and
 * posters, as plain fields with no checks.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

/**
 * An asset reduced to what a result row shows.
 */
public class Resource {
	private int resourceType;
	private String resourceCode;
	private int type;
	private String resourceName;
	/**
	 * posters uses the same Poster class as AssetListInfo, so an asset's posterInfo list can be
	 * set here directly.
	 */
	private ArrayList<Poster> posters;

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public ArrayList<Poster> getPosters() {
		return posters;
	}

	public void setPosters(ArrayList<Poster> posters) {
		this.posters = posters;
	}
}
