/*
 * Fetches video-on-demand data from an EPG server and turns the JSON replies into model objects.
 * Most methods build a query on an inherited buffer, send it through NetUtil and parse the text
 * with gson, and most return null when the reply is empty or fails to parse. getRecommendList,
 * getPreCatalog and the paged getAssetList first look in LocalDataService's cache, keyed by the
 * request address. On a hit they return the cached text at once and start a thread that fetches it
 * again, updating the cache only when the trimmed text differs. Some methods also write replies to
 * files under AppConfig2's directories, and getPreCatalog publishes its list through the static
 * VideoListActivity.allCatalogs.
 */
package com.galtedex.imoker.video.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtedex.dms.WifiConnectApplication;
import com.galtedex.imoker.video.VideoListActivity;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppConfig2;
import unnamed.FileUtil;
import unnamed.LogUtil2;
import unnamed.NetUtil;

public class VodAction extends BaseAction {
	
	private static final String TAG = "tagckb";
	/**
	 * Path of the file a file-backed call writes or reads; getCatalog, getRelateAssetList and the
	 * three-argument getAssetListByPackageCode set it just before use, so it holds whichever ran
	 * last.
	 */
	private String mNewFileName;
	/**
	 * In the methods that test it, true selects urlbufzip and passes the reply through
	 * JsonCompress.unCompress, while false selects urlbuf and keeps the raw text.
	 */
	private boolean flag = false;
	/**
	 * Cache and database access for the cache-backed methods; it stays null after the no-argument
	 * constructor unless the three-argument getAssetListByPackageCode creates one.
	 */
	private LocalDataService mDataService;
	
	/**
	 * Fallbacks for empty paging arguments: "1" for curPage, and "50" for pageSize only in the
	 * paged getAssetList, since getRecommendList uses "10" instead.
	 */
	private static final String DEFAULT_PAGE = "1";
	private static final String PAGE_SIZE =  "50";

	/**
	 * The only constructor that prepares the cache, so getRecommendList, getPreCatalog and the
	 * paged getAssetList need an instance built here.
	 */
	public VodAction (Context context) {
		mDataService = new LocalDataService(context);
	}
	
	/**
	 * Leaves mDataService null, so instances built this way suit only the methods that never touch
	 * the cache.
	 */
	public VodAction() {
	}

