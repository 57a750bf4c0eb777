/*
 * A content provider that exposes the single SQLite table "vvm_greeting" through one URI pattern.
 * Each method matches the incoming URI first and throws IllegalArgumentException for anything
 * else. It then runs the matching query, insert, delete or update on the database from the helper.
 * Insert, delete and update notify observers of the given URI afterwards. The helper is only
 * created in onCreate, so every other call depends on that having run.
 */
package com.android.dialer.voicemail.settings.gretting.database;

import voicemail.greeting.data.GreetingDatabaseHelper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class GrettingProvider extends ContentProvider {

    public GreetingDatabaseHelper databaseHelper;
    /**
     * Only the path "vvm_greeting" under authority "com.android.dialer.vvm.gretting" maps to code
     * 1. Any other URI yields NO_MATCH (-1), which each method turns into an exception.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.android.dialer.vvm.gretting", "vvm_greeting", 1);
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new GreetingDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        switch (code) {
            case 1:
                // Grouping and having are left null, while the projection, selection and sort
                // order pass straight through from the caller.
                cursor = db.query("vvm_greeting", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = uriMatcher.match(uri);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        Uri itemUri = null;
        switch (code) {
            case 1:
                // With CONFLICT_IGNORE, a row that would break a table constraint is skipped and
                // -1 is returned instead of an exception being thrown.
                long rowId = db.insertWithOnConflict("vvm_greeting", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // A positive id becomes an item URI, so row 7 yields CONTENT_URI with "/7"
                // appended. Otherwise Uri.EMPTY signals that nothing was stored.
                if (rowId > 0) {
                    itemUri = ContentUris.withAppendedId(GreetingDatabaseHelper.GreetingContract.CONTENT_URI, rowId);
                } else {
                    itemUri = Uri.EMPTY;
                }
        }
        // Observers are notified even when the insert was ignored, and the false argument asks for
        // no sync to the network.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return itemUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // A null selection removes every row, and the count returned is the number of rows
        // actually deleted.
        int count = sqLiteDatabase.delete("vvm_greeting", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Only rows matching the selection receive the new values, while a null selection updates
        // the whole table.
        int count = sqLiteDatabase.update("vvm_greeting", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
