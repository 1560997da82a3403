/*
 * Requests the favourite list from the user centre and parses it with Gson into
 * FavouriteAssetListJson; the result is null when the reply is empty or can't be parsed.
 */
package com.galtedex.imoker.video.data;

import android.text.TextUtils;
import android.util.Log;

import com.galtedex.dms.WifiConnectApplication;

import unnamed.AddressAgency;
import unnamed.NetUtil;

/**
 * Fetches the user's favourites from the user centre (the IUC address of the address book).
 */
public class FavoriteAction extends BaseAction {

	public FavouriteAssetListJson getFavorite(String url, String userCode, String userName) {
		String iuc = AddressAgency.getInstance(WifiConnectApplication.getInstance()).getAddress("IUC_URL");
		// urlbuf and jsonData are fields inherited from BaseAction; the query parameters are added
		// after whatever urlbuf already holds.
		urlbuf.append("&userCode=").append(userCode).append("&UserName=").append(userName);
		// The final address is the IUC base, then the caller's path, then the buffered query.
		jsonData = NetUtil.requestWithImei(iuc + url + urlbuf.toString());
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			return gson.fromJson(jsonData, FavouriteAssetListJson.class);
		} catch (RuntimeException e) {
			Log.d("FavoriteAction", "bad favourite list: " + jsonData);
			return null;
		}
	}
}
