package app.calllog.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.core.contacts.search.t9.T9Initializer;

import contacts.standin.ContactsStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class T9SearcherTest {

    /** John Smith with the number 555-0100, in the Contacts stand-in. */
    public static void insertJohnSmith(ContentResolver resolver) {
        // Inserts a contact, then a raw contact with contact_id 1, then a phone data row with
        // raw_contact_id 1 and contact_id 1; the ids expect the contact to get id 1 in an empty
        // provider.
        ContentValues values = new ContentValues();
        values.put("display_name", "John Smith");
        values.put("lookup", "js");
        resolver.insert(Uri.parse("content://com.android.contacts/contacts"), values);
        values = new ContentValues();
        values.put("contact_id", 1);
        values.put("display_name", "John Smith");
        resolver.insert(Uri.parse("content://com.android.contacts/raw_contacts"), values);
        values = new ContentValues();
        values.put("raw_contact_id", 1);
        values.put("contact_id", 1);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", "555-0100");
        resolver.insert(Uri.parse("content://com.android.contacts/data"), values);
    }

    @Test
    public void contactTypedOnKeypadIsFound() throws Exception {
        // The app's start (of this test or an earlier one) built the index from no contacts.
        ReflectionHelpers.setStaticField(T9Initializer.class, "initialized", false);
        // Cleared before the provider and contact are set up, so the next search rebuilds the
        // index with John Smith in it.
        ReflectionHelpers.setStaticField(T9Database.class, "instance", null);
        Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts");
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        insertJohnSmith(resolver);

        // result[0] holds the cursor and result[1] the count; result[1] stays null until
        // onSearchResult runs, and that ends the poll below.
        final Object[] result = new Object[2];
        T9Searcher searcher = new T9Searcher(context);
        searcher.listener = new T9Search.T9Listener() {
            @Override
            public boolean isT9Enabled() {
                return false;
            }

            @Override
            public void onSearchResult(Cursor cursor, String searchString, int contactsCount) {
                result[0] = cursor;
                result[1] = contactsCount;
            }
        };
        // "Smith" on the keypad
        searcher.setQuery("76484");
        // At most 500 passes of 10 ms, each draining the main looper so a callback posted there is
        // delivered.
        for (int i = 0; i < 500 && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The count is 1 for the single contact, although the cursor holds 2 rows.
        assertEquals(1, result[1]);
        Cursor cursor = (Cursor) result[0];
        assertEquals(2, cursor.getCount());
        // The contact is at position 1, after one other row.
        cursor.moveToPosition(1);
        assertEquals("John Smith", cursor.getString(1));
        assertEquals("555-0100", cursor.getString(3));
        // Column 22 is 1 for this contact row, against the 3 that ContactListFragmentTest counts
        // as call-log rows.
        assertEquals(1, cursor.getInt(22));
        assertEquals(1, cursor.getInt(25));
        // Closed here because the test keeps the cursor it was handed.
        cursor.close();
    }
}
