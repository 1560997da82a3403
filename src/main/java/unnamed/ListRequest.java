/*
 * Worker-thread task started by VodLoader.loadList that fetches the asset list for a package code
 * and posts it with what = 2.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.galtedex.imoker.video.data.AssetListJson;
import com.galtedex.imoker.video.data.VodAction;

class ListRequest implements Runnable {

	final VodLoader loader;
	final String assetCode;

	ListRequest(VodLoader loader, String assetCode) {
		this.loader = loader;
		this.assetCode = assetCode;
	}

	public void run(){
		AssetListJson assetList = new VodAction()
				.getAssetListByPackageCode(
						ApiEndpoints.getAssetListByPackageCode,
						assetCode,UserSession.getInstance().getPrimaryCode());
		Message msg = new Message();
		msg.what = 2;
		msg.obj = assetList;

		// The code travels with the message so the callback learns which request the list answers.
		Bundle bundle = new Bundle();
		bundle.putString("resourceCode", assetCode);
		msg.setData(bundle);

		loader.handler.sendMessage(msg);
	}
}
