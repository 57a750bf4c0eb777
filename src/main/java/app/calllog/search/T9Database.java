/*
 * Keeps a process-wide SQLite index for dialpad search and rebuilds its contact rows from the
 * contacts provider. load() reads contacts and raw contacts into memory maps and turns each name
 * into keypad digit keys through SmartMatcher. It then replaces every result_type 1 row, in one
 * transaction, with one row per phone number, and notifies the registered listeners. The match
 * queries select by result type and a digit substring of the name keys or the normalized number,
 * with name hits first.
 */
package app.calllog.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.calllog.ui.keypad.SmartMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dialpad search index: one row per phone number of a contact, with the keypad digits of the
 * names (initials as "jian", whole words as "part"), in the column order of T9Columns.PROJECTION.
 * Contact rows have result_type 1, yellow-page rows result_type 4.
 */
public class T9Database extends SQLiteOpenHelper {

    /** Told after each rebuild of the index, so open searches can run again. */
    public interface ContentModule {
        void onChange();
    }

    private static final String TABLE = "t9_search";
    private static T9Database instance;

    /**
     * Copy-on-write, so listeners may be added or removed while load() iterates them, even from
     * another thread.
     */
    public final List<ContentModule> contentListeners = new CopyOnWriteArrayList<>();
    private final Context context;

    private T9Database(Context context) {
        super(context, "dialer_t9.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create one helper; the application context keeps
     * the singleton from holding an Activity.
     */
    public static synchronized T9Database getInstance(Context context) {
        if (instance == null) {
            instance = new T9Database(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are declared without types, so they carry no SQLite affinity and values keep the
        // type they were inserted with.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (");
        String[] columns = T9Search.T9Columns.PROJECTION;
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(columns[i]);
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Rebuilds the contact rows from the contacts provider and tells the listeners. */
    public void load() {
        Map<Long, String[]> contacts = new HashMap<>();
        Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {"_id", "display_name", "photo_id", "lookup", "phonebook_label"}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                contacts.put(c.getLong(0), new String[] {c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4)});
            }
            c.close();
        }
        Map<Long, String[]> rawContacts = new HashMap<>();
        // Maps a contact id to the key pairs of each of its raw contacts, later joined into the
        // contact_t9_all_* columns.
        Map<Long, List<String[]>> allKeys = new HashMap<>();
        SmartMatcher matcher = new SmartMatcher();
        c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {"_id", "contact_id", "display_name", "account_type", "account_name"},
                "deleted = 0", null, null);
        if (c != null) {
            while (c.moveToNext()) {
                String[] keys = keys(matcher, c.getString(2));
                rawContacts.put(c.getLong(0), new String[] {c.getString(2), keys[0], keys[1], c.getString(3),
                        c.getString(4)});
                List<String[]> list = allKeys.get(c.getLong(1));
                if (list == null) {
                    list = new ArrayList<>();
                    allKeys.put(c.getLong(1), list);
                }
                list.add(keys);
            }
            c.close();
        }
        // The provider reads for contacts and raw contacts happen before the transaction; only the
        // delete and the inserts run inside it.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Only contact rows are dropped; yellow-page rows (result_type 4) survive a rebuild.
            db.delete(TABLE, "result_type = 1", null);
            c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {"_id", "contact_id", "raw_contact_id", "data1",
                            "preferred_phone_account_component_name", "preferred_phone_account_id"},
                    null, null, null);
            while (c != null && c.moveToNext()) {
                String[] contact = contacts.get(c.getLong(1));
                String[] raw = rawContacts.get(c.getLong(2));
                // A phone row whose contact or raw contact was not read, for example one with a
                // deleted raw contact, is skipped.
                if (contact == null || raw == null) {
                    continue;
                }
                String[] contactKeys = keys(matcher, contact[0]);
                StringBuilder jian = new StringBuilder();
                StringBuilder part = new StringBuilder();
                // Joins the keys of every raw contact of this contact with ';'. Raw contacts with
                // initials keys 52 and 53 give 52;53, and a match against either finds the row.
                for (String[] keys : allKeys.get(c.getLong(1))) {
                    jian.append(jian.length() == 0 ? "" : ";").append(keys[0]);
                    part.append(part.length() == 0 ? "" : ";").append(keys[1]);
                }
                ContentValues values = new ContentValues();
                values.put("_id", c.getLong(0));
                values.put("contact_display_name", contact[0]);
                values.put("photo_id", contact[1]);
                values.put("number", c.getString(3));
                values.put("phone_normalize_number", PhoneNumberUtils.normalizeNumber(c.getString(3)));
                values.put("contact_id", c.getLong(1));
                values.put("contact_lookup", contact[2]);
                values.put("account_type", raw[3]);
                values.put("account_name", raw[4]);
                values.put("raw_contact_id", c.getLong(2));
                values.put("raw_display_name", raw[0]);
                values.put("name_raw_contact_id", c.getLong(2));
                values.put("t9_jian", raw[1]);
                values.put("t9_part", raw[2]);
                values.put("contact_t9_jian", contactKeys[0]);
                values.put("contact_t9_part", contactKeys[1]);
                values.put("contact_t9_all_jian", jian.toString());
                values.put("contact_t9_all_part", part.toString());
                values.put("phonebook_label", contact[3]);
                values.put("result_type", 1);
                values.put("preferred_phone_account_component_name", c.getString(4));
                values.put("preferred_phone_account_id", c.getString(5));
                db.insert(TABLE, null, values);
            }
            if (c != null) {
                c.close();
            }
            // If any step throws, endTransaction rolls back, the old contact rows stay, and the
            // listeners are not told.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Listeners run after the transaction ends, on the thread that called load().
        for (ContentModule listener : contentListeners) {
            listener.onChange();
        }
    }

