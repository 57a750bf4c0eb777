// Stand-in for the system Contacts provider (authority com.android.contacts), which Robolectric lacks.
package contacts.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts, raw contacts, data rows, accounts and the owner's profile on SQLite, with the columns the dialer
 * reads: queries by id and by name filter, phone lookup, the address book index extras, the records of
 * deleted raw contacts and updates of data rows. Tests and the start register it with Robolectric.setupContentProvider.
 */
public class ContactsStandInProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.contacts";

    private static final String CONTACT_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
            + " display_name_alt TEXT, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, lookup TEXT,"
            + " phonebook_label TEXT, phonebook_label_alt TEXT, sort_key TEXT, sort_key_alt TEXT,"
            + " has_phone_number INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1, starred INTEGER DEFAULT 0,"
            + " contact_presence INTEGER, contact_status TEXT, send_to_voicemail INTEGER DEFAULT 0,"
            + " is_user_profile INTEGER DEFAULT 0, snippet TEXT, times_contacted INTEGER DEFAULT 0, pinned INTEGER DEFAULT 0";

    /** Each raw contact of a contact (not deleted) with its account's id, "rawId/accountId;...". */
    private static final String ACCOUNT_IDS = "(SELECT group_concat(r._id || '/' || a._id, ';') FROM raw_contacts r"
            + " JOIN accounts a ON a.account_name = r.account_name AND a.account_type = r.account_type"
            + " WHERE r.contact_id = contacts._id AND r.deleted = 0) AS raw_contact_account_ids";

    private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_FILTER = 3, PROFILE = 4, RAW_CONTACTS = 5,
            DATA = 6, DATA_ID = 7, PHONE_LOOKUP = 8, PHONES = 9, ACCOUNTS = 10, FREQUENT = 11, MERGE = 12,
            DELETE_INFO = 13, DELETE_ITEMS = 14, RAW_CONTACT_ID = 15;

    /** Data rows with their contact's columns, as the Data view answers. */
    private static final String DATA_VIEW = "(SELECT data.*, contacts.display_name, contacts.lookup,"
            + " contacts.contact_presence, contacts.contact_status, contacts.send_to_voicemail"
            + " FROM data LEFT JOIN contacts ON contacts._id = data.contact_id) AS data";

    /** A phone row that the filter finds: its number holds the query's pattern, or its digits the query's digits (if any). */
    private static final String PHONE_FOUND = "mimetype = 'vnd.android.cursor.item/phone_v2' AND (data1 LIKE pattern"
            + " OR _id IN (SELECT data_id FROM phone_lookup WHERE digits <> '' AND normalized_number LIKE digits))";

    /** The columns of the merge queries (oneplus_merge_*): each data or raw contact row with its raw contact and contact. */
    private static final java.util.Map<String, String> MERGE_COLUMNS = new java.util.HashMap<>();

    static {
        for (String name : new String[] {"data_onepus_data1", "normalized_number", "normalized_name"}) {
            MERGE_COLUMNS.put(name, "data.data1");
        }
        MERGE_COLUMNS.put("data_onepus_raw_contact_id", "data.raw_contact_id");
        MERGE_COLUMNS.put("raw_contacts_onepus__id", "raw_contacts._id");
        MERGE_COLUMNS.put("raw_contacts_onepus_contact_id", "raw_contacts.contact_id");
        MERGE_COLUMNS.put("raw_contacts_onepus_display_name", "raw_contacts.display_name");
        MERGE_COLUMNS.put("name_raw_contact_onepus_display_name", "raw_contacts.display_name");
        MERGE_COLUMNS.put("raw_contacts_onepus_phonebook_label", "contacts.phonebook_label");
        MERGE_COLUMNS.put("photo_data_onepus__id", "contacts.photo_id");
    }
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT_ID);
        MATCHER.addURI(AUTHORITY, "contacts/filter/*", CONTACT_FILTER);
        MATCHER.addURI(AUTHORITY, "contacts/oneplus_filter/*", CONTACT_FILTER);
        MATCHER.addURI(AUTHORITY, "profile", PROFILE);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(AUTHORITY, "oneplus_accounts", ACCOUNTS);
        MATCHER.addURI(AUTHORITY, "contacts/oneplus_frequent", FREQUENT);
        MATCHER.addURI(AUTHORITY, "oneplus_delete_contacts_info", DELETE_INFO);
        MATCHER.addURI(AUTHORITY, "oneplus_delete_contacts_item", DELETE_ITEMS);
        for (String kind : new String[] {"name", "phone", "email", "raw_contacts"}) {
            MATCHER.addURI(AUTHORITY, "oneplus_merge_" + kind, MERGE);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (" + CONTACT_COLUMNS + ")");
                db.execSQL("CREATE TABLE profile (" + CONTACT_COLUMNS + ")");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, data_set TEXT, display_name TEXT, deleted INTEGER DEFAULT 0,"
                        + " dirty INTEGER DEFAULT 0, oneplus_delete_calling_package TEXT,"
                        + " oneplus_raw_contact_deleted_timestamp INTEGER)");
                db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, data_set TEXT, ungrouped_visible INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, data4 TEXT,"
                        + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
                        + " preferred_phone_account_component_name TEXT, preferred_phone_account_id TEXT,"
                        + " carrier_presence INTEGER DEFAULT 0)");
                // Each phone row's number as digits and its min-match key, kept by updatePhoneLookup.
                db.execSQL("CREATE TABLE phone_lookup (data_id INTEGER, raw_contact_id INTEGER,"
                        + " normalized_number TEXT, min_match TEXT)");
                // The provider's own records for the deletions screen: when it was created, at which version.
                db.execSQL("CREATE TABLE delete_info (key TEXT, value TEXT)");
                db.execSQL("INSERT INTO delete_info VALUES ('create_version', ?)",
                        new Object[] {System.currentTimeMillis() + "|1"});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(int match) {
        switch (match) {
            case CONTACTS:
            case CONTACT_ID:
            case CONTACT_FILTER:
                return "contacts";
            case PROFILE:
                return "profile";
            case RAW_CONTACTS:
                return "raw_contacts";
            case DATA:
            case DATA_ID:
            case PHONES:
                return "data";
            case ACCOUNTS:
                return "accounts";
            default:
                throw new IllegalArgumentException("Unknown uri: ");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        List<String> args = new ArrayList<>();
        if (match == FREQUENT) {
            return queryFrequent(db, projection, uri.getQueryParameter("limit"));
        }
        if (match == MERGE) {
            return queryMerge(db, uri.getLastPathSegment(), projection, selection, sortOrder);
        }
        if (match == DELETE_INFO) {
            return db.query("delete_info", new String[] {"key", "value"}, null, null, null, null, null);
        }
        if (match == DELETE_ITEMS) {
            // Each raw contact, kept or deleted, with its account's id.
            builder.setTables("(SELECT raw_contacts.*, accounts._id AS account_id FROM raw_contacts LEFT JOIN accounts"
                    + " ON accounts.account_name = raw_contacts.account_name AND accounts.account_type = raw_contacts.account_type)");
        } else if (match == PHONE_LOOKUP) {
            // Each contact with a number equal to the asked one (loosely, as the real lookup matches) and its type and label.
            builder.setTables("(SELECT contacts.*, data.data1 AS number, data.data2 AS type, data.data3 AS label,"
                    + " data.data4 AS normalized_number"
                    + " FROM contacts JOIN data ON data.contact_id = contacts._id"
                    + " WHERE data.mimetype = 'vnd.android.cursor.item/phone_v2')");
            builder.appendWhere("PHONE_NUMBERS_EQUAL(number, ?)");
            args.add(uri.getLastPathSegment());
        } else {
            builder.setTables(table(match).equals("data") ? DATA_VIEW : table(match));
            if (match == CONTACT_ID || match == DATA_ID) {
                builder.appendWhere("_id = ?");
                args.add(uri.getLastPathSegment());
            } else if (match == CONTACT_FILTER) {
                // Names or phone numbers holding the query, as the provider's filter finds them (a query of
                // digits and separators also by the number's digits); a number found is the row's snippet.
                builder.setTables("contacts, (SELECT ? AS pattern, ? AS digits)");
                builder.appendWhere("(display_name LIKE pattern OR display_name_alt LIKE pattern OR _id IN (SELECT contact_id"
                        + " FROM data WHERE " + PHONE_FOUND + "))");
                String query = uri.getLastPathSegment();
                args.add("%" + query + "%");
                args.add(query.matches("[-+()./ ]*[0-9][-+()./ 0-9]*")
                        ? "%" + android.telephony.PhoneNumberUtils.normalizeNumber(query) + "%" : "");
            } else if (match == PHONES) {
                builder.appendWhere("mimetype = 'vnd.android.cursor.item/phone_v2'");
            }
            String accountName = uri.getQueryParameter("account_name");
            if (accountName != null && (match == CONTACTS || match == CONTACT_FILTER)) {
                builder.appendWhere((args.isEmpty() ? "" : " AND ")
                        + "_id IN (SELECT contact_id FROM raw_contacts WHERE account_name = ? AND account_type = ?)");
                args.add(accountName);
                args.add(uri.getQueryParameter("account_type"));
            }
        }
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        String[] allArgs = args.toArray(new String[0]);
        if ((match == CONTACTS || match == CONTACT_FILTER) && sortOrder != null && sortOrder.startsWith("sort_key")) {
            // The "#" section last, as the provider sorts by its buckets before the sort key.
            sortOrder = (sortOrder.startsWith("sort_key_alt") ? "phonebook_label_alt" : "phonebook_label") + " = '#', " + sortOrder;
        }
        if (projection != null && (match == CONTACTS || match == CONTACT_ID || match == CONTACT_FILTER)) {
            projection = projection.clone();
            for (int i = 0; i < projection.length; i++) {
                if ("raw_contact_account_ids".equals(projection[i])) {
                    projection[i] = ACCOUNT_IDS;
                } else if (match == CONTACT_FILTER && "snippet".equals(projection[i])) {
                    projection[i] = "(SELECT data1 FROM data WHERE contact_id = contacts._id AND " + PHONE_FOUND + ") AS snippet";
                }
            }
        }
        Cursor cursor = builder.query(db, projection, selection, allArgs, null, null, sortOrder);
        if ((match == CONTACTS || match == CONTACT_FILTER)
                && "true".equals(uri.getQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX"))) {
            addIndexExtras(db, builder, selection, allArgs, sortOrder, cursor);
        }
        // Told at the root, where every change is told, as the host's cursors are.
        cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + AUTHORITY));
        return cursor;
    }

    /**
     * The phone numbers of the contacts contacted most, most first: data rows with their contact's
     * columns, each row with its data row's _id after the asked columns. A nameless column of the
     * projection reads as null.
     */
    private Cursor queryFrequent(SQLiteDatabase db, String[] projection, String limit) {
        String[] columns = java.util.Arrays.copyOf(projection, projection.length + 1);
        for (int i = 0; i < projection.length; i++) {
            columns[i] = columns[i].isEmpty() ? "NULL" : columns[i];
        }
        columns[projection.length] = "data._id AS _id";
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("data JOIN contacts ON data.contact_id = contacts._id");
        builder.appendWhere("mimetype = 'vnd.android.cursor.item/phone_v2' AND times_contacted > 0");
        Cursor cursor = builder.query(db, columns, null, null, null, null, "times_contacted DESC", limit);
        cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + AUTHORITY));
        return cursor;
    }

    /**
     * The rows that the merge check compares: the name, phone or email data rows (their value under
     * its normalized name, every name as a full name, name_type 0), or the raw contacts, each with
     * its raw contact's account and its contact's label and photo.
     */
    private Cursor queryMerge(SQLiteDatabase db, String path, String[] projection, String selection, String sortOrder) {
        String joins = " JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id";
        String[] args = {"vnd.android.cursor.item/" + (path.endsWith("name") ? "name" : path.endsWith("phone") ? "phone_v2" : "email_v2")};
        if (path.endsWith("raw_contacts")) {
            joins = "raw_contacts";
            args = null;
        } else {
            joins = "(SELECT *, 0 AS name_type FROM data WHERE mimetype = ?) AS data" + joins;
        }
        String[] columns = new String[projection.length];
        for (int i = 0; i < columns.length; i++) {
            String column = MERGE_COLUMNS.get(projection[i]);
            columns[i] = column == null ? projection[i] : column + " AS " + projection[i];
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(joins + " LEFT JOIN contacts ON contacts._id = raw_contacts.contact_id");
        return builder.query(db, columns, selection, args, null, null, sortOrder);
    }

    /** Section titles and row counts in list order, as the real provider hands them in extras. */
    private static void addIndexExtras(SQLiteDatabase db, SQLiteQueryBuilder builder, String selection,
            String[] args, String sortOrder, Cursor cursor) {
        boolean alt = sortOrder != null && sortOrder.contains("sort_key_alt");
        String label = alt ? "phonebook_label_alt" : "phonebook_label";
        Cursor sections = builder.query(db, new String[] {label, "COUNT(*)"}, selection, args, label, null,
                label + " = '#', MIN(" + (alt ? "sort_key_alt" : "sort_key") + ")");
        String[] titles = new String[sections.getCount()];
        int[] counts = new int[sections.getCount()];
        for (int i = 0; sections.moveToNext(); i++) {
            titles[i] = sections.getString(0);
            counts[i] = sections.getInt(1);
        }
        sections.close();
        Bundle extras = new Bundle();
        extras.putStringArray("android.provider.extra.ADDRESS_BOOK_INDEX_TITLES", titles);
        extras.putIntArray("android.provider.extra.ADDRESS_BOOK_INDEX_COUNTS", counts);
        ((AbstractCursor) cursor).setExtras(extras);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(MATCHER.match(uri)), null, values);
        updatePhoneLookup();
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == DATA_ID || match == CONTACT_ID) {
            selection = "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        int count = helper.getWritableDatabase().update(table(match), values, selection, selectionArgs);
        updatePhoneLookup();
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == DATA_ID || match == CONTACT_ID) {
            selection = "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] id = {uri.getLastPathSegment()};
        int count;
        if (match == RAW_CONTACT_ID) {
            count = markDeleted(db, "_id = ?", id);
            // Its contact goes with its last raw contact.
            db.delete("contacts", "_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?) AND NOT EXISTS"
                    + " (SELECT 1 FROM raw_contacts WHERE contact_id = contacts._id AND deleted = 0)", id);
        } else {
            count = db.delete(table(match), selection, selectionArgs);
            if (match == CONTACT_ID) {
                markDeleted(db, "contact_id = ?", id);
            }
        }
        updatePhoneLookup();
        notifyChange();
        return count;
    }

    /**
     * As the host, deleted raw contacts stay, marked deleted by whom and when (as the deletions screen reads them): by
     * the app, whose process the stand-in shares (Robolectric's resolver calls it directly, with no calling package);
     * rows deleted already keep their first deletion.
     */
    private int markDeleted(SQLiteDatabase db, String where, String[] id) {
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        deleted.put("oneplus_delete_calling_package", getContext().getPackageName());
        deleted.put("oneplus_raw_contact_deleted_timestamp", System.currentTimeMillis());
        return db.update("raw_contacts", deleted, "deleted = 0 AND " + where, id);
    }

    /** Refills phone_lookup from the phone rows: each number's digits and its min-match key. */
    private void updatePhoneLookup() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("phone_lookup", null, null);
        try (Cursor phones = db.query("data", new String[] {"_id", "raw_contact_id", "data1"},
                "mimetype = 'vnd.android.cursor.item/phone_v2'", null, null, null, null)) {
            while (phones.moveToNext()) {
                String digits = android.telephony.PhoneNumberUtils.normalizeNumber(phones.getString(2));
                db.execSQL("INSERT INTO phone_lookup VALUES (?, ?, ?, ?)", new Object[] {phones.getLong(0),
                        phones.getLong(1), digits, android.telephony.PhoneNumberUtils.toCallerIDMinMatch(digits)});
            }
        }
    }

    /**
     * Tells the change at the root, as the host does. A phone tells it also to the observers below the root,
     * Robolectric only to those at or above the uri told: so it is told too at the uris below the root that
     * the app watches (the contacts, and the contacted ones that the frequent list follows).
     */
    private void notifyChange() {
        Context context = getContext();
        for (String path : new String[] {"", "/contacts", "/contacts/oneplus_contacted"}) {
            context.getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + path), null);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
