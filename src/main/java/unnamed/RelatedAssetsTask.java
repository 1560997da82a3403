/*
 * Fetches related assets for resourceCode on whatever thread runs it and posts the result to the
 * owner's handler as message 3. That is the same code loadRelatedAssets uses, so a non-null result
 * reaches relatedListener.
 */
package unnamed;

import android.os.Message;

import com.galtedex.imoker.video.data.AssetListJson;
import com.galtedex.imoker.video.data.VodAction;

class RelatedAssetsTask implements Runnable {
    final VodDataLoader owner;
    final String resourceCode;

    RelatedAssetsTask(VodDataLoader owner, String resourceCode) {
        this.owner = owner;
        this.resourceCode = resourceCode;
    }

    @Override public void run() {
        VodAction va = new VodAction();
        AssetListJson rp = va.getRelateAssetList(
                ApiEndpoints.getRelatedAssets,
                UserSession.getInstance().getPrimaryCode(),
                resourceCode);
        Message m = new Message();
        m.what = 3;
        m.obj = rp;
        owner.handler.sendMessage(m);
    }
}
