/*
 * Loads asset lists and details off the calling thread and hands results back through callbacks.
 * Each load method stores its callback, then starts a new thread with a Request runnable that
 * calls VodAction and posts a Message to handler. VodLoaderHandler picks the callback by the
 * message's what. A callback field holds only the latest caller, so when two loads of one kind
 * overlap, both results reach the second caller.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.galtedex.imoker.video.data.AssetDetailJson;
import com.galtedex.imoker.video.data.AssetListJson;

public class VodLoader {
	private ListCallback listCallback;
	private DetailCallback detailCallback;
	private RelatedCallback relatedCallback;
	private ProgressDialog progressDialog;
	
	/**
	 * Handler() binds to the looper of the constructing thread, so VodLoader must be created on a
	 * thread with a looper, and callbacks then run there.
	 */
	final Handler handler;
	
	/**
	 * Each holds only the most recently started thread of its kind.
	 */
	private Thread listThread;
	private Thread detailThread;
	private Thread relatedThread;
	
	/**
	 * Receives results routed by what = 3.
	 */
	public interface ListCallback {
		void onListLoaded(AssetListJson assetList);
	}
	
	public interface DetailCallback {
		void onDetailLoaded(AssetDetailJson assetDetail);
	}
	
	/**
	 * Receives results routed by what = 2.
	 */
	public interface RelatedCallback {
		void onListLoadedForCode(AssetListJson assetList, String resourceCode);
	}

	public ListCallback getListCallback() {
		return listCallback;
	}

	public DetailCallback getDetailCallback() {
		return detailCallback;
	}

	public RelatedCallback getRelatedCallback() {
		return relatedCallback;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	
	public VodLoader() {
		super();
		handler = new VodLoaderHandler(this);
	}
	
	/**
	 * Pairs ListRequest with RelatedCallback, so the result arrives with its resource code.
	 */
	public void loadList(RelatedCallback callback, String resourceCode) {
		this.relatedCallback = callback;
		ListRequest request = new ListRequest(this, resourceCode);
		listThread = new Thread(request);
		listThread.start();
	}
	
	/**
	 * The handler dismisses progressDialog when the detail arrives. If this runs on the handler's
	 * own thread, that message cannot be handled before the method returns, so the dialog already
	 * exists by then even though the thread starts first.
	 */
	public void loadDetail(Context context, DetailCallback callback, String resourceCode) {
		this.detailCallback = callback;
		DetailRequest request = new DetailRequest(this, resourceCode);
		detailThread = new Thread(request);
		detailThread.start();		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("数据加载中，请耐心等待...");
		progressDialog.show();		
	}
	
	/**
	 * Pairs RelatedRequest with ListCallback.
	 */
	public void loadRelatedList(ListCallback callback, String resourceCode) {
		this.listCallback = callback;
		RelatedRequest request = new RelatedRequest(this, resourceCode);
		relatedThread = new Thread(request);
		relatedThread.start();
	}
	
	/**
	 * Package names of other applications, kept public and non-final so any code may reassign
	 * them.
	 */
	public static String cibnCollectPackage = "com.fiship.media.cibn.collect";	
	public static String cibnWatchHistoryPackage = "com.fiship.media.cibn.watchHistory";	
	public static String cataLogPackage = "com.fiship.media.cataLog";	
	public static String cibnCataLogPackage = "com.fiship.media.cibn.cataLog";		
	public static String programDetailPackage = "com.fiship.media.programDetail";	
	public static String dvbSettingPackage =  "com.galtedex.dvbsetting";
	public static String multimediaPackage =  "com.galtedex.Multimedia";
	public static String dvbPlayerPackage =  "com.galtedex.dvbplayer";
	public static String tvAppStorePackage = "com.galtedex.sdp.sce.tvappstore";	
	public static String galapagosTrialPackage = "com.galapagossoft.trialx2_gl2";
	public static String angryBirdsAdsPackage = "com.rovio.angrybirdsstarwars.ads.iap";
	public static String skaterBoyPackage = "com.game.SkaterBoyword";
	public static String samuraiPackage = "com.madfingergames.Samurai2Amz";
	public static String trinitigamePackage = "com.trinitigame.android.kkjsdfsnfjr";
	public static String goldMinerPackage = "com.flyfish.newgoldminer";
	
}
