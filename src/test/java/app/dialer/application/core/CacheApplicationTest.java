/*
 * Registers ContactsStandInProvider under the real contacts authority and seeds one contact and
 * two settings. It then clears the static state that onCreate checks, so that onCreate runs its
 * full start. The test checks the cache's preferences and flags and the size of the dialpad index.
 * It adds a second contact and polls until the index has two rows, then waits for background work
 * to fill the carrier filter and yellow-page helper statics.
 */
package app.dialer.application.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import app.calllog.search.T9Database;
import app.core.contacts.search.t9.T9Initializer;
import app.dialer.cache.DialerDataCache;
import app.telecom.duo.DuoCarrierFilter;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import contacts.standin.ContactsStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app's start: the data cache reads its settings, builds the dialpad index and starts its background work. */
@RunWith(RobolectricTestRunner.class)
public class CacheApplicationTest {

    @Test
    public void startBuildsTheDialpadIndexAndTheCacheAndFollowsContactChanges() throws Exception {
        // Uses the real contacts authority, so the app's own queries and change observers reach
        // this provider.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts");
        CacheApplication app = (CacheApplication) RuntimeEnvironment.getApplication();
        addContact(app.getContentResolver(), 1, "John Smith", "555-0100");
        // Seeds the two values that the assertions expect to see as historyDialBack and t9Used.
        Settings.Global.putInt(app.getContentResolver(), "op_call_history_dial_back", 1);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("t9_used", true).commit();

        // Start again from no process-wide state, as a new process does.
        DialerDataCache.initialized = false;
        // These two statics are reset by reflection, unlike the fields around them that the test
        // assigns directly.
        ReflectionHelpers.setStaticField(T9Initializer.class, "initialized", false);
        ReflectionHelpers.setStaticField(T9Database.class, "instance", null);
        DuoCarrierFilter.instance = null;
        OPYuloreUtil.mOPYuloreHelper = null;
        // onCreate is called again by hand after the resets, so it sees the seeded contact and
        // settings.
        app.onCreate();

        assertNotNull(app.getDialerDataCache().preferences);
        assertTrue(DialerDataCache.t9Used);
        assertTrue(DialerDataCache.historyDialBack);
        // The row count for an empty search serves as the number of indexed contacts, here the one
        // seeded contact.
        assertEquals(1, indexedContacts(app));

        addContact(app.getContentResolver(), 2, "Ann Lee", "555-0101");
        // The index is expected to update on its own after the insert; up to 500 polls of 10 ms
        // give the update time to land.
        for (int i = 0; i < 500 && indexedContacts(app) < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, indexedContacts(app));

        // The background start runs through the vendor config lookup to the yellow pages.
        for (int i = 0; i < 500 && OPYuloreUtil.mOPYuloreHelper == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(DuoCarrierFilter.instance);
        assertNotNull(OPYuloreUtil.mOPYuloreHelper);
    }

    /**
     * Counts the rows that match an empty query and closes the cursor each time.
     */
    private static int indexedContacts(CacheApplication app) {
        try (Cursor cursor = T9Database.getInstance(app).getNameMatches("")) {
            return cursor.getCount();
        }
    }

    /**
     * Writes one contact into three tables. A contacts row and a raw_contacts row share the given
     * id, linked by contact_id, and a phone data row holding the number is linked by
     * raw_contact_id, so the contact has a number the index can use.
     */
    private static void addContact(ContentResolver resolver, long id, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("display_name", name);
        resolver.insert(Uri.parse("content://com.android.contacts/contacts"), values);
        values = new ContentValues();
        values.put("_id", id);
        values.put("contact_id", id);
        values.put("display_name", name);
        resolver.insert(Uri.parse("content://com.android.contacts/raw_contacts"), values);
        values = new ContentValues();
        values.put("raw_contact_id", id);
        values.put("contact_id", id);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", number);
        resolver.insert(Uri.parse("content://com.android.contacts/data"), values);
    }
}
