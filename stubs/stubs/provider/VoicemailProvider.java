// Stand-in for the system's voicemail provider (VoicemailContract, authority "com.android.voicemail"), on SQLite; register it in a test with Robolectric.setupContentProvider(VoicemailProvider.class, VoicemailContract.AUTHORITY).
package stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.VoicemailContract;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Tables voicemail (paths voicemail, voicemail/#; the audio of a row is a file opened through its
 * uri) and status (path status; one row per source package and account: an insert for a row that
 * exists updates it).
 */
public class VoicemailProvider extends ContentProvider {
    private static final int VOICEMAILS = 1, VOICEMAIL_ID = 2, STATUS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(VoicemailContract.AUTHORITY, "voicemail", VOICEMAILS);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "voicemail/#", VOICEMAIL_ID);
        MATCHER.addURI(VoicemailContract.AUTHORITY, "status", STATUS);
    }

    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE voicemail (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, source_package TEXT, source_data TEXT, is_read INTEGER DEFAULT 0,"
                        + " has_content INTEGER DEFAULT 0, mime_type TEXT, transcription TEXT,"
                        + " transcription_state INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0,"
                        + " is_omtp_voicemail INTEGER DEFAULT 0, subscription_component_name TEXT, subscription_id TEXT)");
                d.execSQL("CREATE TABLE status (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_package TEXT,"
                        + " phone_account_component_name TEXT, phone_account_id TEXT, configuration_state INTEGER,"
                        + " data_channel_state INTEGER, notification_channel_state INTEGER, quota_occupied INTEGER,"
                        + " quota_total INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case VOICEMAILS:
            case VOICEMAIL_ID:
                return "voicemail";
            case STATUS:
                return "status";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) != VOICEMAIL_ID) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    /**
     * Neither this method nor the others here check the caller's voicemail permissions, unlike the
     * system voicemail provider, which throws SecurityException for callers that lack them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) == STATUS) {
            String[] key = {values.getAsString("source_package"), values.getAsString("phone_account_component_name"),
                    values.getAsString("phone_account_id")};
            if (db.getWritableDatabase().update("status", values, "source_package=? AND phone_account_component_name=?"
                    + " AND phone_account_id=?", key) > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
                return uri;
            }
        }
        long id = db.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), "voicemail-" + ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, whereas the system voicemail provider reports the MIME
        // types from VoicemailContract for its voicemail and status URIs.
        return null;
    }
}
