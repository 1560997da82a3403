/*
 * Adds the asset of a detail reply to the status fields of BaseJsonBean; assetInfo stays null
 * until it is set.
 */
package com.galtedex.imoker.video.data;

/**
 * Reply of the asset detail request.
 */
public class AssetDetailJson extends BaseJsonBean {
	private AssetInfo assetInfo;

	public AssetInfo getAssetInfo() {
		return assetInfo;
	}

	public void setAssetInfo(AssetInfo assetInfo) {
		this.assetInfo = assetInfo;
	}
}
