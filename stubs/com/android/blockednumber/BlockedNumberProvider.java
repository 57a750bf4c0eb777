// Stand-in for the platform's blocked-numbers provider (authority com.android.blockednumber), on SQLite.
package com.android.blockednumber;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.telephony.PhoneNumberUtils;

/**
 * Unlike the platform provider, this stub checks no caller permission before reading or changing
 * the list.
 */
public class BlockedNumberProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "blockednumbers.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE blocked (_id INTEGER PRIMARY KEY, original_number TEXT NOT NULL UNIQUE, e164_number TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("blocked", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), BlockedNumbers.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String number = values.getAsString(BlockedNumbers.COLUMN_ORIGINAL_NUMBER);
        if (number == null || number.isEmpty()) {
            throw new IllegalArgumentException("Missing original_number");
        }
        // The e164_number column is stored only as the caller gives it, while the platform
        // provider fills it in from the original number.
        long id = helper.getWritableDatabase().insertWithOnConflict("blocked", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        getContext().getContentResolver().notifyChange(BlockedNumbers.CONTENT_URI, null);
        return id < 0 ? null : Uri.withAppendedPath(BlockedNumbers.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("blocked", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(BlockedNumbers.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update is not supported");
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI, while the platform provider gives the blocked-number
        // MIME types.
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case BlockedNumberContract.METHOD_IS_BLOCKED:
                result.putBoolean(BlockedNumberContract.RES_NUMBER_IS_BLOCKED, findId(arg) >= 0);
                break;
            case BlockedNumberContract.METHOD_UNBLOCK:
                long id = findId(arg);
                result.putInt(BlockedNumberContract.RES_NUM_ROWS_DELETED,
                        id < 0 ? 0 : delete(BlockedNumbers.CONTENT_URI, "_id = ?", new String[]{String.valueOf(id)}));
                break;
            case BlockedNumberContract.METHOD_CAN_CURRENT_USER_BLOCK_NUMBERS:
                // This stub always answers true, while the platform provider answers per user.
                result.putBoolean(BlockedNumberContract.RES_CAN_BLOCK_NUMBERS, true);
                break;
            default:
                throw new IllegalArgumentException("Unsupported method " + method);
        }
        return result;
    }

    /** Id of the row whose number matches, separators and formatting aside; -1 if none. */
    private long findId(String number) {
        try (Cursor cursor = helper.getReadableDatabase().query("blocked", new String[]{"_id", "original_number"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (PhoneNumberUtils.compare(cursor.getString(1), number)) {
                    return cursor.getLong(0);
                }
            }
        }
        return -1;
    }
}
