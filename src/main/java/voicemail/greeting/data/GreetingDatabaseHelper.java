/*
 * Opens the greetings.db SQLite database at schema version 1 and, on first creation, builds the
 * vvm_greeting table, which holds one row per voicemail greeting with an autoincrement _id and a
 * phone_account_id column that GreetingLoader filters on. GreetingContract holds the content URI
 * for that table.
 */
package voicemail.greeting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class GreetingDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "greetings.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file, and calls
     * onUpgrade when the stored version is older.
     */
    private static final int VERSION = 1;

    public GreetingDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS makes this statement a no-op if the table is already there. label is the
        // only NOT NULL column, so an insert without a label fails.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS vvm_greeting"
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "subscription_component_name TEXT,"
            + "phone_account_id TEXT,"
            + "label TEXT NOT NULL,"
            + "greetingDate TEXT,"
            + "during INTEGER,"
            + "filePath TEXT,"
            + "greetingType TEXT,"
            + "isActive INTEGER,"
            + "mimiVersion INTEGER,"
            + "resourceUrl TEXT,"
            + "contentUri TEXT,"
            + "froms TEXT,"
            + "tos TEXT,"
            + "objectId TEXT"
            + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    public interface GreetingContract {
        Uri CONTENT_URI =
            Uri.parse("content://com.android.dialer.vvm.gretting/vvm_greeting");
    }
}
