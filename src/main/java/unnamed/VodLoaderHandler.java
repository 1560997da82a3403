/*
 * Runs on the looper that VodLoader was created on and hands each worker result to the callback
 * that the matching load method stored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.galtedex.imoker.video.data.AssetDetailJson;
import com.galtedex.imoker.video.data.AssetListJson;

class VodLoaderHandler extends Handler {
	
	final VodLoader loader;
	
	VodLoaderHandler (VodLoader loader) {
		super();
		this.loader = loader;
	}
			
	@Override
	public void handleMessage(Message msg) {
		
		// The casts rely on each Request class putting the matching type in obj; any other what
		// value is ignored.
		switch (msg.what) {
		
		case 1:
			AssetDetailJson assetDetailJson = (AssetDetailJson) msg.obj;
			// Nothing checks for null here, so a failed fetch still reaches the detail callback,
			// and the dialog is closed after it returns.
			loader.getDetailCallback().onDetailLoaded(assetDetailJson);
			loader.getProgressDialog().dismiss();
			break;
		case 2:
			// For what = 2 and 3, a null result is dropped and the callback is never called.
			if (null != msg.obj) {
				String code = msg.getData().getString("resourceCode");
				AssetListJson assetList = (AssetListJson) msg.obj;				
				loader.getRelatedCallback().onListLoadedForCode(assetList, code);
			}
			break;
		case 3:
			if(msg.obj!=null)
			{
				loader.getListCallback().onListLoaded((AssetListJson)msg.obj);
			}
			break;
		}
		
	}

}