	/**
	 * Adds homePageVersion and userCode to the query, requests it and parses the reply into
	 * HomePageContentJson; empty text or a gson failure gives null.
	 */
	public HomePageContentJson getHomePageConten(String url,
			int homePageVersion, String userCode) {
		HomePageContentJson homePageContentJson = null;
		// sb is the inherited buffer itself, not a copy, so whatever is appended here remains in
		// urlbuf after the call.
		StringBuffer sb = urlbuf;
		sb.append("&homePageVersion=").append(homePageVersion)
				.append("&userCode=").append(userCode);

		// requestEpg takes the base url and the query string as separate arguments.
		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				homePageContentJson = gson.fromJson(jsonData,
						new TypeToken<HomePageContentJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getHomePageConten转换" + jsonData
						+ "为HomePageContentJson时出错！");
				homePageContentJson = null;
			}
		}
		return homePageContentJson;
	}

	/**
	 * Requests the advert for one position id and parses it into ADJson, with null for an empty or
	 * unparseable reply.
	 */
	public ADJson getAD(String url, int adPosId) {
		ADJson adJson = null;
		StringBuffer sb = urlbuf;
		sb.append("&adPosId=").append(adPosId);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				adJson = gson.fromJson(jsonData, new TypeToken<ADJson>() {
				}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getAD转换" + jsonData + "为ADJson时出错！");
				adJson = null;
			}
		}
		return adJson;
	}

	/**
	 * Sends urlbuf unchanged, adding no parameters of its own.
	 */
	public RecommendResourceJson getRecommendResource(String url) {
		RecommendResourceJson recommendResourceJson = null;
		jsonData = NetUtil.requestEpg(url, urlbuf.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				recommendResourceJson = gson.fromJson(jsonData,
						new TypeToken<RecommendResourceJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getRecommendResource转换" + jsonData
						+ "为RecommendResourceJson时出错！");
				recommendResourceJson = null;
			}
		}
		return recommendResourceJson;
	}

	/**
	 * Returns null for a null url. Otherwise empty paging arguments are replaced, e.g. curPage ""
	 * and pageSize null become "1" and "10", and those values are stored with the cache entry.
	 */
	public IData getRecommendList(final String url,String curPage,String pageSize) {
		if (null == url) {
				LogUtil2.logError(TAG, "the get data of movice url is null!");
				return null;
		}
		if(curPage == null || curPage.equals("")) {
			curPage = DEFAULT_PAGE;
		}
		
		if(pageSize == null || pageSize.equals("")) {
			pageSize = "10";
		}
		
		Log.v(TAG, "getRecommendList === begin");
		// The cache key is the bare url, so calls with different page arguments but the same url
		// share one entry.
		jsonData = mDataService.getCacheList(url.toString());
		Log.v(TAG, "getRecommendList === 01");
		// Cache miss: fetch synchronously and store the reply without first checking it for
		// emptiness.
		if(jsonData == null) {
			Log.v(TAG, "getRecommendList === 02");
			jsonData = NetUtil.requestWithImei(url);

			mDataService.addCacheList(url, jsonData, curPage, pageSize);
			Log.v(TAG, "getRecommendList === 03");
			Log.d(TAG, "---VodAction---get_Net_Data");
		} else {
			// The anonymous Runnable can capture only final locals; copying here also freezes the
			// cached text, because the jsonData field is overwritten by later calls on this
			// instance.
			final String oldJson = jsonData;
			final String pageNum = curPage;
			final String pSize = pageSize;
			// serve the cached data now and refresh the cache in the background
			Thread cacheThread =  new Thread(new Runnable(){
				@Override
				public void run() {
					// A null reply leaves the cache untouched; texts equal after trim count as
					// unchanged, e.g. cached "{...}\n" against fresh "{...}" skips the update.
					String jsonDataNew = NetUtil.requestWithImei(url);
					if(jsonDataNew != null) {
						if(oldJson.trim().equals(jsonDataNew.trim())) {
							Log.d(TAG, "---VodAction---get_DB_data   --- new == old do not update");
						} else {
							boolean ret = mDataService.updateCacheList(url, jsonDataNew, pageNum, pSize);
							Log.d(TAG, "---VodAction---get_DB_data   --- update json state = " + ret);
						}
					}
				}
				
			});
			// The thread is not joined, so the caller gets the cached data while the refresh may
			// still be running.
			cacheThread.start();
		} 
		Log.v(TAG, "getRecommendList === 04");
		// An empty result, whether from the cache or the network, ends here with null instead of
		// being parsed.
		if (TextUtils.isEmpty(jsonData))
			return null;
		Log.v(TAG, "getRecommendList === 05");
		// This method parses through ModelImpl with VideoList as the target class, not through
		// gson directly.
		IData videoLists = new ModelImpl(VideoList.class).doParser(jsonData);
		Log.v(TAG, "getRecommendList === end");
		return videoLists;
	}

	/**
	 * Stores the reply in catalogs<parentId> under AppConfig2.catalogDirPath before parsing, so
	 * parentId 7 writes .../catalogs7 even if gson then rejects the text.
	 */
	public CatalogJson getCatalog(String url, int catalogType, String userCode,
			int parentId, int accessSource, boolean appendZipToUrl) {
		CatalogJson catalogs = null;
		mNewFileName = AppConfig2.catalogDirPath + File.separator + "catalogs" + parentId;
		StringBuffer sb = flag ? urlbufzip : urlbuf;
		sb.append("&catalogType=").append(catalogType)
				.append("&userCode=").append(userCode)
				.append("&parentId=").append(parentId)
				.append("&accessSource=").append(accessSource);
		jsonData = NetUtil.requestEpg(url, sb.toString());
		// If unCompress throws IOException, the assignment never happens, so jsonData keeps the
		// raw reply and processing goes on with it.
		try {
			if (flag)
				jsonData = JsonCompress.unCompress(jsonData);
		} catch (IOException e) {
			Log.d(TAG, "方法getCatalog转换" + jsonData + "为unCompress时出错！");
		}
		if (!TextUtils.isEmpty(jsonData)) {
			FileUtil.saveText(mNewFileName, jsonData);
			try {
				catalogs = gson.fromJson(jsonData,
						new TypeToken<CatalogJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getCatalog转换" + jsonData
						+ "为CatalogJson时出错！");
				catalogs = null;
			}
		}
		return catalogs;
	}

	/**
	 * Returns the catalog list at once, from the cache when possible, and also publishes it in
	 * VideoListActivity.allCatalogs; the cache key is the base url followed by the full query.
	 */
	public ArrayList<Catalog> getPreCatalog(final String url, int catalogType, String userCode,
			int parentId, int accessSource, boolean appendZipToUrl) {
		StringBuffer sb = urlbuf;
		
		sb.append("&catalogType=").append(catalogType)
				.append("&userCode=").append(userCode)
				.append("&parentId=").append(parentId)
				.append("&accessSource=").append(accessSource);
		
		jsonData = mDataService.getCacheList(url + sb.toString());
		if(jsonData == null) {

			jsonData = NetUtil.requestEpg(url, sb.toString());
			// Catalog entries are cached with null for both page fields.
			mDataService.addCacheList(url + sb.toString(), jsonData, null, null);
			// On a miss the network list becomes the returned list and is handed to the data
			// service; refleshCatalog drops a null or empty list.
			VideoListActivity.allCatalogs = parseCatalogJson(jsonData);
			refleshCatalog(VideoListActivity.allCatalogs);
			Log.e(TAG, "---VodAction---get_Net_Data");
		} else {
			final String oldJson = jsonData;
			final String newUrl = sb.toString();
			// On a hit the cached list is returned now; the refresh below passes a changed list
			// only to the data service and leaves VideoListActivity.allCatalogs on the cached
			// version.
			VideoListActivity.allCatalogs = parseCatalogJson(jsonData);
			Thread cacheThread =  new Thread(new Runnable(){
				@Override
				public void run() {
					String jsonDataNew = NetUtil.requestEpg(url, newUrl);
					if(jsonDataNew != null) {
						if(oldJson.trim().equals(jsonDataNew.trim())) {
							Log.e(TAG, "---VodAction---get_DB_data   --- new == old do not update");
						} else {
							boolean ret = mDataService.updateCacheList(url + newUrl, jsonDataNew, null, null);
							Log.e(TAG, "---VodAction---get_DB_data   --- update json state = " + ret);
							ArrayList<Catalog> allCatalogs = parseCatalogJson(jsonDataNew);
							refleshCatalog(allCatalogs);
						}
					}
				}
				
			});
			cacheThread.start();
		}
		return VideoListActivity.allCatalogs;
		
	}
	
	/**
	 * Hands a non-empty list to LocalDataService.refleshCatalog; the null or empty lists that
	 * failed parses produce are not passed on.
	 */
	private void refleshCatalog(ArrayList<Catalog> allCatalogs) {
		if(allCatalogs != null && allCatalogs.size() != 0) {
			mDataService.refleshCatalog(allCatalogs);
		}
	}
	
	/**
	 * Returns null for empty text. A null gson result makes getCatalog() throw a
	 * NullPointerException, and the catch turns that into null as well.
	 */
	private ArrayList<Catalog> parseCatalogJson(String jsonData) {
		ArrayList<Catalog> catalogList = null;
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		} else {
			CatalogJson catalogs = null;
			try {
				catalogs = gson.fromJson(jsonData,
						new TypeToken<CatalogJson>() {
						}.getType());
				
				catalogList = catalogs.getCatalog();
			} catch (Exception e) {
				Log.d(TAG, "方法getCatalog转换" + jsonData
						+ "为CatalogJson时出错！");
				catalogList = null;
			}
		}
		return catalogList;
	}

	/**
	 * Sends PramName and parses the reply into PramJson, with null for an empty or unparseable
	 * reply.
	 */
	public PramJson getPram(String url, String PramName) {
		PramJson pramJson = null;
		StringBuffer sb = urlbuf;
		sb.append("&PramName=").append(PramName);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				pramJson = gson.fromJson(jsonData, new TypeToken<PramJson>() {
				}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getPram转换" + jsonData + "为PramJson时出错！");
				pramJson = null;
			}
		}
		return pramJson;
	}

	/**
	 * Requests one page of special activities for a user, with pageSize and curPage passed through
	 * unchanged.
	 */
	public SpecialActsJson getSpecialAct(String url, String userCode,
			int pageSize, int curPage) {
		SpecialActsJson specialActsJson = null;
		StringBuffer sb = urlbuf;
		sb.append("&userCode=").append(userCode).append("&pageSize=")
				.append(pageSize).append("&curPage=").append(curPage);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				specialActsJson = gson.fromJson(jsonData,
						new TypeToken<SpecialActsJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getSpecialAct转换" + jsonData
						+ "为SpecialActsJson时出错！");
				specialActsJson = null;
			}
		}
		return specialActsJson;
	}

	/**
	 * Requests the details of one special activity by id and parses them into SpecialActInfoJson.
	 */
	public SpecialActInfoJson getSpecialActInfo(String url, String userCode,
			int specialActId) {
		SpecialActInfoJson specialActInfoJson = null;
		StringBuffer sb = urlbuf;
		sb.append("&userCode=").append(userCode).append("&specialActId=")
				.append(specialActId);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				specialActInfoJson = gson.fromJson(jsonData,
						new TypeToken<SpecialActInfoJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getSpecialActInfo转换" + jsonData
						+ "为SpecialActInfoJson时出错！");
				specialActInfoJson = null;
			}
		}
		return specialActInfoJson;
	}

	/**
	 * Caches like getRecommendList but keys by url plus query and always uses urlbufzip. Empty
	 * paging arguments default to "1" and "50". The cache holds the text as received, and
	 * decompression runs afterwards on both the cache path and the network path.
	 */
	public AssetListJson getAssetList(String url, String userCode, String queryType,
			String catalogId, String isRecommend, String assetType,
			String originName, String publishDate, String orderTag, String curPage, String pageSize) {
		AssetListJson assetsJson = null;

		if(curPage == null || curPage.equals("")) {
			curPage = DEFAULT_PAGE;
		}
		
		if(pageSize == null || pageSize.equals("")) {
			pageSize = PAGE_SIZE;
		}
		StringBuffer sb = urlbufzip;
		sb.append("&userCode=").append(userCode).append("&queryType=")
				.append(queryType).append("&curPage=").append(curPage)
				.append("&pageSize=").append(pageSize).append("&catalogId=")
				.append(catalogId).append("&isRecommend=").append(isRecommend)
				.append("&assetType=").append(assetType)
				.append("&originName=").append(originName)
				.append("&publishDate=").append(publishDate)
				.append("&orderTag=").append(orderTag);
		
		jsonData = mDataService.getCacheList(url + sb.toString());
		
		// Cache miss: the network reply is stored as it arrived, still compressed.
		if(jsonData == null) {

			jsonData = NetUtil.requestEpg(url, sb.toString());
			mDataService.addCacheList(url + sb.toString(), jsonData, curPage, pageSize);
			Log.e(TAG, "---VodAction---get_Net_Data");
		} else {
			final String newUrl = sb.toString();
			final String oldJson = jsonData;
			final String page = curPage;
			final String inPageSize = pageSize;
			// The background refresh compares the raw texts, before decompression, and stores the
			// new page and size with the update.
			Thread cacheThread =  new Thread(new Runnable(){
				@Override
				public void run() {
					
					String jsonDataNew = NetUtil.requestEpg(url, newUrl);
				
					if(jsonDataNew != null) {
						if(oldJson.trim().equals(jsonDataNew.trim())) {
							Log.e(TAG, "---VodAction---get_DB_data   --- new == old do not update");
						} else {
							boolean ret = mDataService.updateCacheList(url + newUrl, jsonDataNew, page, inPageSize);
							Log.e(TAG, "---VodAction---get_DB_data   --- update json state = " + ret);
						}
					}
				}
			});
			cacheThread.start();
		}
		
		// Decompression here runs whatever the value of flag; after an IOException jsonData keeps
		// the undecompressed text, and gson then tries to parse that.
		try {
			jsonData = JsonCompress.unCompress(jsonData);
		} catch (IOException e) {
			Log.d(TAG, "方法getAssetList转换" + jsonData + "为unCompress时出错！");
		}

		// This early return also stops the length log below from running on null text.
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		} else {
			try {
				assetsJson = gson.fromJson(jsonData,
						new TypeToken<AssetListJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getAssetList转换" + jsonData
						+ "为AssetListJson时出错！");
				assetsJson = null;
			}
		}
		Log.e(TAG, "---VodAction---return jsonData.length = " + jsonData.length());
		Log.e(TAG, "---VodAction---return assetListJson = " + assetsJson);
		return assetsJson;
	}

	/**
	 * Fetches page 1 with a fixed pageSize of 1000 and stores the reply in the file named by
	 * catalogId, while catalogId2 is the value sent in the query. jsonDataCatalog is the caller's
	 * existing file content.
	 */
	public void getPreAssetList(String jsonDataCatalog, String catalogId, String url, String userCode, String queryType,
			String catalogId2, String isRecommend, String assetType,
			String originName, String publishDate, String orderTag) {
		
		StringBuffer sb = flag ? urlbufzip : urlbuf;
		
		sb.append("&userCode=").append(userCode).append("&queryType=")
				.append(queryType).append("&curPage=").append(DEFAULT_PAGE)
				.append("&pageSize=").append("1000").append("&catalogId=")
				.append(catalogId2).append("&isRecommend=").append(isRecommend)
				.append("&assetType=").append(assetType)
				.append("&originName=").append(originName)
				.append("&publishDate=").append(publishDate)
				.append("&orderTag=").append(orderTag);
		
		jsonData = NetUtil.requestEpg(url, sb.toString());
		
		try {
			if (flag)
				jsonData = JsonCompress.unCompress(jsonData);
		} catch (IOException e) {
			Log.d(TAG, "方法getAssetList转换" + jsonData + "为unCompress时出错！");
		}

		// With no reply, the caller's content stands in; when that is empty too, nothing is
		// written.
		if (TextUtils.isEmpty(jsonData)) {
			if(TextUtils.isEmpty(jsonDataCatalog)) {
				return;
			} else {
				jsonData = jsonDataCatalog;
			}
		} 
		
		// rewrite the cached file when there was none or its content length changed
		if(TextUtils.isEmpty(jsonDataCatalog) && !TextUtils.isEmpty(jsonData)){
			FileUtil.deleteFile(catalogId);
			FileUtil.saveText(catalogId, jsonData);
		} else {
			// Only lengths are compared: 500 against 520 characters after trim rewrites the file,
			// a change that keeps the length does not, and after the fallback above both texts are
			// identical, so nothing is written.
			if(jsonDataCatalog.trim().length() != jsonData.trim().length()) {
				FileUtil.deleteFile(catalogId);
				FileUtil.saveText(catalogId, jsonData);
			}
		}
		
	}

	/**
	 * Writes the reply, before any decompression, to relateAsserts<resourceCode> under
	 * AppConfig2.sessionDirPath, then parses it; an empty reply writes nothing and returns null.
	 */
	public AssetListJson getRelateAssetList(String url, String userCode,
			String resourceCode) {
		AssetListJson assetListJson = null;
		mNewFileName = AppConfig2.sessionDirPath + File.separator
				+ "relateAsserts" + resourceCode;
		StringBuffer sb = flag ? urlbufzip : urlbuf;
		sb.append("&userCode=").append(userCode).append("&resourceCode=")
				.append(resourceCode);

		jsonData = NetUtil.requestEpg(url, sb.toString());

		if (!TextUtils.isEmpty(jsonData)) {
			FileUtil.saveText(mNewFileName, jsonData);
			try {
				if (flag)
					jsonData = JsonCompress.unCompress(jsonData);
			} catch (IOException e) {
				Log.d(TAG, "方法getAssetList转换" + jsonData + "为unCompress时出错！");
			}
			try {
				assetListJson = gson.fromJson(jsonData,
						new TypeToken<AssetListJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getAssetList转换" + jsonData
						+ "为AssetListJson时出错！");
				assetListJson = null;
			}
		}
		return assetListJson;
	}

	/**
	 * Paged request by package code with no file or cache involved; an empty reply or a parse
	 * failure gives null.
	 */
	public AssetListJson getAssetListByPackageCode(String url, int pageSize,
			int curPage, String resourceCode, String userCode) {
		AssetListJson assetListJson = null;
		StringBuffer sb = flag ? urlbufzip : urlbuf;
		sb.append("&pageSize=").append(pageSize).append("&curPage=")
				.append(curPage).append("&resourceCode=").append(resourceCode)
				.append("&userCode=").append(userCode);

		jsonData = NetUtil.requestEpg(url, sb.toString());

		if (!TextUtils.isEmpty(jsonData)) {

			try {
				if (flag)
					jsonData = JsonCompress.unCompress(jsonData);
			} catch (IOException e) {
				Log.d(TAG, "方法getAssetList转换" + jsonData + "为unCompress时出错！");
			}
			try {
				assetListJson = gson.fromJson(jsonData,
						new TypeToken<AssetListJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getAssetListByPackageCode转换" + jsonData
						+ "为AssetListJson时出错！");
				assetListJson = null;
			}
		}
		return assetListJson;
	}

	/**
	 * Reads teleplayinfor<resourceCode> under the session directory first. If gson returns null
	 * there without throwing, json stays non-empty, so no request is made and null is returned.
	 */
	public AssetListJson getAssetListByPackageCode(String url,
			String resourceCode, String userCode) {
		AssetListJson assetListJson = null;
		mNewFileName = AppConfig2.sessionDirPath + File.separator
				+ "teleplayinfor" + resourceCode;

		// The saved file takes priority: when it has content that parses, no request is made.
		String json = FileUtil.readText(mNewFileName);
		if (!TextUtils.isEmpty(json)) {
			// A malformed file is ignored and the data is fetched from the network below.
			try {
				assetListJson = gson.fromJson(json,
						new TypeToken<AssetListJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getAssetListByPackageCode转换" + json
						+ "为AssetListJson时出错！");
				json = null;
			}
		}
		if (TextUtils.isEmpty(json)) {
			StringBuffer sb = flag ? urlbufzip : urlbuf;
			sb.append("&resourceCode=").append(resourceCode)
					.append("&userCode=").append(userCode);
			// Creates its own data service from the application instance, which lets this path run
			// on objects built with the no-argument constructor; any existing mDataService is
			// replaced.
			mDataService = new LocalDataService(WifiConnectApplication.getInstance());
			jsonData = NetUtil.requestEpg(url, sb.toString());
			
			// The reply goes to the database under resourceCode before the emptiness check, so
			// empty replies are passed to addToDB too.
			mDataService.addToDB(resourceCode, jsonData);
			Log.i(TAG, "-->addToDB resourceCode-->" + resourceCode + "  jsonData-->" + jsonData);
			if (TextUtils.isEmpty(jsonData)) {
				return null;
			}

			// The file stores the text as received, before decompression.
			FileUtil.saveText(mNewFileName, jsonData);

			try {
				if (flag)
					jsonData = JsonCompress.unCompress(jsonData);
			} catch (IOException e) {
				Log.d(TAG, "方法getAssetList转换" + jsonData + "为unCompress时出错！");
			}
			try {
				assetListJson = gson.fromJson(jsonData,
						new TypeToken<AssetListJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getAssetListByPackageCode转换" + jsonData
						+ "为AssetListJson时出错！");
				assetListJson = null;
			}
		}
		return assetListJson;
	}


	/**
	 * Sends urlbuf unchanged and parses the reply into KeyWordJson.
	 */
	public KeyWordJson getKeyWord(String url) {
		KeyWordJson keyWordJson = null;
		jsonData = NetUtil.requestEpg(url, urlbuf.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				keyWordJson = gson.fromJson(jsonData,
						new TypeToken<KeyWordJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getKeyWord转换" + jsonData + "为KeyWordJson时出错！");
				keyWordJson = null;
			}
		}
		return keyWordJson;
	}

	/**
	 * Parses the reply as AssetListJson and converts it with tanrsferJson. A parse failure passes
	 * null, which yields an empty ResourceJson, so only an empty reply returns null.
	 */
	public ResourceJson queryAssetListbak(String url, int pageSize,
			int curPage, String keyWord, String userCode, int queryType,
			int orderType) {
		ResourceJson resourceXmlInfo = null;
		AssetListJson assetListJson = null;
		StringBuffer sb = urlbuf;
		sb.append("&pageSize=").append(pageSize).append("&curPage=")
				.append(curPage).append("&keyWord=").append(keyWord)
				.append("&userCode=").append(userCode).append("&queryType=")
				.append(queryType).append("&orderType=").append(orderType);

		jsonData = NetUtil.requestEpg(url, sb.toString());

		if (!TextUtils.isEmpty(jsonData)) {
			try {
				assetListJson = gson.fromJson(jsonData,
						new TypeToken<AssetListJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法queryAssetList转换" + jsonData
						+ "为ResourceJson时出错！");
				assetListJson = null;
			}
			resourceXmlInfo = tanrsferJson(assetListJson);
		}
		return resourceXmlInfo;
	}

	/**
	 * Copies ret and builds one Resource per AssetListInfo: info.getType() fills both resourceType
	 * and type, a missing code or name becomes "", and only the first poster's localPath is kept,
	 * e.g. three posters give one Poster and none give an empty list. Null input leaves ret and
	 * datas unset.
	 */
	private ResourceJson tanrsferJson(AssetListJson assetListJson) {
		ResourceJson resourceXmlInfo = new ResourceJson();
		Resource entity;
		Poster newPoster;
		ArrayList<Resource> mList = new ArrayList<Resource>();
		if (assetListJson != null) {
			resourceXmlInfo.setRet(assetListJson.getRet());
			for (AssetListInfo info : assetListJson.getAssetList()) {
				entity = new Resource();
				entity.setResourceType(info.getType());
				entity.setResourceCode(assertNullObect(info.getResourceCode()));
				entity.setType(info.getType());
				entity.setResourceName(assertNullObect(info.getAssetName()));
				ArrayList<Poster> posterList = new ArrayList<Poster>();
				newPoster = new Poster();
				ArrayList<Poster> oldPoster = info.getPosterInfo();
				if (oldPoster != null && oldPoster.size() > 0) {
					newPoster.setLocalPath(assertNullObect(oldPoster.get(0)
							.getLocalPath()));
					posterList.add(newPoster);
				}
				entity.setPosters(posterList);
				mList.add(entity);
			}

			resourceXmlInfo.setDatas(mList);
		}
		return resourceXmlInfo;
	}
	
	/**
	 * Maps null to the empty string and returns any other value unchanged.
	 */
	private static String assertNullObect(String obj) {
		String result = "";
		if(obj == null) {
			return result;
		}
		return obj;
	}

	/**
	 * Sends only name and keyWord, in a fresh query beginning with "?", to the search service
	 * instead of the EPG server, and returns the result member of SearchJson. Any failure, a null
	 * SearchJson included, is logged and gives null.
	 */
	public SearchResourceJson queryAssetList(String url, int pageSize, int curPage,
			String keyWord, String name, int queryType, int orderType) {
		SearchJson searchJson = null;
		SearchResourceJson searchResourceJson = null;
		StringBuffer sb = new StringBuffer();
		sb.append("?name=").append(name).append("&keyWord=").append(keyWord);
		jsonData = NetUtil.requestSearch(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				Log.i(TAG, "jsonData-->" + jsonData);				
				searchJson = gson.fromJson(jsonData, SearchJson.class);
				
				searchResourceJson = searchJson.getResult();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "方法queryAssetList转换" + jsonData + "为ResourceJson时出错！");
			}
		}
		return searchResourceJson;
	}

	/**
	 * Uses the fixed strings "4" for queryType and "1" for assetType and sends appName as
	 * originName, then converts the reply through tanrsferJson as queryAssetListbak does.
	 */
	public ResourceJson getAssetList(String url, int pageSize, int curPage,
			String userCode, String catalogId, String appName) {
		ResourceJson resourceXmlInfo = null;
		AssetListJson assetListJson = null;
		StringBuffer sb = urlbuf;
		String queryType = 4 + "";
		String assetType = 1 + "";
		sb.append("&pageSize=").append(pageSize).append("&curPage=")
				.append(curPage).append("&catalogId=").append(catalogId)
				.append("&userCode=").append(userCode).append("&queryType=")
				.append(queryType).append("&assetType=").append(assetType)
				.append("&originName=").append(appName);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				assetListJson = gson.fromJson(jsonData,
						new TypeToken<AssetListJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法queryAssetList转换" + jsonData
						+ "为ResourceJson时出错！");
				assetListJson = null;
			}
			resourceXmlInfo = tanrsferJson(assetListJson);
		}
		return resourceXmlInfo;
	}

	/**
	 * Same query as the overload above, but the reply is parsed straight into ResourceJson with no
	 * conversion.
	 */
	public ResourceJson getAssetListbak(String url, int pageSize, int curPage,
			String userCode, String catalogId, String appName) {
		ResourceJson resourceJson = null;
		StringBuffer sb = urlbuf;
		String queryType = 4 + "";
		String assetType = 1 + "";
		sb.append("&pageSize=").append(pageSize).append("&curPage=")
				.append(curPage).append("&catalogId=").append(catalogId)
				.append("&userCode=").append(userCode).append("&queryType=")
				.append(queryType).append("&assetType=").append(assetType)
				.append("&originName=").append(appName);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				resourceJson = gson.fromJson(jsonData,
						new TypeToken<ResourceJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法queryAssetList转换" + jsonData
						+ "为ResourceJson时出错！");
				resourceJson = null;
			}
		}
		return resourceJson;
	}

	/**
	 * Unlike the requestEpg methods, this joins ServerAddressData.EPG_URL, the path in url and the
	 * query into one address and fetches it with requestWithImei.
	 */
	public AssetDetailJson getAssetDetail(String url, String resouceCode,
			String userCode) {
		AssetDetailJson assertDetailJson = null;
		StringBuffer sb = urlbuf;
		sb.append("&resourceCode=").append(resouceCode).append("&userCode=")
				.append(userCode);
		String completeUrl = ServerAddressData.EPG_URL + url + sb.toString();
		jsonData = NetUtil.requestWithImei(completeUrl);
		if (!TextUtils.isEmpty(jsonData)) {
			Log.i(TAG, "program detail download json data complete of" + completeUrl);
			try {
				assertDetailJson = gson.fromJson(jsonData,
						new TypeToken<AssetDetailJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getAssetDetail转换" + jsonData
						+ "为AssetDetailJson时出错！");
				assertDetailJson = null;
			}
		}
		return assertDetailJson;
	}

	/**
	 * Sends programId and parses the reply into the plain BaseJsonBean.
	 */
	public BaseJsonBean addProgramCount(String url, int programId) {
		BaseJsonBean addProgramCountJson = null;

		StringBuffer sb = urlbuf;
		sb.append("&programId=").append(programId);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				addProgramCountJson = gson.fromJson(jsonData,
						new TypeToken<BaseJsonBean>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法addProgramCount转换" + jsonData
						+ "为BaseJsonBean时出错！");
				addProgramCountJson = null;
			}
		}
		return addProgramCountJson;
	}

	/**
	 * Builds a fresh query, not urlbuf, with version V001, resolution 350*445 and urlType 3.
	 * terminalType is 2, or 5 when position is 2, and position is also sent as playType; for
	 * position 2 the query begins "?version=V001&terminalType=5&resolution=350*445&resourceCode=".
	 * No userCode is sent.
	 */
	public PlayUrlBin getPlayURL(String url, String resouceCode, String initPcodeList,
			String initContentCode, String initTime, int position, int delay,
			int shifttime, int shiftend, int timecode, int isError,
			String assetId, String providerId) {
		PlayUrlBin playURLJson = null;
		int terminalType = 2;
		if (position == 2) {
			terminalType = 5;
		}

		StringBuffer sb = new StringBuffer();
		String version = "V001";
		String resolution = "350*445";
		int urlType = 3;
		sb.append("?version=").append(version).append("&terminalType=")
				.append(terminalType).append("&resolution=")
				.append(resolution);
		sb.append("&resourceCode=").append(resouceCode).append("&playType=")
				.append(position).append("&delay=").append(delay)
				.append("&shifttime=").append(shifttime).append("&shiftend=")
				.append(shiftend).append("&timecode=").append(timecode)
				.append("&assetID=").append(assetId).append("&providerID=")
				.append(providerId).append("&urlType=").append(urlType);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		} else {
			try {
				playURLJson = gson.fromJson(jsonData,
						new TypeToken<PlayUrlBin>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法getPlayURL转换" + jsonData + "为PlayURLJson时出错！");
				playURLJson = null;
			}
		}

		return playURLJson;
	}

	/**
	 * Builds the same query as getPlayURL but with terminalType fixed at 3 and developInfo sent as
	 * userCode; the reply is parsed with AllPlayURLJson.class instead of a TypeToken.
	 */
	public AllPlayURLJson getAllPlayURL(String url, String resouceCode, String initPcodeList,
			String developInfo, String initTime, int position, int delay,
			int shifttime, int shiftend, int timecode, int isError,
			String assetId, String providerId) {
		AllPlayURLJson playURLJson = null;
		int terminalType = 3;
		StringBuffer sb = new StringBuffer();
		String version = "V001";
		String resolution = "350*445";
		String userCode = developInfo;
		int urlType = 3;
		sb.append("?version=").append(version).append("&terminalType=")
				.append(terminalType).append("&resolution=")
				.append(resolution);
		sb.append("&resourceCode=").append(resouceCode).append("&userCode=")
				.append(userCode).append("&playType=").append(position)
				.append("&delay=").append(delay).append("&shifttime=")
				.append(shifttime).append("&shiftend=").append(shiftend)
				.append("&timecode=").append(timecode).append("&assetID=")
				.append(assetId).append("&providerID=").append(providerId)
				.append("&urlType=").append(urlType);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		} else {
			try {
				playURLJson = gson.fromJson(jsonData, AllPlayURLJson.class);
			} catch (Exception e) {
				Log.d(TAG, "方法getPlayURL转换" + jsonData + "为jsonData时出错！");
				playURLJson = null;
			}
		}

		return playURLJson;
	}

	/**
	 * Sends userCode and parses the reply into ClientVersionJson.
	 */
	public ClientVersionJson queryClientVersion(String url, String userCode) {
		ClientVersionJson clientVersionJson = null;

		StringBuffer sb = urlbuf;
		sb.append("&userCode=").append(userCode);

		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				clientVersionJson = gson.fromJson(jsonData,
						new TypeToken<ClientVersionJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法queryClientVersion转换" + jsonData
						+ "为ClientVersionJson时出错！");
				clientVersionJson = null;
			}
		}
		return clientVersionJson;
	}

	/**
	 * Sends keyWord and parses the reply into ClientVersionJson, the type queryClientVersion also
	 * uses, and logs failures under the queryClientVersion name.
	 */
	public ClientVersionJson getRelatedKeyWord(String url, String keyWord) {
		ClientVersionJson getRelatedKeyWordJson = null;
		StringBuffer sb = urlbuf;
		sb.append("&keyWord=").append(keyWord);
		jsonData = NetUtil.requestEpg(url, sb.toString());
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				getRelatedKeyWordJson = gson.fromJson(jsonData,
						new TypeToken<ClientVersionJson>() {
						}.getType());
			} catch (Exception e) {
				Log.d(TAG, "方法queryClientVersion转换" + jsonData
						+ "为ClientVersionJson时出错！");
				getRelatedKeyWordJson = null;
			}
		}
		return getRelatedKeyWordJson;
	}
}
