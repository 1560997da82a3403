/*
 * Stores log message strings as rows of one SQLite table and hands them back oldest first for
 * upload. insertData appends rows in a transaction. getCursor returns the oldest batch only once
 * the row count reaches the Tactics send count. clearReportData and clearSurplusData then delete
 * that many rows starting from the lowest id. The Tactics object passed in supplies every count
 * threshold, so its values decide both batch size and trim size.
 */
package com.galtedex.idc.commit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtedex.idc.commit.util.LogEx;
import com.galtedex.idc.databases.GaltedexDatabaseHelper;
import com.galtedex.idc.tacticsManage.Tactics;

import java.util.ArrayList;

/**
 * 操作数据库
 */
public class LogDataBaseManager {
	private static final String DB_NAME = "log_collect.db";
	private Tactics mTactics;
	public  static final String TB_NAME="LOG_CENTER";
	public static final String ID="id";
	public static final String MESSAGE="message";
	public Context mContext;
	private static final int DB_VERSION = 1;
	public GaltedexDatabaseHelper dbHelper = null;

	/**
	 * AUTOINCREMENT makes ids grow with each insert, so ascending id order is insertion order,
	 * which both the batch query and the range delete rely on.
	 */
	private static final String[] create_Table_Array = new String[] { ("Create table "
			+ TB_NAME + "("
			+ ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ MESSAGE + " TEXT);")
	};
	private static final String[] drop_Table_Array = new String[]{

		("DROP TABLE IF EXISTS " + TB_NAME)
	};

	public LogDataBaseManager(Context ctx,Tactics mTactics) {
		this.mTactics=mTactics;
		this.mContext = ctx;
		// dbHelper is always null at this point because the field starts as null; the anonymous
		// helper subclass hands over the create and drop statements above.
		if (dbHelper == null)
			dbHelper =

			new GaltedexDatabaseHelper(mContext, DB_NAME, null, DB_VERSION) {

				public String[] getCreateTableString() {
					return create_Table_Array;
				}

				public String[] getDropTableString() {
					return drop_Table_Array;
				}

			};
	}

	/**
	 * 将数据插入数据库
	 * @param list 日志列表
	 * @param insertcount 插入数据库数量
	 */
	public void insertData(ArrayList<String> list,int insertcount) {
		// Returns without inserting anything when the list holds fewer than insertcount entries;
		// null entries among the first insertcount are skipped.
		if (list==null || list.size()<insertcount)
			return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The whole batch is one transaction: if an insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back every row of this call.
			db.beginTransaction();
			for (int i = 0; i < insertcount; i++) {
				String info = list.get(i);
				if (info != null) {
					ContentValues cv = new ContentValues();
					cv.put(LogDataBaseManager.MESSAGE, info);
					db.insert(LogDataBaseManager.TB_NAME, null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public Cursor getCursor() {
		Cursor cursor =null;
		// Returns null until at least getSendInfoMaxCount rows are stored, so a batch is only read
		// once a full one is available.
		if (getDBSaveCount()>=mTactics.getSendInfoMaxCount()) {
			cursor=getCursor(mTactics.getSendInfoMaxCount());
		}
		return cursor;
	}
	/**
	 * 获取要上传的数据
	 */
	public Cursor getCursor(int number) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// With number 50 this reads the 50 oldest rows; column 1 of each row holds the message.
		String sql="Select * from "+TB_NAME+" order by id asc  limit "+number;
		Cursor cursor=db.rawQuery(sql, null);
		return cursor;
	}
	/**
	 * 删除发送过的数据
	 */
	public void clearReportData() {
		clearData(mTactics.getSendInfoMaxCount());
	}
	/**
	 * 删除最早保存的数据
	 */
	public void clearSurplusData() {
		clearData(mTactics.getDelDataMaxCount());
	}

	private void clearData(int Number) {
		if (Number>0) {
			String sql = "Select min(id) from " + TB_NAME;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int MinId = cursor.getInt(0);
				LogEx.d("LogDataManager", "MinId = " + MinId);
				cursor.close();
				// Deletes by id range counted from the smallest id: with MinId 101 and Number 50,
				// ids up to 150 are removed, the same 50 rows getCursor(50) read when ids have no
				// gaps.
				int dataLength = MinId + Number - 1;
				LogEx.d("LogDataManager", "dataLength = " + dataLength);
				sql = "delete from " + TB_NAME + " where id <= " + dataLength;
				db.execSQL(sql);
			}
		}
	}

	/**
	 * Returns -1 when no cursor comes back, which is below any positive threshold.
	 */
	private int getDBSaveCount() {
		String sql = "Select count(*) from " + TB_NAME;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		int count = -1;
		if (cursor == null) {
			return count;
		}
		cursor.moveToFirst();
		count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * 数据库是否保存满了
	 */
	public boolean isDBSaveMax() {
		// Compared against the separate getDBMaxCount limit; the upload thread trims old rows when
		// this is true.
		return getDBSaveCount()>=mTactics.getDBMaxCount();
	}
}
