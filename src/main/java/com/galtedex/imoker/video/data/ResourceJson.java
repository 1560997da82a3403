/*
 * Extends the asset page with a separate resource list, so one reply object can carry pageCount,
 * assetList and datas together.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

/**
 * A list of resources.
 */
public class ResourceJson extends AssetListJson {
	private ArrayList<Resource> datas;

	public ArrayList<Resource> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Resource> datas) {
		this.datas = datas;
	}
}
