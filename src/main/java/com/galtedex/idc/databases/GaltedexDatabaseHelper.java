/*
 * Builds an SQLite schema from statement lists that subclasses supply: creation runs every create
 * statement in array order, and any version upgrade runs every drop statement and then creates
 * again, so an upgrade discards the existing rows.
 */
package com.galtedex.idc.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类：子类给出建表和删表语句
 */
public abstract class GaltedexDatabaseHelper extends SQLiteOpenHelper {

	public GaltedexDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public abstract String[] getCreateTableString();

	public abstract String[] getDropTableString();

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : getCreateTableString()) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops run first so that onCreate's create statements don't meet tables that still
		// exist.
		for (String sql : getDropTableString()) {
			db.execSQL(sql);
		}
		onCreate(db);
	}
}
