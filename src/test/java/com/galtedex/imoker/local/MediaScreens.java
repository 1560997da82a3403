/*
 * Test support shared by the media screens' tests. PhoneMediaStore answers the MediaStore URIs
 * from an in-memory SQLite database, and add() inserts a row through the application's
 * ContentResolver. open() takes each screen through its full start-up and remembers its
 * controller, and close() tears down every remembered screen. Tests register the provider before
 * calling add(), and call close() in their After methods so screens never carry over between
 * tests.
 */
package com.galtedex.imoker.local;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the media screens' tests share: the phone's media store, screens opened as the system opens them, and closed. */
public final class MediaScreens {
    /**
     * Static, and so shared by every test in the JVM; only close() empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private MediaScreens() {
    }

    /** The phone's MediaStore in SQLite: pictures, songs with their albums, and videos. */
    public static class PhoneMediaStore extends ContentProvider {
        private static final String FILE = "_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER";
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so its rows last only until shutdown().
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (" + FILE + ")");
            db.execSQL("CREATE TABLE audio (" + FILE + ", title_key TEXT, duration INTEGER, artist TEXT, album TEXT,"
                    + " album_id INTEGER)");
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art TEXT)");
            db.execSQL("CREATE TABLE video (" + FILE + ", duration INTEGER, artist TEXT, album TEXT, resolution TEXT)");
            return true;
        }

        /** external/images/media, external/audio/media, external/audio/albums[/id], external/video/media */
        private static String table(Uri uri) {
            // Picks the table from the path segments: external/images/media gives "images" from
            // segment 1, and external/audio/albums/3 gives "albums" from segment 2.
            return uri.getPathSegments().get(2).equals("albums") ? "albums" : uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A fourth segment is a row id, as in external/audio/albums/3, and it replaces any
            // selection given with _id=3.
            if (uri.getPathSegments().size() > 3) {
                selection = "_id=?";
                args = new String[] { uri.getLastPathSegment() };
            }
            return db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI; a failed insert appends -1.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public void shutdown() {
            db.close();
        }

        public String getType(Uri uri) { return null; }
        /**
         * A null selection deletes every row of the table.
         */
        public int delete(Uri uri, String selection, String[] args) { return db.delete(table(uri), selection, args); }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A row of the media store: column names and values in turn. */
    public static void add(Uri uri, Object... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            // Every value is stored as its string, which SQLite converts in INTEGER columns, so
            // 185000 is stored as a number; an odd number of arguments throws at columns[i + 1].
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /** The screen that the intent (or none) names, created, started and resumed; close() ends it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create and resume, and makes the window visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Pauses, stops and destroys the screens opened since the last call, the newest first. */
    public static void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }
}
