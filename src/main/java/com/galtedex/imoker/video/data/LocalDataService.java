/*
 * Keeps the video client's local SQLite records: playback history with resume positions and series
 * episodes, favourites, a catalog tree, JSON response caches keyed by URL, and per-URL download
 * rows in tables named by the caller. Each public method gets a database from the shared helper,
 * runs one query or write, and closes its cursor and database before returning, so no connection
 * is held between calls and callers need no call order. Lists come back newest first by descending
 * _id, and query rows are turned into BookMark, AssetListInfo or Catalog objects, with the stored
 * poster path wrapped as a one-element Poster list. refleshCacheList reads a URL's cached content
 * first and then decides between insert and update.
 */
package com.galtedex.imoker.video.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import unnamed.DbHelper;
import unnamed.LogUtil2;

/**
 * 本类主要用来处理点播数据库的相关操作，包括记录最近添加收藏，最近播放记录，以及与缓存数据相关的操作</br>
 */
public class LocalDataService {
	private static final String TAG = "LocalDataService";
	/**
	 * The only instance state; every method asks this helper for a fresh database handle and
	 * closes it itself.
	 */
	private DbHelper mDbHelper;
	
	/**
	 * 构造函数，创建本地数据库
	 * @param context
	 */
	public LocalDataService(Context context){
		mDbHelper = new DbHelper(context);
	}
	
	/**
	 * 清除播放历史的影片
	 */
	public void delHistory(String code) {
		LogUtil2.logDebug(TAG, "[delHistory]");
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		// Removes every history row with this resource code, whatever its package id; a code with
		// no rows deletes nothing.
		database.delete("history", "resource_code=?", new String[]{code});
		database.close();
	}
	
	/**
	 * 查询最近播放的影片，只查询一条数据
	 * @return BookMark 没有记录时返回null
	 */
	public BookMark queryRecentHistory(){
		// Filled only after a row is found; an empty table returns null instead of this object.
		BookMark recentHistory = new BookMark();
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		// The row with the highest _id counts as the most recent one; limit 1 means the loop below
		// runs at most once.
		Cursor cursor = database.rawQuery("select * from history order by _id desc limit 1", null);
		if (cursor == null) {
			database.close();
			return null;
		}
		
		LogUtil2.logDebug(TAG, "[queryRecentFavourite] cursor count:" + cursor.getCount());
		// An empty history yields null, so callers test for null rather than for an empty
		// BookMark.
		if (cursor.getCount() <= 0) {
			cursor.close();
			database.close();
			return null;
		}
		
		// Only resource code and poster are copied; name, type and package id stay unset on the
		// returned bookmark.
		while (cursor.moveToNext()) {
			String resourceCode = cursor.getString(cursor.getColumnIndex("resource_code"));
			recentHistory.setResourceCode(resourceCode);
			LogUtil2.logDebug(TAG, "[queryRecentHistory] resourceCode:" + resourceCode);
			String posterUrl = cursor.getString(cursor.getColumnIndex("poster_url"));
			// The single stored poster_url becomes the local path of a one-element Poster list,
			// matching the list shape the model setters take.
			ArrayList<Poster> posterInfo = new ArrayList<Poster>();
			Poster poster = new Poster();
			poster.setLocalPath(posterUrl);
			posterInfo.add(poster);
			LogUtil2.logDebug(TAG, "[queryRecentHistory] posterUrl:" + posterUrl);
			recentHistory.setPoster(posterInfo);
		}
		
		cursor.close();
		database.close();
		
		return recentHistory;
	}
	
