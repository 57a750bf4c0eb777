package app.common.dialer.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

import java.util.ArrayList;
import java.util.List;

/** Queries the call log off the main thread, newest first, and hands the cursor to its listener. */
public class CallLogQueryHandler extends AsyncQueryHandler {
    public interface Listener {
        /** Returns false when it did not take the cursor, which is then closed. */
        boolean handleCallLogCursor(Cursor cursor);
    }

    /** The columns in the order that the car's call log list reads them by index. */
    public static final String[] PROJECTION = {Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE,
            Calls.COUNTRY_ISO, Calls.VOICEMAIL_URI, Calls.GEOCODED_LOCATION, Calls.CACHED_NAME,
            Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL, Calls.CACHED_LOOKUP_URI,
            Calls.CACHED_MATCHED_NUMBER, Calls.CACHED_NORMALIZED_NUMBER, Calls.CACHED_PHOTO_ID,
            Calls.CACHED_FORMATTED_NUMBER, Calls.IS_READ, Calls.NUMBER_PRESENTATION,
            Calls.PHONE_ACCOUNT_COMPONENT_NAME, Calls.PHONE_ACCOUNT_ID, Calls.FEATURES, Calls.DATA_USAGE,
            Calls.TRANSCRIPTION, Calls.CACHED_PHOTO_URI, Calls.POST_DIAL_DIGITS, Calls.VIA_NUMBER,
            // The call log's rows come from the call log itself (not a recognition source).
            "0 AS source_type", Calls.CACHED_PHOTO_URI};
    public static final int CACHED_NAME = 8;
    public static final int CACHED_LOOKUP_URI = 11;
    public static final int CACHED_PHOTO_ID = 14;
    public static final int CACHED_FORMATTED_NUMBER = 15;
    public static final int CACHED_PHOTO_URI = 23;
    /** The most rows that the list shows. */
    public static final int LIMIT = 500;
    private static final int QUERY_TOKEN = 1;

    public final Listener listener;
    public final int callType;

    public CallLogQueryHandler(Context context, ContentResolver resolver, Listener listener, int callType) {
        super(resolver);
        this.listener = listener;
        this.callType = callType;
    }

    /** Calls of the type (-1: all) newer than the date (-1: any); a running query is dropped. */
    public void startQuery(int type, long newerThan) {
        cancelOperation(QUERY_TOKEN);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (type > -1) {
            where.append(Calls.TYPE).append(" = ?");
            args.add(Integer.toString(type));
        }
        if (newerThan > 0) {
            where.append(where.length() > 0 ? " AND " : "").append(Calls.DATE).append(" > ?");
            args.add(Long.toString(newerThan));
        }
        Uri uri = Calls.CONTENT_URI.buildUpon().appendQueryParameter(Calls.LIMIT_PARAM_KEY, Integer.toString(LIMIT))
                .build();
        startQuery(QUERY_TOKEN, null, uri, PROJECTION, where.length() > 0 ? where.toString() : null,
                args.toArray(new String[0]), Calls.DEFAULT_SORT_ORDER);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (!listener.handleCallLogCursor(cursor) && cursor != null) {
            cursor.close();
        }
    }

    /** The rows that the list shows: all of them, from the first. */
    public static Cursor filterCursor(Cursor cursor) {
        cursor.moveToPosition(-1);
        return cursor;
    }
}
