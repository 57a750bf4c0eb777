package app.calllog.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.contacts.search.t9.T9Initializer;
import app.core.dialer.list.callback.ScrollCallback;

import com.ixlalor.dialer.R;

import contacts.standin.ContactsStandInProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {

    /** A screen hosting the search list, as the main screen does. */
    public static class Host extends FragmentActivity
            implements ContactListFragment.SearchListener, ScrollCallback {
        String calledNumber;

        @Override public void onCallRequested(String number, PhoneAccountHandle handle, boolean sim) {
            calledNumber = number;
        }
        @Override public void onEditNumber(String number, boolean fromSearch) {}
        @Override public void onSlideChanged(boolean hiding) {}
        @Override public boolean isStateSaved() { return getSupportFragmentManager().isStateSaved(); }
        @Override public void onContactsCount(int count) {}
        @Override public boolean isSearchInProgress() { return false; }
        @Override public void onT9Enabled() {}
        @Override public int getSlideDistance() { return 0; }
        @Override public void onScrollState(int scrollState) {}
    }

    private ContactListFragment fragment;
    private Host host;

    @Before
    public void setUp() {
        // The T9 index is built once per process, from the contacts present then.
        ReflectionHelpers.setStaticField(T9Initializer.class, "initialized", false);
        ReflectionHelpers.setStaticField(T9Database.class, "instance", null);
        Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts");
        host = Robolectric.buildActivity(Host.class).setup().get();
        ContentResolver resolver = host.getContentResolver();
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
        fragment = new ContactListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private void waitForResults() throws InterruptedException {
        for (int i = 0; i < 500 && fragment.searchAdapter.getCursor() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(fragment.searchAdapter.getCursor());
    }

    @Test
    public void typedDigitsShowTheMatchingContactAndATapCallsIt() throws Exception {
        // "Smith" on the keypad
        fragment.setQueryText("76484");
        waitForResults();

        ListView list = fragment.resultList;
        // Row 0 is the contacts header, row 1 the contact; the shortcuts follow the results.
        View row = fragment.searchAdapter.getView(1, null, list);
        assertEquals("John Smith", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(2, fragment.searchAdapter.shortcutStart);

        fragment.onItemClick(list, row, 1, 1);
        assertEquals("555-0100", host.calledNumber);
    }
}