	/**
	 * 查询所有播放过的历史记录
	 * @return 历史记录列表，没有记录时为空列表
	 */
	public ArrayList<BookMark> queryAllHistory(){
		LogUtil2.logDebug(TAG, "[queryAllHistory]");
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		
		// All columns, newest first; an empty table gives an empty list, never null.
		Cursor cursor =database.query("history", null, null, null, null, null, "_id DESC");
		ArrayList<BookMark> listHistory = new ArrayList<BookMark>();
		while(cursor.moveToNext()){
			BookMark history = new BookMark();
			
			String resourceCode = cursor.getString(cursor.getColumnIndex("resource_code"));
			history.setResourceCode(resourceCode);
			LogUtil2.logDebug(TAG, "[queryAllHistory] resourceCode:" + resourceCode);
			
			history.setResourcePackageId(cursor.getString(cursor.getColumnIndex("resource_package_id")));
			
			String posterUrl = cursor.getString(cursor.getColumnIndex("poster_url"));
			ArrayList<Poster> posterInfo = new ArrayList<Poster>();
			Poster poster = new Poster();
			poster.setLocalPath(posterUrl);
			posterInfo.add(poster);
			LogUtil2.logDebug(TAG, "[queryAllHistory] posterUrl:" + posterUrl);
			history.setPoster(posterInfo);
			
			history.setAssetName(cursor.getString(cursor.getColumnIndex("asset_name")));
			// Type 1 is written by addOrUpdatePlayedSeriesPart; other values come from the type
			// argument of addTimecode.
			history.setType(cursor.getInt(cursor.getColumnIndex("type")));
			
			listHistory.add(history);
		}
		
		cursor.close();
		database.close();
		
		return listHistory;
	}
	
