/*
 * Read-only provider of play records. query returns every record from PlayRecordDB whatever the
 * uri, projection, selection or sort order; insert, update, delete and getType do nothing and
 * return 0 or null.
 */
package com.galtedex.imoker.video;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import unnamed.PlayRecordDB;

public class PlayRecordProvider extends ContentProvider {

    private PlayRecordDB playRecordDb = null;

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        // The database helper is created here, so query returns null only if this has not run.
        playRecordDb = new PlayRecordDB(getContext());
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (playRecordDb != null) {
            return playRecordDb.queryRecords();
        }
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
