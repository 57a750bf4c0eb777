/*
 * Exposes the black_prefixed_number table of the interception database through content URIs,
 * opening the database from the InterceptionDatabaseHelper singleton on every call. Queries read
 * either the whole table or the rows matching one number, while inserts and deletes each need
 * their own URI form and any other URI makes them throw. Each successful insert or delete notifies
 * observers of BLACK_PREFIXED_NUMBER_URI. Updates always throw.
 */
package com.android.dialer.oneplus.interception.database;

import app.dialer.core.log.DebugLog;
import com.ixlalor.dialer.interception.InterceptionDatabaseHelper;
import a.c.f.incall.InCallAppInitializer;
import app.dialer.util.text.StringUtils2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

public class OneplusInterceptionProvider extends ContentProvider {
    /**
     * The same authority is written out again inside BLACK_PREFIXED_NUMBER_URI, so changing one
     * means changing the other.
     */
    private static final String AUTHORITY = "com.ixlalor.dialer.interception.OneplusInterceptionProvider";
    private static final String BLACK_NUMBER = "black_prefixed_number";
    public static final Uri BLACK_PREFIXED_NUMBER_URI = Uri.parse("content://com.ixlalor.dialer.interception.OneplusInterceptionProvider/black_prefixed_number");
    private static final String TAG = "OneplusInterceptionProvider";
    /**
     * The codes 10, 20, 30 and 40 registered below are compared as bare numbers in query, insert
     * and delete, so the two places must stay in step.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "black_prefixed_number", 10);
        // The "#" wildcard matches only numeric segments, so a row lookup such as
        // black_prefixed_number/86 reaches query but one holding "+" does not.
        uriMatcher.addURI(AUTHORITY, "black_prefixed_number/#", 20);
        // The segment after insert/ is required but ignored, because insert takes its values only
        // from the ContentValues.
        uriMatcher.addURI(AUTHORITY, "black_prefixed_number/insert/*", 30);
        uriMatcher.addURI(AUTHORITY, "black_prefixed_number/delete/*", 40);
    }

    /**
     * Uses the application context from InCallAppInitializer rather than getContext(), so this
     * static method works without a provider instance.
     */
    public static void notifyUriChanged() {
        InCallAppInitializer.getAppContext().getApplicationContext().getContentResolver().notifyChange(BLACK_PREFIXED_NUMBER_URI, null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The caller's selection and selectionArgs are ignored, and only the value in the URI
        // picks the rows.
        if (uriMatcher.match(uri) == 40) {
            List pathSegments = uri.getPathSegments();
            if (pathSegments.size() == 3) {
                SQLiteDatabase writableDatabase = InterceptionDatabaseHelper.getInstance(getContext()).getWritableDatabase();
                String table = BLACK_NUMBER;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(table);
                stringBuilder.append(" = ? ");
                // The table and its matched column share the name black_prefixed_number. For
                // example, black_prefixed_number/delete/123 deletes rows whose value is "123"; a
                // prefix may hold non-digits such as "+".
                int delete = writableDatabase.delete(table, stringBuilder.toString(), new String[]{(String) pathSegments.get(2)});
                // A delete that matches nothing returns 0, logs a warning and sends no change
                // notification.
                if (delete > 0) {
                    DebugLog.info(TAG, "deleted succeeded");
                    notifyUriChanged();
                } else {
                    DebugLog.warn(TAG, "deleted failed!");
                }
                return delete;
            }
            throw new RuntimeException(StringUtils2.concat("This uri must not delete. uri =", uri));
        }
        throw new RuntimeException(StringUtils2.concat("This uri must not delete. uri =", uri));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (uriMatcher.match(uri) == 30) {
            List pathSegments = uri.getPathSegments();
            if (pathSegments.size() == 3) {
                long insert = InterceptionDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert(BLACK_NUMBER, null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure, and any value above 0 is taken as
                // the new row id.
                if (insert > 0) {
                    // For example, a row inserted with id 5 through black_prefixed_number/insert/x
                    // returns black_prefixed_number/insert/x/5.
                    Uri withAppendedPath = Uri.withAppendedPath(uri, String.valueOf(insert));
                    DebugLog.info(TAG, "insert succeeded");
                    notifyUriChanged();
                    return withAppendedPath;
                }
                DebugLog.warn(TAG, "insert failed!");
                return null;
            }
            throw new IllegalArgumentException(StringUtils2.concat("Malformed URI ", uri));
        }
        throw new RuntimeException(StringUtils2.concat("This uri must not insert. uri =", uri));
    }

    /**
     * Returns false and opens nothing here, because each operation gets the database from the
     * helper when it runs.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The message is built on every call but is thrown only when a numeric-row URI has the
        // wrong segment count.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Malformed URI ");
        stringBuilder.append(uri);
        String malformedUriMessage = stringBuilder.toString();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int match = uriMatcher.match(uri);
        // Code 10 queries the whole table with the caller's selection as given, code 20 also
        // filters on the number, and any other URI throws.
        if (match != 10) {
            if (match != 20) {
                StringBuilder unknownUriMessage = new StringBuilder();
                unknownUriMessage.append("UnKnown Uri = ");
                unknownUriMessage.append(uri);
                throw new RuntimeException(unknownUriMessage.toString());
            } else {
                queryBuilder.setTables(BLACK_NUMBER);
                List pathSegments = uri.getPathSegments();
                if (pathSegments.size() == 2) {
                    StringBuilder whereClause = new StringBuilder();
                    whereClause.append(BLACK_NUMBER);
                    whereClause.append(" = ?");
                    // SQLiteQueryBuilder joins this clause to the caller's selection with AND and
                    // puts it first, so its placeholder takes the first argument.
                    queryBuilder.appendWhere(whereClause.toString());
                    String[] uriArgs = new String[]{(String) pathSegments.get(1)};
                    // Put the number from the uri before the caller's selection arguments
                    if (uriArgs != null && uriArgs.length != 0) {
                        int selectionCount = 0;
                        if (selectionArgs != null) {
                            selectionCount = selectionArgs.length;
                        }
                        int length = uriArgs.length;
                        // For example, number 86 with caller arguments {"x"} gives {"86", "x"},
                        // and with null caller arguments it gives {"86"}.
                        String[] mergedArgs = new String[(selectionCount + length)];
                        System.arraycopy(uriArgs, 0, mergedArgs, 0, length);
                        if (selectionCount > 0) {
                            System.arraycopy(selectionArgs, 0, mergedArgs, length, selectionCount);
                        }
                        selectionArgs = mergedArgs;
                    }
                } else {
                    throw new IllegalArgumentException(malformedUriMessage);
                }
            }
        } else {
            queryBuilder.setTables(BLACK_NUMBER);
        }
        // Runs on the readable database with no grouping, having clause or limit.
        return queryBuilder.query(InterceptionDatabaseHelper.getInstance(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Throws for every URI, so rows change only through insert and delete.
        throw new RuntimeException(StringUtils2.concat("This uri must not update. uri =", uri));
    }
}
