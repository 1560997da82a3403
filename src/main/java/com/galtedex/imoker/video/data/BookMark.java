/*
 * Carries one play-history row as plain fields with no checks. It is Serializable together with
 * its poster list, whose Poster class is also Serializable.
 */
package com.galtedex.imoker.video.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the local play history.
 */
public class BookMark implements Serializable {
	private String resourceCode;
	private String resourcePackageId;
	private String assetName;
	private int type;
	private ArrayList<Poster> poster;

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getResourcePackageId() {
		return resourcePackageId;
	}

	public void setResourcePackageId(String resourcePackageId) {
		this.resourcePackageId = resourcePackageId;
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

	/**
	 * Returns the stored list itself, so changes made to it change this row.
	 */
	public ArrayList<Poster> getPoster() {
		return poster;
	}

	public void setPoster(ArrayList<Poster> poster) {
		this.poster = poster;
	}
}
