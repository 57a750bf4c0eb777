// Stand-in for the RCS app's providers (its settings, contact capabilities and enriched call log), on SQLite.
package com.garvivan.rcs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** One table for each first path segment: settings, capability, enriched_call_log. */
public class RcsAppProvider extends ContentProvider {
    public static final String AUTHORITY = "com.garvivan.rcs.provider";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "rcs_app.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY, key TEXT UNIQUE, value TEXT)");
                db.execSQL("CREATE TABLE capability (_id INTEGER PRIMARY KEY, contact TEXT UNIQUE,"
                        + " ip_voice_call INTEGER, ip_video_call INTEGER, call_composer INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE enriched_call_log (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER,"
                        + " date INTEGER DEFAULT -1, subject TEXT, priority INTEGER, img_uri TEXT,"
                        + " location_lalo TEXT, location_title TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri),
                projection == null || projection.length == 0 ? null : projection, selection, args, null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int rows = helper.getWritableDatabase().update(table(uri), values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int rows = helper.getWritableDatabase().delete(table(uri), selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
