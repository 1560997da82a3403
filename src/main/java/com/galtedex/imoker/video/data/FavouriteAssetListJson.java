package com.galtedex.imoker.video.data;

import java.util.ArrayList;

/**
 * Reply of the user centre's favourite list.
 */
public class FavouriteAssetListJson extends BaseJsonBean {
	/**
	 * Gson binds the reply's "Favorite" key to this field by its name, so renaming the field would
	 * leave the list null.
	 */
	private ArrayList<AssetListInfo> Favorite;

	public ArrayList<AssetListInfo> getFavorite() {
		return Favorite;
	}

	public void setFavorite(ArrayList<AssetListInfo> Favorite) {
		this.Favorite = Favorite;
	}
}
