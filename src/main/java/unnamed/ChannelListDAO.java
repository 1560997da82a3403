/*
 * Caches the live channel list in the channellist_info table of the shared database.
 * loadChannelsFromServer pages through ApiClient.fetchChannelPage for video types 0 and 1. It
 * saves each channel with saveChannel and also collects it in the list it returns. queryChannels
 * reads the rows back in insertion order, with the stored logo URL coming back as the item's url.
 * Each save and query opens the database through the shared database field and closes it before
 * returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道DAO
 */
public class ChannelListDAO extends OttDatabaseHelper {
	// 数据库实例对象
	private SQLiteDatabase database;

	// 实例化
	private static ChannelListDAO instance = null;
	
	// 频道信息字段
	private final String idColumn = "id";
	private final String serviceNameColumn = "serviceName";
	private final String channelResourceCodeColumn = "channelResourceCode";
	private final String videoTypeColumn = "videoType";
	private final String logoUrlColumn = "logoUrl";
	
	// 日志TAG
	private final String tagName="ChannelListDAO";
	
	/**
	 * 默认构造
	 * @param context
	 */
	public ChannelListDAO(Context context) {
		super(context);
		// onCreate is called by hand because SQLiteOpenHelper calls it only when the database file
		// is first made; its if not exists clause lets it run on every construction.
		super.onCreate(super.getWritableDatabase());
	}
	
	/**
	 * 实例化
	 * @param context
	 * @return
	 */
	public static ChannelListDAO getInstance(Context context) {
		// The first context passed is kept; later calls return that instance whatever context they
		// give.
		if (instance == null)
			instance = new ChannelListDAO(context);
		return instance;
	}
	
	/**
	 * 保存直播频道
	 */
	public void saveChannel(ListItem channel) {
		database = super.getWritableDatabase();
		ContentValues cv = new ContentValues();	// 实例化一个键值存储map
		
		// 保存台号
		cv.put(idColumn, channel.getIndex()); // 放置Int数据
		
		// 保存名称
		cv.put(serviceNameColumn, channel.getTitle());
		
		// 保存节目单标识
		cv.put(channelResourceCodeColumn, channel.getUdn());
		
		// 保存视频类型
		cv.put(videoTypeColumn, channel.getTotal());
		
		// 保存频道Logo地址
		List<LogoInfo> logoList = channel.getChildren();
		// Only the first logo is stored; a null or empty list leaves logoUrl null.
		if(logoList != null && logoList.size()>0){
			LogoInfo logoInfo = logoList.get(0);
			if(logoInfo != null) {
				cv.put(logoUrlColumn, logoInfo.getLogoUrl());
			}
		}
		database.insert(getTableName(), null, cv);
		database.close();
	}

	/**
	 * 查询直播频道
	 */
	public List<ListItem> queryChannels() {
		ArrayList<ListItem> lstChannel = new ArrayList<ListItem>();
		database = super.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from " +getTableName() + " order by _id", null);
		while (cursor.moveToNext()) {
			ListItem channel = new ListItem();
			// id is a text column; a null or non-numeric value makes Integer.valueOf throw, which
			// is not caught here, and videoType below is read the same way.
			channel.setIndex(Integer.valueOf(cursor.getString(cursor.getColumnIndex(idColumn))));
			channel.setTitle(cursor.getString(cursor.getColumnIndex(serviceNameColumn)));
			channel.setUdn(cursor.getString(cursor.getColumnIndex(channelResourceCodeColumn)));
			channel.setTotal(Integer.valueOf(cursor.getString(cursor.getColumnIndex(videoTypeColumn))));
			channel.setUrl(cursor.getString(cursor.getColumnIndex(logoUrlColumn)));
			lstChannel.add(channel);
		}
		cursor.close();
		database.close();
		return lstChannel;
	}

	@Override
	public String getTableName() {
		return "channellist_info";
	}

	@Override
	public String getCreateTableSql() {
		String sql = "_id integer  primary key autoincrement, " 
						+ "id text," 
						+ "serviceName text,"
						+ "channelResourceCode text,"
						+ "videoType text,"
				+ "logoUrl text)";
		return sql;
	}
	
	/**
	 * 从服务器加载直播频道
	 * 
	 * @return
	 */
	public List<ListItem> loadChannelsFromServer() {
		List<ListItem> lstChannelAll = new ArrayList<ListItem>();
		try {
			String[] liveTypes = new String[]{"0", "1"};
			List<ListItem> lstChannelTemp = null;
			ChannelInfo channelInfo = null;
			int p=1;
			for(int i=0; i < liveTypes.length; i++){
				// Clearing only empties the previous page's list; its items are already in
				// lstChannelAll.
				if(lstChannelTemp != null && lstChannelTemp.size() >0){
					p = 1;
					channelInfo = null;
					lstChannelTemp.clear();
				}	
				
				// Runs at least five times unless a page breaks out, and beyond five only while
				// pageCount >= p; a null reply keeps p and retries. With pageCount 8, pages 1 to 5
				// come on j 0 to 4, then pages 6 to 8, and the break at page 8 ends it.
				for(int j=0; j<5 || (channelInfo !=null && channelInfo.getPageCount() >= p); j++){
					channelInfo = new ApiClient().fetchChannelPage(ApiPaths.channelsPath, 0, 0, p, liveTypes[i], "0", "", "");
					if(channelInfo != null) {
						lstChannelTemp = channelInfo.getChannels();
						if(lstChannelTemp != null) {
							int size = lstChannelTemp.size();
							for(int index=0; index<size ; index++) {
								saveChannel(lstChannelTemp.get(index));
								lstChannelAll.add(lstChannelTemp.get(index));
							}	
						}
						if(p < channelInfo.getPageCount()) {
							p++;
						} else {
							break;
						}
					}
				}
			}	
			
		} catch (Exception ex) {
			// On any exception the channels gathered so far are still returned.
			Log.d(tagName, "直播数据初始化异常：" + ex.getMessage());
			ex.printStackTrace();
		}
		return lstChannelAll;
	}
}
