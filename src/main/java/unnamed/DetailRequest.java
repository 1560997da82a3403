/*
 * Runs on a worker thread started by VodLoader.loadDetail, fetches an asset's detail synchronously
 * and posts the result to the loader's handler with what = 1.
 */
package unnamed;

import android.os.Message;

import com.galtedex.imoker.video.data.AssetDetailJson;
import com.galtedex.imoker.video.data.VodAction;

class DetailRequest implements Runnable {
	
	final VodLoader loader;
	final String assetCode;
	
	DetailRequest (VodLoader loader,String assetCode) {
		this.loader = loader;
		this.assetCode = assetCode;
	}
	
	public void run(){
		AssetDetailJson assetDetailJson = new VodAction().getAssetDetail(
				ApiEndpoints.getAssetDetail, assetCode,
				UserSession.getInstance().getPrimaryCode());
		Message msg = new Message();
		msg.what = 1;
		// Whatever getAssetDetail returns, null included, is passed on unchecked.
		msg.obj = assetDetailJson;
		loader.handler.sendMessage(msg);

	}
}
