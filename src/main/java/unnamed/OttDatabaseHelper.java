/*
 * Base helper for tables in the shared OTTplayer.db at version 1. A subclass gives its table name
 * and a column list ending in ')', and onCreate joins them into a create table if not exists
 * statement. onUpgrade drops the table and calls onCreate again. Every subclass opens the same
 * file, so SQLiteOpenHelper's automatic onCreate runs only for whichever helper creates it.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * OTT本地数据库存储统一类
 */
public abstract class OttDatabaseHelper extends SQLiteOpenHelper {

    /**
     * 构造方法
     *
     * @param context
     */
    public OttDatabaseHelper(Context context) {
        super(context, "OTTplayer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists " + getTableName() + " ("
                + getCreateTableSql();
        db.execSQL(sql);
        Log.d("", "SQLiteDatabase onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "drop table if exists" + getTableName();
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * 得到数据表名
     *
     * @return
     */
    protected abstract String getTableName();

    /**
     * 建表SQL语句
     *
     * @return
     */
    protected abstract String getCreateTableSql();
}
