/*
 * Adds a page of assets and the total page count to the status fields of BaseJsonBean; the same
 * shape serves asset lists, series episodes and related titles.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

/**
 * A page of assets: an asset list, the episodes of a series, or related titles.
 */
public class AssetListJson extends BaseJsonBean {
	private int pageCount;
	private ArrayList<AssetListInfo> assetList;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ArrayList<AssetListInfo> getAssetList() {
		return assetList;
	}

	public void setAssetList(ArrayList<AssetListInfo> assetList) {
		this.assetList = assetList;
	}
}