	/**
	 * 查询最后播放的历史的名字
	 * 
	 * @return
	 */
	public String queryLastHistoryName() {
		LogUtil2.logDebug(TAG, "[queryLastHistoryName]");
		String lastHistoryName = null;
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		// Any exception is swallowed, so the result is whatever name was read before the failure,
		// or null.
		try {
			// Same newest-row query as queryRecentHistory, but only asset_name is read.
			Cursor cursor = database.rawQuery("select * from history order by _id desc limit 1", null);
			LogUtil2.logDebug(TAG, "[queryLastHistoryName] cursor :" + cursor);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					lastHistoryName = cursor.getString(cursor.getColumnIndex("asset_name"));
					LogUtil2.logDebug(TAG, "[queryLastHistoryName] name :" + lastHistoryName);
				}
				cursor.close();
			}
			database.close();
		} catch (Exception e) {
		}
		
		return lastHistoryName;
	}
	
	/**
	 * 按资源码和类型添加收藏
	 * @param resourceCode 资源码 type 类型
	 */
	public void addFavourite(String resourceCode, int type){
		// Only resource_code and type are written, so name, actor, poster and video_type are left
		// unset for rows created this way.
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("resource_code", resourceCode);
		cv.put("type", type);
		// There is no duplicate check: adding the same code twice gives two rows, isFavourite
		// still returns true, and delFavourite removes both.
		database.insert("favourite", null, cv);
		
		database.close();
	}
	
	/**
	 * 添加收藏，优先使用资源对象，为空时使用列表对象</br>
	 * @param assetInfo 资源对象 assetListInfo 待插入的收藏的列表对象
	 */
	public void addFavourite(AssetInfo assetInfo, AssetListInfo assetListInfo){
		LogUtil2.logDebug(TAG, "[addFavourite]");
		// assetInfo takes priority when both are given; if both are null, nothing is written.
		if (assetInfo != null) {
			String posterUrl = null;
			ArrayList<Poster> posterInfo = assetInfo.getPosterInfo();
			// A missing or empty poster list stores a null poster_url rather than skipping the
			// insert.
			if (posterInfo != null && posterInfo.size() > 0) {
				posterUrl = posterInfo.get(0).getLocalPath();
			}
			SQLiteDatabase database = mDbHelper.getWritableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("resource_code", assetInfo.getResourceCode());
			cv.put("asset_name", assetInfo.getAssetName());
			cv.put("leading_actor", assetInfo.getLeadingActor());
			cv.put("poster_url", posterUrl);
			cv.put("video_type", assetInfo.getVideoType());
			database.insert("favourite", null, cv);
			database.close();
		} else if (assetListInfo != null) {
			// The list-based branch writes the same five columns, taking the first poster's local
			// path as poster_url.
			String posterUrl = ((Poster) assetListInfo.getPosterInfo().get(0)).getLocalPath();
			SQLiteDatabase database = mDbHelper.getWritableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("resource_code", assetListInfo.getResourceCode());
			cv.put("asset_name", assetListInfo.getAssetName());
			cv.put("leading_actor", assetListInfo.getLeadingActor());
			cv.put("poster_url", posterUrl);
			cv.put("video_type", assetListInfo.getVideoType());
			database.insert("favourite", null, cv);
			database.close();
		}
	}
	
	public void delFavourite(String code) {
		LogUtil2.logDebug(TAG, "[delFavourite]");
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		// Deletes every favourite row with this code, including duplicates.
		database.delete("favourite", "resource_code=?", new String[]{code});
		database.close();
	}
	
	/**
	 * 查询最近添加的收藏的影片，只查询一条数据
	 * @return AssetListInfo 没有记录时返回null
	 */
	public AssetListInfo queryRecentFavourite(){
		LogUtil2.logDebug(TAG, "[queryRecentFavourite]");
		// Built up front and returned only when a row exists; an empty favourite table returns
		// null.
		AssetListInfo recentFav = new AssetListInfo();
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from favourite order by _id desc limit 1", null);
		if (cursor == null) {
			database.close();
			return null;
		}
		
		LogUtil2.logDebug(TAG, "[queryRecentFavourite] cursor count:" + cursor.getCount());
		if (cursor.getCount() <= 0) {
			cursor.close();
			database.close();
			return null;
		}
		
		while(cursor.moveToNext()){
			recentFav.setResourceCode(cursor.getString(cursor.getColumnIndex("resource_code")));
			recentFav.setAssetName(cursor.getString(cursor.getColumnIndex("asset_name")));
			recentFav.setLeadingActor(cursor.getString(cursor.getColumnIndex("leading_actor")));
			String posterUrl = cursor.getString(cursor.getColumnIndex("poster_url"));
			ArrayList<Poster> posterInfo = new ArrayList<Poster>();
			Poster poster = new Poster();
			poster.setLocalPath(posterUrl);
			posterInfo.add(poster);
			recentFav.setPosterInfo(posterInfo);
			// video_type is the column the object-based addFavourite fills; it is exposed through
			// setType on the result.
			int videoType = cursor.getInt(cursor.getColumnIndex("video_type"));
			recentFav.setType(videoType);
		}
		
		cursor.close();
		database.close();
		
		return recentFav;
	}
	
	/**
	 * 查询所有收藏的影片记录
	 * @return 收藏列表，没有记录时为空列表
	 */
	public ArrayList<AssetListInfo> queryAllFavourite(){
		LogUtil2.logDebug(TAG, "[queryAllFavourite]");
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		
		// Newest first; the shared converter reads every row and leaves the cursor open for this
		// method to close.
		Cursor cursor = database.query("favourite", null, null, null, null, null, "_id DESC");
		ArrayList<AssetListInfo> listFav = convertAssetListInfo(cursor);
		
		cursor.close();
		database.close();
		
		return listFav;
	}
	
	/**
	 * 只转换本类中对应查询字段的值
	 * 如果需要更多的的查询字段，单独查询
	 * @param cursor
	 * @return
	 */
	private ArrayList<AssetListInfo> convertAssetListInfo(Cursor cursor) {
		// Walks from the cursor's current position; a fresh cursor starts before the first row, so
		// all rows are converted in query order.
		ArrayList<AssetListInfo> listInfo = new ArrayList<AssetListInfo>();
		while (cursor.moveToNext()) {
			AssetListInfo ans = new AssetListInfo();
			ans.setResourceCode(cursor.getString(cursor.getColumnIndex("resource_code")));
			ans.setAssetName(cursor.getString(cursor.getColumnIndex("asset_name")));
			ans.setLeadingActor(cursor.getString(cursor.getColumnIndex("leading_actor")));
			String posterUrl = cursor.getString(cursor.getColumnIndex("poster_url"));
			ArrayList<Poster> posterInfo = new ArrayList<Poster>();
			Poster poster = new Poster();
			poster.setLocalPath(posterUrl);
			posterInfo.add(poster);
			ans.setPosterInfo(posterInfo);
			int videoType = cursor.getInt(cursor.getColumnIndex("video_type"));
			LogUtil2.logDebug(TAG, "[convertAssetListInfo] type : " + videoType);
			ans.setType(videoType);
			listInfo.add(ans);
		}
		
		return listInfo;
	}
	
	/***
	 * 按资源码添加收藏，类型为0
	 * @param code
	 */
	public void addFavourite(String code){
		// Delegates to the two-argument overload with type 0.
		addFavourite(code, 0);
	}
	
	/***
	 * 是否是收藏影片， true 是 false 否
	 * @param code
	 * @return 
	 */
	public boolean isFavourite(String code){
		boolean ret = false;
		
		// A null code returns false without opening the database.
		if (code != null) {
			SQLiteDatabase database = mDbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("select * from favourite where resource_code=?", new String[]{code});
			if (cursor != null) {
				// Any positive count counts, so duplicate favourite rows still report true.
				if (cursor.getCount() > 0) {
					ret = true;
				}
				
				cursor.close();
			}
			
			database.close();
		}
		LogUtil2.logDebug(TAG, "[isFavourite] ret : " + ret);
		return ret;
	}
	
	/**
	 * 用于播放点播或视频中添加播放历史，从而使播放历史记录播放位置的作用，
	 * 1.如果本地表文件中已有相同资源code且名称相同的影片，那么在此次插入时不做任何处理；
	 * 2.否则根据远端文件的package_id去查询本地表文件是否已存在当前影片的历史记录，如果有则移除掉，
	 * 再执行插入操作
	 * @param timecode 播放位置 resourceCode 资源码 packageId 打包ID posterUrl 海报地址
	 */
	public void addTimecode(int timecode, String resourceCode, String packageId, String posterUrl, String assetName, int type) {
		// Example: a history row already has code "A" and name "X"; calling with "A" and "X"
		// returns at once without changing record_time. Calling with "A", name "Y" and package "P"
		// deletes every row whose package is "P", then inserts a fresh row, while a row for "A"
		// under another package stays.
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		
		Cursor cursor =database.query("history", null, "resource_package_id" +"=?", new String[]{packageId}, null, null, null);
		Cursor cursor2 =database.query("history", null, "resource_code"+"=?", new String[]{resourceCode}, null, null, null);
		// Only the first row matching the resource code is compared, by exact asset_name equality.
		if (cursor2 != null && cursor2.moveToFirst()
				&& cursor2.getString(cursor2.getColumnIndex("asset_name")).equals(assetName)) {
			cursor.close();
			cursor2.close();
			database.close();
			return ;
		} else if (cursor != null) {
			if (cursor.getCount() > 0) {
				//如果已存在，则删掉
				database.delete("history", "resource_package_id" +"=?", new String[]{packageId});
			}
			
			ContentValues cv = new ContentValues();
			cv.put("record_time", timecode);
			cv.put("resource_code", resourceCode);
			cv.put("resource_package_id", packageId);
			cv.put("poster_url", posterUrl);
			cv.put("asset_name", assetName);
			cv.put("type", type);
			database.insert("history", null, cv);
		}
		
		cursor.close();
		cursor2.close();
		database.close();
	}
	
	/**
	 * 获取断点播放的时长
	 * @param resourceCode
	 * @return 如果没有开启过播放进度则返回-1
	 */
	public int getTimecode(String resourceCode) {
		// -1 is returned when no row matches or when the query fails.
		int timecode = -1;
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		try {
			Cursor cursor = database.rawQuery("select * from history where resource_code=?", new String[]{resourceCode});
			if (cursor != null) {
				// If several rows share the code, the last row the cursor visits supplies the
				// value.
				while (cursor.moveToNext()) {
					timecode = cursor.getInt(cursor.getColumnIndex("record_time"));
				}
				cursor.close();
			}
			database.close();
		} catch (Exception e) {
		}
		
		Log.d(TAG, "[getTimecode] timecode :" + timecode);
		return timecode;
	}
	
	public void setTimeCode(String resourceCode, int timecode){
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		// Updates every history row with this code; a code with no row changes nothing, since
		// nothing is inserted here.
		database.execSQL("update history set record_time = ? where resource_code = ?",
				new Object[]{timecode, resourceCode});
		database.close();
	}
	
	/**是否存有断点
	 * @param resourceCode
	 * @return
	 */
	public boolean isHaveTimecode(String resourceCode){
		boolean ret = false;
		
		if (resourceCode != null) {
			SQLiteDatabase database = mDbHelper.getReadableDatabase();
			// Same presence test as isFavourite but on history, so rows inserted only by
			// addOrUpdatePlayedSeriesPart also count.
			Cursor cursor = database.rawQuery("select * from history where resource_code=?", new String[]{resourceCode});
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ret = true;
				}
				
				cursor.close();
			}
			
			database.close();
		}
		Log.d(TAG, "[isHaveTimecode] ret :" + ret);
		return ret;
	}
	
	/**
	 * 根据资源码码查询系列剧上次播放到哪一集
	 * @param resourceCode
	 * @return
	 */
	public int getPlayedSeriesPart(String resourceCode){
		// 0 is returned for a null code and for a code with no history row.
		int part = 0;
		if(resourceCode == null){
			return part;
		}
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from history where resource_code=?", new String[]{resourceCode});
		if(cursor != null && cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				// The part of the first matching row is used when several share the code.
				part = cursor.getInt(cursor.getColumnIndex("part"));
				cursor.close();
			}
		}
		database.close();
		
		return part;
	}

	/**
	 * 添加或更新系列剧播放到哪一集
	 * @param resourceCode
	 * @param part
	 */
	public void addOrUpdatePlayedSeriesPart(String resourceCode, int part){
		if(resourceCode == null){
			return ;
		}
		
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		// The lookup and the update or insert run in one transaction; on an exception it is logged
		// and endTransaction without setTransactionSuccessful rolls the write back.
		database.beginTransaction();
		
		try{
			Cursor cursor = database.rawQuery("select * from history where resource_code=?", new String[]{resourceCode});
			
			ContentValues cv = new ContentValues();
			cv.put("part", part);
			// Also written on update, so an existing row's type becomes 1 even if addTimecode
			// stored another value.
			cv.put("type", 1); //1：系列剧
			if(cursor != null && cursor.getCount() > 0){
				//数据库已保存有数据则，更新数据
				if(cursor.getCount() > 0){
					String whereClause = "resource_code=?"; 
					String[] whereArgs = new String[]{resourceCode};
					// Updates every row with this code, setting the same part and type on each.
					database.update("history", cv, whereClause, whereArgs);
				}
				
				cursor.close();
			} else {
				if(cursor != null){
					cursor.close();
				}
				//数据库没有保存该系列剧的记录，需要插入新纪录
				cv.put("resource_code", resourceCode);
				
				// The new row carries only resource_code, part and type; record_time, poster and
				// name stay unset until addTimecode writes them.
				database.insert("history", null, cv);
			}
			
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			database.endTransaction();
			database.close();
		}
	}
	
	/**
	 * 刷新本地栏目数据
	 * @param catalog
	 * @return
	 */
	public boolean refleshCatalog(ArrayList<Catalog> catalog){
		boolean result = false;
		int len = 0;
		
		// A null or empty list returns false and leaves the existing catalog untouched, so an
		// empty list never clears the table.
		if(catalog != null&&(len = catalog.size())>0){
			SQLiteDatabase database = mDbHelper.getWritableDatabase();
			// One ContentValues is reused; each pass overwrites the same three keys, so no value
			// carries over between rows.
			ContentValues cv = new ContentValues();
			
			database.beginTransaction();
			try{
				//1. 先清空表里的所有数据
				database.delete("video_list_catalog", null, null);
				
				//2. 再插入本地数据
				for(int i=0; i < len; i++) {
					cv.put("_id", catalog.get(i).getColumnID());
					cv.put("parent_id", catalog.get(i).getParentID());
					cv.put("name", catalog.get(i).getAlias());
					
					// SQLiteDatabase.insert reports a failed row by returning -1 instead of
					// throwing, so such a row does not stop the loop or change the result.
					database.insert("video_list_catalog", null, cv);
				}
				
				database.setTransactionSuccessful();
				result = true;
			}catch(SQLException e){
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 获取栏目下的所有子栏目
	 * @param parentID 栏目ID
	 * @return
	 */
	public ArrayList<Catalog> getSubCatalogs(String parentID){
		// A null, empty or whitespace-only parent id returns null without opening the database.
		if(parentID != null && !parentID.trim().equals("")){
			Cursor cursor = null;
			
			ArrayList<Catalog> listCatalog = new ArrayList<Catalog>();
			SQLiteDatabase database = mDbHelper.getReadableDatabase();
			Catalog catalog = null;
			try{
				cursor = database.query("video_list_catalog", null, "parent_id = ?", 
						new String[]{parentID}, null, null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						catalog = new Catalog();
						catalog.setColumnID(cursor.getString(cursor.getColumnIndex("_id")));
						catalog.setParentID(cursor.getString(cursor.getColumnIndex("parent_id")));
						catalog.setAlias(cursor.getString(cursor.getColumnIndex("name")));
						
						listCatalog.add(catalog);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				// A query failure returns null; the finally block still closes the cursor and
				// database.
				return null;
			}finally {
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				database.close();
			}
			
			// No children also yields null rather than an empty list, so callers test for null in
			// both cases.
			return (listCatalog.size() > 0 ? listCatalog : null);
		}
		
		return null;
	}
	
	/**
	 * 当获取到远程结果集时，更新本地缓存
	 * @param url 地址
	 * @param json json数据
	 * @param curPage 当前页
	 * @param pageSize 分页大小
	 */
	public void refleshCacheList(String url, String json, String curPage, String pageSize) {
		//判断是否存在该url的记录
		String oldJson = getCacheList(url);
		// Null means no row for this URL, a blank URL or null stored content; addCacheList then
		// inserts, and it rejects a blank json.
		if (oldJson == null) {
			Log.e("tagckb","---refleshCacheList---addCacheList");
			addCacheList(url, json, curPage, pageSize);
		} else {
			// Both sides are trimmed, so a difference only in surrounding whitespace, such as
			// "{...}\n" against "{...}", causes no write.
			if (!json.trim().equals(oldJson.trim())) {
				// Updates content by URL; paging columns change only when the new values are not
				// blank.
				updateCacheList(url, json, curPage, pageSize);
				Log.e("tagckb","---refleshCacheList---updateCacheList");
			} else {
				//已存在相同数据，不做处理
			}
		}
	}
	
	/**
	 * 获取json缓存列表
	 * @param url
	 * @return
	 */
	public String getCacheList(String url) {
		// List responses live in cache_list, detail responses in cache_item, and both are read
		// through getCache.
		return getCache("cache_list", url);
	}
	
	/**
	 * 获取json缓存详情
	 * @param url
	 * @return
	 */
	public String getCacheItem(String url) {
		return getCache("cache_item", url);
	}
	
	/**
	 * 查找缓存数据
	 * @param tableName
	 * @param url
	 * @return
	 */
	public String getCache(String tableName, String url) {
	
		String json = null;
		Cursor cursor = null;
		// A blank table name or URL returns null without opening the database.
		if(tableName == null || tableName.trim().equals("") || url == null || url.trim().equals("")){
			return json;
		}
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		try{
			// Only the content column is selected; when several rows share a URL, the first one
			// the cursor returns is used.
			cursor = database.query(tableName, new String[]{"content"}, "url = ? ",
					new String[]{url}, null, null, null);
			if(cursor != null){
				if(cursor.moveToNext()){
					json = cursor.getString(cursor.getColumnIndex("content"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			
			database.close();
		}
		
		return json;
	}
	
	/**
	 * Generic reader: returns the column named by info from the caller's table for the row with
	 * this URL, or null.
	 */
	public String getGameInfo(String tableName, String url, String info) {
		String json = null;
		Cursor cursor = null;
		if(tableName == null || tableName.trim().equals("") || url == null || url.trim().equals("")){
			return json;
		}
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		try{
			// tableName and info become part of the statement text rather than bound arguments; an
			// unknown table or column raises an exception, which is caught here and turns into
			// null.
			cursor = database.query(tableName, new String[]{info}, "url = ? ", new String[]{url}, null, null, null);
			if(cursor != null){
				if(cursor.moveToNext()){
					json = cursor.getString(cursor.getColumnIndex(info));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			
			database.close();
		}
		
		return json;
	}
	
	public boolean updateGameInfo(String tableName, String url, String info, String value){
		// Stays true unless the update throws or matches no row.
		boolean result = true;
		
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		int ret = 0;
		ContentValues cv = new ContentValues();
		
		try{
			cv.put(info, value);
			ret = database.update(tableName, cv, "url = ?", new String[]{url});
		}catch(SQLException e){
			e.printStackTrace();
			result = false;
		} finally {
			database.close();
		}
		
		// Zero affected rows reports false, so a URL without a row counts as a failed update
		// rather than being inserted.
		if(ret <= 0){
			result = false;
		}
		
		return result;
	}
	
	public boolean addGameInfo(String tableName, String url, String downState, String appId, String packageName){
		boolean result = false;
		
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		long rowId = 0;
		
		try{
			cv.put("url", url);
			cv.put("down_state", downState);
			cv.put("app_id", appId);
			cv.put("package_name", packageName);
			// Writes the URL with download state, app id and package name as one new row, without
			// checking for an existing URL.
			rowId = database.insert(tableName, null, cv);
		}catch(SQLException e){
			e.printStackTrace();
		} finally {
			database.close();
		}
		
		// insert returns -1 on failure, so only a positive row id counts as success.
		if(rowId > 0){
			result = true;
		}
		
		return result;
	}
	
	public boolean removeGameInfo(String tableName, String url){
		boolean result = true;
		
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		int rowId = 0;
		
		try{
			// Deletes every row with this URL; the returned count decides the result.
			rowId = database.delete(tableName, "url=?", new String[]{url});
		}catch(SQLException e){
			e.printStackTrace();
			result = false;
		} finally {
			database.close();
		}
		
		// Matching no row reports false, the same as an exception.
		if(rowId <= 0){
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 是否存在记录
	 * @param tableName 表名
	 * @param column 列名
	 * @param value 值
	 * @return 
	 */
	public boolean isExist(String tableName, String column, String value){
		boolean result = false;
		
		Cursor cursor = null;
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		try{
			// column is placed into the selection text while value is bound as an argument; at
			// least one matching row makes the result true.
			cursor = database.query(tableName, null, column+" = ? ", new String[]{value}, 
					null, null, null);
			if(cursor != null){
				if(cursor.moveToNext()){
					result = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			
			database.close();
		}
		
		return result;
	}
	
	/**
	 * 添加json详情数据库
	 * @param url
	 * @param json
	 * @return
	 */
	public boolean addCacheItem(String url, String json){
		// Detail cache rows carry no paging values, so both paging arguments are null.
		return addCache("cache_item", url, json, null, null);
	}
	
	/**
	 * 增加json列表数据库记录
	 * @param url
	 * @param json
	 * @param curPage
	 * @param pageSize
	 * @return
	 */
	public boolean addCacheList(String url, String json, String curPage, String pageSize){
		return addCache("cache_list", url, json, curPage, pageSize);
	}

	/**
	 * 增加缓存数据库记录
	 * @param tableName 表名
	 * @param url
	 * @param json
	 * @param curPage 当前页
	 * @param pageSize 每页大小
	 * @return
	 */
	public boolean addCache(String tableName, String url, String json, String curPage, String pageSize){
		boolean result = false;
		
		// Any blank table name, URL or json returns false and writes nothing.
		if(tableName == null || tableName.trim().equals("") || url == null || url.trim().equals("") 
				|| json == null || json.trim().equals("")){
			return result;
		}
		
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		long rowId = 0;
		
		try{
			cv.put("url", url);
			cv.put("content", json);
			// Blank paging values are left out, leaving those columns unset instead of storing
			// empty strings.
			if(curPage != null && !curPage.trim().equals("")){
				cv.put("cur_page", curPage);
			}
			if(pageSize != null && !pageSize.trim().equals("")){
				cv.put("page_size", pageSize);
			}
			
			// No existing-URL check happens here; refleshCacheList performs it, so direct callers
			// can create duplicate URL rows, of which getCache returns the first.
			rowId = database.insert(tableName, null, cv);
		}catch(SQLException e){
			e.printStackTrace();
			return result;
		} finally {
			database.close();
		}
		
		if(rowId > 0){
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 更新json详情数据库记录
	 * @param url
	 * @param json
	 * @return
	 */
	public boolean updateCacheItem(String url, String json){
		// Detail updates pass null paging, so cur_page and page_size are not touched.
		return updateCache("cache_item", url, json, null, null);
	}
	
	/**
	 * 更新json列表数据库记录
	 * @param url
	 * @param json
	 * @param curPage
	 * @param pageSize
	 * @return
	 */
	public boolean updateCacheList(String url, String json, String curPage, String pageSize){
		return updateCache("cache_list", url, json, curPage, pageSize);
	}
	
	/**
	 * 更新缓存数据库记录
	 * @param tableName
	 * @param url
	 * @param json
	 * @param curPage
	 * @param pageSize
	 * @return
	 */
	public boolean updateCache(String tableName, String url, String json, String curPage, String pageSize){
		boolean result = true;
		
		// A blank table name, URL or json returns false without opening the database.
		if(tableName == null || tableName.trim().equals("") || url == null || url.trim().equals("") 
				|| json == null || json.trim().equals("")){
			return false;
		}
		
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		int ret = 0;
		ContentValues cv = new ContentValues();
		
		try{
			// The URL itself is only the match key and is not rewritten.
			cv.put("content", json);
			if(curPage != null && !curPage.trim().equals("")){
				cv.put("cur_page", curPage);
			}
			if(pageSize != null && !pageSize.trim().equals("")){
				cv.put("page_size", pageSize);
			}
			
			ret = database.update(tableName, cv, "url" + " = ?", new String[]{url});
		}catch(SQLException e){
			e.printStackTrace();
			result = false;
		} finally {
			database.close();
		}
		
		// An update that matches no row reports false even without an exception.
		if(ret <= 0){
			result = false;
		}
		
		return result;
	}

	/**
	 * Stores a poster path in cache_list under the given key, reusing the content column;
	 * queryJsonByUrl reads it back by the same key.
	 */
	public void addToDB(String udi, String posterPath) {
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("url", udi); // udi
		cv.put("content", posterPath);
		// Written as the string "2" in the type column of cache_list, alongside url and content.
		cv.put("type", "2");
		database.insert("cache_list", null, cv);
		
		database.close();
	}
	
	public String queryJsonByUrl(String url) {
		String json = null;
		Cursor cursor = null;
		
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		if(url == null || url.trim().equals("")){
			return json;
		}
		
		try{
			// Same lookup as getCache fixed to cache_list, returning the first matching row's
			// content or null.
			cursor = database.query("cache_list", new String[]{"content"}, "url = ? ",
					new String[]{url}, null, null, null);
			if(cursor != null){
				if(cursor.moveToNext()){
					json = cursor.getString(cursor.getColumnIndex("content"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			
			database.close();
		}
		
		return json;
	}
}
