/*
 * Owns the SQLite database that stores play records, creating a table with a name, URI, break time
 * and total time per record, and returns its rows as a cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.TextView;

import com.galtedex.imoker.view.RecommandImageView;

public class PlayRecordDB extends SQLiteOpenHelper {

	public PlayRecordDB(Context context) {
		// Version 1; raising this number makes SQLiteOpenHelper call onUpgrade on existing
		// installs.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE record (media_name TEXT, media_uri TEXT, break_time INTEGER, total_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and builds it again, so every stored record is lost.
		db.execSQL("DROP TABLE IF EXISTS record");
		onCreate(db);
	}
	
	public Cursor queryRecords() {
		Cursor cursor;
		Log.d("PlayRecordDB", "query");
		// The cursor stays tied to this database, and the caller owns it and must close it.
		SQLiteDatabase db = this.getWritableDatabase();
		// All null arguments select every column and every row in no set order.
		cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	static final String DB_NAME = "player_record_db";
	static final String TABLE_NAME = "record";
	
	class PlayRecordViewHolder {
		TextView title;
		RecommandImageView poster;
	}
}
