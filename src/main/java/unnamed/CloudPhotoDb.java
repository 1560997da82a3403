/*
 * Caches response text per page in the cloud_photo_album table and reads it back by the same page,
 * user, app, type and file type values. savePhotoPage inserts one row per call, and
 * queryPhotoContent selects the content column with those five values as the filter. close()
 * releases the database handle, so open() has to run again before either method is used after a
 * close.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Caches cloud photo responses in "cloud_photo_album", keyed by page index, user, app, type and file type.
 * The constructor opens a writable database at once.
 */
public class CloudPhotoDb {
	
	private Context context;
	private DbHelper dbHelper;
	private SQLiteDatabase database;
	
	public CloudPhotoDb(Context context) {
		this.context = context;
		open();
	}
	
	/**
	 * 打开数据库
	 */
	public void open() {
		dbHelper = new DbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		database.close();
	}
	
	/**
	 * 保存响应内容
	 */
	public void savePhotoPage(String content, int pageIndex, int pageSize, String userId, int app, int type, int fileType) {
		ContentValues values = new ContentValues();
		values.put("cloud_photo_content", content);
		values.put("cloud_photo_cur_page", pageIndex);
		values.put("cloud_photo_page_size", pageSize);
		values.put("user_id", userId);
		values.put("app", app);
		values.put("type", type);
		values.put("file_type", fileType);
		// pageSize is written to the row but is not one of the values queryPhotoContent filters
		// on.
		database.insert("cloud_photo_album", null, values);
	}
	
	/**
	 * 根据所需页码查询继缓存中保存的响应
	 */
	public String queryPhotoContent(int pageIndex, String userId, int app, int type, int fileType) {
		String content = null;
		Cursor cursor = database.query("cloud_photo_album", new String[] {"cloud_photo_content"}, 
				"cloud_photo_cur_page = ? and user_id = ? and app = ? and type = ? and file_type = ?", 
				new String[] {String.valueOf(pageIndex), userId, String.valueOf(app), String.valueOf(type), String.valueOf(fileType)}, null, null, null);
		// When several rows match, the loop keeps the content of the last row the cursor returns;
		// when none match, content stays null and null is returned.
		while (cursor.moveToNext()) {
			content = cursor.getString(cursor.getColumnIndex("cloud_photo_content"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return content;
	}
	
	
}
