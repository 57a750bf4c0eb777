// Stand-in for the system's CallLog provider (authority "call_log"), on SQLite; register it in a test with Robolectric.setupContentProvider(CallLogProvider.class, "call_log").
package stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Table calls with the columns of CallLog.Calls that this app reads, plus the vendor column
 * oneplus_yellow_page. Paths: calls, calls/#, calls/filter/NUMBER (rows of that number),
 * t9_oneplus_search/DIGITS (the latest row of each number whose digits hold the typed ones and that
 * no contact has) and transcript (the RTT messages of calls: rtt_text, type, call_date).
 */
public class CallLogProvider extends ContentProvider {
    private static final int CALLS = 1, CALL_ID = 2, FILTER = 3, T9 = 4, TRANSCRIPT = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /** The calls with transcript_count: the number of the call's RTT messages, the transcript rows of its date. */
    private static final String CALLS_VIEW = "(SELECT *, (SELECT COUNT(*) FROM transcript WHERE call_date = calls.date)"
            + " AS transcript_count FROM calls)";
    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL_ID);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/filter/*", FILTER);
        MATCHER.addURI(CallLog.AUTHORITY, "t9_oneplus_search/*", T9);
        MATCHER.addURI(CallLog.AUTHORITY, "transcript", TRANSCRIPT);
    }

    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        // A null name gives an in-memory database, so unlike the system provider, which keeps its
        // log in a file, each instance starts with an empty log that goes with it.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " normalized_number TEXT, formatted_number TEXT, post_dial_digits TEXT DEFAULT '',"
                        + " via_number TEXT DEFAULT '', presentation INTEGER DEFAULT 1, date INTEGER,"
                        + " duration INTEGER DEFAULT 0, data_usage INTEGER, type INTEGER, features INTEGER DEFAULT 0,"
                        + " subscription_component_name TEXT, subscription_id TEXT, phone_account_address TEXT,"
                        + " new INTEGER DEFAULT 1, is_read INTEGER DEFAULT 0, name TEXT, numbertype INTEGER,"
                        + " numberlabel TEXT, countryiso TEXT, geocoded_location TEXT, lookup_uri TEXT,"
                        + " matched_number TEXT, photo_id INTEGER DEFAULT 0, photo_uri TEXT, voicemail_uri TEXT,"
                        + " transcription TEXT, last_modified INTEGER DEFAULT 0,"
                        + " oneplus_yellow_page TEXT)");
                d.execSQL("CREATE TABLE transcript (_id INTEGER PRIMARY KEY AUTOINCREMENT, rtt_text TEXT,"
                        + " type INTEGER, call_date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * No permission is checked here, while the system provider requires READ_CALL_LOG of the
     * caller before it answers a query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(CALLS_VIEW);
        String groupBy = null;
        switch (MATCHER.match(uri)) {
            case CALLS:
                break;
            case CALL_ID:
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case FILTER:
                qb.appendWhere("PHONE_NUMBERS_EQUAL(number, ");
                qb.appendWhereEscapeString(uri.getLastPathSegment());
                qb.appendWhere(")");
                break;
            case T9:
                qb.setTables("(SELECT * FROM calls ORDER BY date)");
                List<String> numbers = strangersWithDigits(uri.getLastPathSegment());
                qb.appendWhere("number IN (" + String.join(",", Collections.nCopies(numbers.size(), "?")) + ")");
                numbers.addAll(selectionArgs == null ? Collections.emptyList() : Arrays.asList(selectionArgs));
                selectionArgs = numbers.toArray(new String[0]);
                groupBy = "number";
                break;
            case TRANSCRIPT:
                qb.setTables("transcript");
                sortOrder = sortOrder == null ? "_id" : sortOrder;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = qb.query(db.getReadableDatabase(), projection, selection, selectionArgs, groupBy,
                null, sortOrder == null ? "date DESC" : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), CallLog.CONTENT_URI);
        return c;
    }

    /** The numbers whose digits hold the typed ones and that the contacts don't know. */
    private List<String> strangersWithDigits(String digits) {
        List<String> numbers = new ArrayList<>();
        try (Cursor calls = db.getReadableDatabase().rawQuery("SELECT DISTINCT number FROM calls", null)) {
            while (calls.moveToNext()) {
                String number = calls.getString(0);
                if (number != null && PhoneNumberUtils.normalizeNumber(number).contains(digits) && !isContact(number)) {
                    numbers.add(number);
                }
            }
        }
        return numbers;
    }

    private boolean isContact(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor contact = getContext().getContentResolver().query(uri, new String[] {"_id"}, null, null, null)) {
            return contact != null && contact.getCount() > 0;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        boolean transcript = MATCHER.match(uri) == TRANSCRIPT;
        long id = db.getWritableDatabase().insert(transcript ? "transcript" : "calls", null, values);
        getContext().getContentResolver().notifyChange(CallLog.CONTENT_URI, null);
        return ContentUris.withAppendedId(transcript ? uri : CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.getWritableDatabase().update("calls", values, where(uri, selection), selectionArgs);
        // An update with oneplus_notify=false (the yellow page's names) tells no observer.
        if (!"false".equals(uri.getQueryParameter("oneplus_notify"))) {
            getContext().getContentResolver().notifyChange(CallLog.CONTENT_URI, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.getWritableDatabase().delete(MATCHER.match(uri) == TRANSCRIPT ? "transcript" : "calls",
                where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(CallLog.CONTENT_URI, null);
        return n;
    }

    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) != CALL_ID) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        // Any uri but calls/# gets the directory type, even one the matcher does not know, where
        // the system provider throws IllegalArgumentException.
        return MATCHER.match(uri) == CALL_ID ? CallLog.Calls.CONTENT_ITEM_TYPE : CallLog.Calls.CONTENT_TYPE;
    }
}