    private static String[] keys(SmartMatcher matcher, String name) {
        // A null or empty name yields two empty keys without calling the matcher.
        return TextUtils.isEmpty(name) ? new String[] {"", ""} : matcher.getPinyinKeys(name);
    }

    /**
     * Contact rows whose name digits (initials, or whole words typed without spaces) or number
     * hold the typed digits. position is 1 where the name matched, 0 where only the number did;
     * the rows of one contact stay together.
     */
    public Cursor getNameMatches(String query) {
        return match(1, query);
    }

    /** Yellow-page rows whose name digits or number hold the typed digits. */
    public Cursor getYuloreMatches(String query) {
        return match(4, query);
    }

    private Cursor match(int resultType, String query) {
        String[] columns = T9Search.T9Columns.PROJECTION;
        StringBuilder sql = new StringBuilder("SELECT ");
        // Every projection column but the last is selected as stored; the CASE expression fills
        // the last slot under the name position.
        for (int i = 0; i < columns.length - 1; i++) {
            sql.append(columns[i]).append(", ");
        }
        // Spaces are removed from the whole-word keys so that words typed without a gap match. For
        // example, a part value '22 53' becomes '2253', which holds '53'.
        String nameMatch = "(contact_t9_all_jian LIKE ?1 OR REPLACE(contact_t9_all_part, ' ', '') LIKE ?1)";
        // ?2 is bound as text, while the typeless column holds the integer inserted through
        // ContentValues, so the cast is needed for the comparison to match.
        sql.append("CASE WHEN ").append(nameMatch).append(" THEN 1 ELSE 0 END AS position FROM ").append(TABLE)
                .append(" WHERE result_type = CAST(?2 AS INTEGER) AND (").append(nameMatch)
                .append(" OR phone_normalize_number LIKE ?1)")
                .append(" ORDER BY position DESC, contact_display_name, contact_id");
        // The query is wrapped in % so it matches anywhere in the keys or the number. Ordering by
        // name and then contact_id keeps one contact's rows adjacent.
        return getReadableDatabase().rawQuery(sql.toString(),
                new String[] {"%" + query + "%", String.valueOf(resultType)});
    }

    /** The yellow-page rows for one number. */
    public Cursor queryNumber(String number) {
        // The number is normalized the same way phone_normalize_number was stored, so formatting
        // differences don't stop the match.
        return getReadableDatabase().query(TABLE, T9Search.T9Columns.PROJECTION.clone(),
                "result_type = 4 AND phone_normalize_number = ?",
                new String[] {PhoneNumberUtils.normalizeNumber(number)}, null, null, null);
    }
}
