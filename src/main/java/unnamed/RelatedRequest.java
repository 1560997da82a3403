/*
 * Worker-thread task started by VodLoader.loadRelatedList that fetches related assets and posts
 * them to the loader's handler with what = 3.
 */
package unnamed;

import android.os.Message;

import com.galtedex.imoker.video.data.AssetListJson;
import com.galtedex.imoker.video.data.VodAction;

class RelatedRequest implements Runnable {
	
	final VodLoader loader;
	final String assetCode;
	
	RelatedRequest (VodLoader loader,String assetCode) {
		this.loader = loader;
		this.assetCode = assetCode;
	}
	
	public void run(){
		AssetListJson assetList = new VodAction()
				.getRelateAssetList(
						ApiEndpoints.getRelatedAssets, UserSession
								.getInstance().getPrimaryCode(),
								assetCode);
		Message msg = new Message();
		msg.what = 3;
		msg.obj = assetList;
		loader.handler.sendMessage(msg);
	}
}
