/*
 * Creates and versions the app's SQLite database file imoker.db through SQLiteOpenHelper. onCreate
 * builds nine tables, covering history, favourites, connected Wi-Fi entries, cloud users, a media
 * catalog, a response cache, game downloads, cloud photos and channels. Every statement uses IF
 * NOT EXISTS, so it can rerun on an existing schema. On any version change, onUpgrade drops all
 * nine tables and calls onCreate, so stored rows are discarded, not migrated.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper
{
	public DbHelper(Context context)
	{
		// Version 11; raising this number makes the framework call onUpgrade on the next open,
		// which wipes every table.
		super(context,"imoker.db",null,11);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY, record_time text, resource_code " +
				"text, resource_package_id text, bookMark_date text, type INTEGER, poster_url text, asset_name text);");//历史表
		db.execSQL("CREATE TABLE IF NOT EXISTS favourite (_id INTEGER PRIMARY KEY, resource_code text, asset_name " +
				"" +
				"text, leading_actor text, poster_url text, video_type INTEGER);");//收藏表

		// LocalDatabase reads and writes this table, matching rows by device_name and ordering
		// them by connected_time.
		db.execSQL("CREATE TABLE IF NOT EXISTS connected_wifi_list (_id INTEGER PRIMARY KEY," +
				"device_name VARCHAR,wifi_name VARCHAR,device_type VARCHAR,connected_time LONG,connect_count INTEGER)");
		//连接过的wifi列表

		db.execSQL("CREATE TABLE IF NOT EXISTS cloud_user (" +
				"_id INTEGER PRIMARY KEY," +
				"user_name VARCHAR," +
				"user_password VARCHAR," +
				"useSize VARCHAR," +
				"spaceSize VARCHAR," +
				"real_id VARCHAR," +
				"is_login VARCHAR," +
				"email VARCHAR," +
				"nickname VARCHAR," +
				"sign VARCHAR," +
				"sex VARCHAR," +
				"birthday VARCHAR," +
				"defHeadPicID VARCHAR," +
				"defHeadPicURL VARCHAR," +
				"openId VARCHAR," +
				"userType VARCHAR," +
				"accessToken VARCHAR," +
				"phone VARCHAR," +
				"is_use VARCHAR)");

		// Here _id is a 10-character text key, not an integer row id.
		db.execSQL("CREATE TABLE IF NOT EXISTS video_list_catalog " +
				"(_id CHAR(10) PRIMARY KEY,parent_id CHAR(10),name NVARCHAR)");//本地媒体库目录
		// date_time fills itself with the insert time when no value is given.
		db.execSQL("CREATE TABLE IF NOT EXISTS cache_list (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"url VARCHAR," +
				"content TEXT," +
				"type CHAR(2)," +
				"md5 VARCHAR," +
				"date_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
				"cur_page VARCHAR," +
				"page_size VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS game_download_info(" +
				"_id INTEGER PRIMARY KEY," +
				"app_id VARCHAR," +
				"url VARCHAR," +
				"start_pos VARCHAR," +
				"end_pos VARCHAR," +
				"apk_path VARCHAR," +
				"package_name VARCHAR," +
				"complete_size VARCHAR," +
				"down_state VARCHAR," +
				"apk_state VARCHAR," +
				"total_size VARCHAR)");

		db.execSQL("CREATE TABLE IF NOT EXISTS cloud_photo_album (" +
				"_id INTEGER PRIMARY KEY, " +
				"user_id VARCHAR, " +
				"cloud_photo_url VARCHAR, " +
				"cloud_photo_content TEXT, " +
				"cloud_photo_cur_page INTEGER, " +
				"cloud_photo_page_size INTEGER, " +
				"app INTEGER, " +
				"type INTEGER, " +
				"file_type INTEGER);");

		db.execSQL("create table if not exists channellist_info (" +
				"_id integer  primary key autoincrement," +
				" id text," +
				"serviceName text," +
				"channelResourceCode text," +
				"videoType text)");//频道列表

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every table created in onCreate must also be dropped here, or IF NOT EXISTS would keep
		// its old definition.
		db.execSQL("DROP TABLE IF EXISTS history;");
		db.execSQL("DROP TABLE IF EXISTS favourite;");
		db.execSQL("DROP TABLE IF EXISTS connected_wifi_list;");
		db.execSQL("DROP TABLE IF EXISTS cloud_user;");
		db.execSQL("DROP TABLE IF EXISTS video_list_catalog;");
		db.execSQL("DROP TABLE IF EXISTS cache_list;");
		db.execSQL("DROP TABLE IF EXISTS game_download_info;");
		db.execSQL("DROP TABLE IF EXISTS cloud_photo_album;");
		db.execSQL("DROP TABLE IF EXISTS channellist_info;");
		onCreate(db);
	}
}
