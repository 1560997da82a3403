/*
 * IData result pairing a ret string and its retInfo text with one AssetInfo; every field is a
 * plain stored value that stays null until set.
 */
package com.galtedex.imoker.video.data;

public class DetailsInfo implements IData{
	private String ret;
	private String retInfo;
	private AssetInfo assetInfo;
	
	public AssetInfo getAssetInfo() {
		return assetInfo;
	}
	public void setAssetInfo(AssetInfo assetInfo) {
		this.assetInfo = assetInfo;
	}
	
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
	public String getRetInfo() {
		return retInfo;
	}
	
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRet() {
		return ret;
	}
}
