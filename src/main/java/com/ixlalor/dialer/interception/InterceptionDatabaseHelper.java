/*
 * Opens a SQLite database of blocked number prefixes, created at version 1 with one table whose
 * prefix column is unique and whose timestamp defaults to 0. getInstance hands out one shared
 * helper per process. onUpgrade only logs and leaves the schema unchanged, while onDowngrade drops
 * the table and builds it again, which loses its rows.
 */
package com.ixlalor.dialer.interception;

import app.dialer.core.log.DebugLog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InterceptionDatabaseHelper extends SQLiteOpenHelper {
    public static InterceptionDatabaseHelper instance;
    public static final Object instanceLock;

    static {
        String[] columns = {"_id", "black_prefixed_number", "timestamp"};
        instanceLock = new Object();
    }

    public InterceptionDatabaseHelper(Context context) {
        // Passing null for both the cursor factory and the error handler leaves the platform
        // defaults in place.
        super(context, "customized_interception.db", (SQLiteDatabase.CursorFactory) null, 1, null);
        DebugLog.info("OneplusInterceptionDatabaseHelper", "constructor");
    }

    public static InterceptionDatabaseHelper getInstance(Context context) {
        InterceptionDatabaseHelper interceptionDatabaseHelper;
        // The first caller's context builds the helper, and contexts passed on later calls are
        // ignored.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new InterceptionDatabaseHelper(context);
            }
            interceptionDatabaseHelper = instance;
        }
        return interceptionDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.info("OneplusInterceptionDatabaseHelper", "onCreate");
        createTable(db);
    }

    public final void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE black_prefixed_number(_id INTEGER PRIMARY KEY,black_prefixed_number TEXT,timestamp INT DEFAULT(0),  unique ( black_prefixed_number))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.info("OneplusInterceptionDatabaseHelper", "onUpgrade");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.warn("OneplusInterceptionDatabaseHelper", "onDowngrade");
        db.execSQL("DROP TABLE IF EXISTS black_prefixed_number;");
        createTable(db);
    }
}
