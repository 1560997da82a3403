/*
 * Loads VOD asset detail, asset lists and related assets on background threads and reports them to
 * listeners the caller sets. Each result is posted to handler with what 1 (detail), 2 (list, with
 * its resourceCode in the data bundle) or 3 (related). handler runs on the looper of the thread
 * that built the loader and routes each message to the matching callback. List and related loads
 * first try stored JSON; on a hit they call the listener directly on the calling thread, with no
 * message.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galtedex.dms.WifiConnectApplication;
import com.galtedex.imoker.video.data.AssetDetailJson;
import com.galtedex.imoker.video.data.AssetListJson;
import com.galtedex.imoker.video.data.LocalDataService;
import com.galtedex.imoker.video.data.VodAction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

public class VodDataLoader {
    /**
     * Replaced on each loadAssetDetail call, and the what 1 branch dismisses whichever dialog was
     * created last.
     */
    private  LoadingDialog3 loadingDialog;
    private  DetailCallback detailListener;
    private  ListCallback listListener;
    private  RelatedCallback relatedListener;
	private String cachePath;

	/**
	 * Listeners must be set before the matching load, since the callbacks are invoked without null
	 * checks.
	 */
	public  void setDetailListener(DetailCallback l) { this.detailListener = l; }
    public void setListListener(ListCallback l)   { this.listListener = l; }
    public void setRelatedListener(RelatedCallback l) { this.relatedListener = l; }

	protected  Gson       gson = new Gson();

    // ---------------- Public API ----------------

    public void loadAssetDetail(final Context context, final String assetId) {
        // The dialog is shown on the calling thread and stays up until message 1 is handled.
        loadingDialog = LoadingDialog3.create(context);
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override public void run() {
                VodAction va = new VodAction();
                AssetDetailJson detail = va.getAssetDetail(
                        ApiEndpoints.getAssetDetail, assetId,
                        UserSession.getInstance().getPrimaryCode());
                Message m = new Message();
                m.what = 1;
                m.obj = detail;
                handler.sendMessage(m);
            }
        }).start();
    }
    public void loadAssetList(final String resourceCode) {
		cachePath = AppConfig2.sessionDirPath + File.separator + "teleplayinfor" + resourceCode;
        LocalDataService localDataService = new LocalDataService(WifiConnectApplication.getInstance());
        // Stored list data is looked up by resourceCode itself. A non-empty hit is parsed with
        // Gson and delivered synchronously, so no request is made.
        String jsonData = localDataService.queryJsonByUrl(resourceCode);
        Log.i("OTTAsynTaskGetData","query-->resourceCode-->" + resourceCode + "jsonData-->" + jsonData);
        if (!TextUtils.isEmpty(jsonData)) {
            Type assetListType = new TypeToken<AssetListJson>() {}.getType();
            AssetListJson roomItemsJson = gson.fromJson(jsonData, assetListType);
            // 注意：这里直接在调用线程回调
            listListener.onListLoaded(roomItemsJson, resourceCode);
        } else {
            new Thread(new Runnable() {
                @Override public void run() {
                    VodAction va = new VodAction();
                    AssetListJson list = va.getAssetListByPackageCode(
                            ApiEndpoints.getAssetListByPackageCode,
                            resourceCode,
                            UserSession.getInstance().getPrimaryCode());
                    Message m = new Message();
                    m.what = 2;
                    m.obj = list;
                    Bundle data = new Bundle();
                    // resourceCode travels in the message bundle so the handler can pass it back
                    // alongside the list.
                    data.putString("resourceCode", resourceCode);
                    m.setData(data);
                    handler.sendMessage(m);
                }
            }).start();
        }
   }
    public void loadRelatedAssets(final String assetId) {
		String relatedFileName = AppConfig2.sessionDirPath + File.separator + "relateAsserts" + assetId;
		// Stored related data is a file named from the session directory, "relateAsserts" and
		// assetId. A hit that parses to null calls no listener and makes no request.
		String relatedJson = FileUtil.readText(relatedFileName);
        if (!TextUtils.isEmpty(relatedJson)) {
            Type t = new TypeToken<AssetListJson>() {}.getType();
            AssetListJson rp = gson.fromJson(relatedJson, t);
            if (null != rp) {
                relatedListener.onRelatedLoaded(rp);
            }
        } else {
            new Thread(new Runnable() {
                @Override public void run() {
                    VodAction va = new VodAction();
                    AssetListJson rp = va.getRelateAssetList(
                            ApiEndpoints.getRelatedAssets,
                            UserSession.getInstance().getPrimaryCode(),
                            assetId);
                    Message m = new Message();
                    m.what = 3;
                    m.obj = rp;
                    handler.sendMessage(m);
                }
            }).start();
        }
}

    // ---------------- Callbacks ----------------

    Handler handler = new Handler() {
        // Runs on the looper of the thread that constructed this loader, because the Handler was
        // created without one. Building the loader on a thread with no looper throws
        // RuntimeException.
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { // detail loaded
                    // The detail is passed on even when null, and the dialog is dismissed only
                    // after the callback returns.
                    detailListener.onDetailLoaded((AssetDetailJson) msg.obj);
                    loadingDialog.dismiss();
                    break;
                }
                case 2: { // asset list loaded (by resourceCode)
                    // A null result brings no callback, unlike the detail case.
                    if (null != msg.obj) {
                        String resourceCode = msg.getData().getString("resourceCode");
                        listListener.onListLoaded((AssetListJson) msg.obj, resourceCode);
                    }
                    break;
                }
                case 3: { // related assets loaded
                    if (null != msg.obj) {
                        relatedListener.onRelatedLoaded((AssetListJson) msg.obj);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


/**
 * Each callback runs either on the handler's thread or, for stored list and related data, directly
 * on the thread that called the load method.
 */
public interface DetailCallback { void onDetailLoaded(AssetDetailJson detail); }

public interface ListCallback { void onListLoaded(AssetListJson list, String resourceCode); }

public interface RelatedCallback { void onRelatedLoaded(AssetListJson related); }

}
