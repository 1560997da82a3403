/*
 * Wraps a favourites response: a ret code, retInfo text and the Favorite list of AssetInfo
 * records.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class CollectionsData implements IData{
	private String ret;
	private String retInfo;
	/**
	 * Capitalised name kept as it stands; setFavorite stores the given list itself, not a copy,
	 * and it stays null until set.
	 */
	private ArrayList<AssetInfo> Favorite;

	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}

	public String getRetInfo() {
		return retInfo;
	}

	public void setFavorite(ArrayList<AssetInfo> favorite) {
		this.Favorite = favorite;
	}

	public ArrayList<AssetInfo> getFavorite() {
		return Favorite;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getRet() {
		return ret;
	}

}
