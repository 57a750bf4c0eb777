package app.calllog.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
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
import stubs.provider.CallLogProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {

    /** A screen hosting the search list, as the main screen does. */
    public static class Host extends FragmentActivity
            implements ContactListFragment.SearchListener, ScrollCallback {
        /**
         * Set by onCallRequested; null until a tap asks for a call.
         */
        String calledNumber;

        @Override public void onCallRequested(String number, PhoneAccountHandle handle, boolean sim) {
            calledNumber = number;
        }
        @Override public void onEditNumber(String number, boolean fromSearch) {}
        @Override public void onSlideChanged(boolean hiding) {}
        /**
         * Answers with the real saved state of this activity's fragment manager rather than a
         * fixed value.
         */
        @Override public boolean isStateSaved() { return getSupportFragmentManager().isStateSaved(); }
        @Override public void onContactsCount(int count) {}
        @Override public boolean isSearchInProgress() { return false; }
        @Override public void onT9Enabled() {}
        @Override public int getSlideDistance() { return 0; }
        @Override public void onScrollState(int scrollState) {}
    }

    private ContactListFragment fragment;
    private Host host;
    private ActivityController<Host> controller;

    @Before
    public void setUp() {
        // The T9 index is built once per process, from the contacts present then.
        ReflectionHelpers.setStaticField(T9Initializer.class, "initialized", false);
        // Both are cleared before the provider and the contact exist, so the next search builds
        // its index with John Smith in it.
        ReflectionHelpers.setStaticField(T9Database.class, "instance", null);
        Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts");
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        ContentResolver resolver = host.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("display_name", "John Smith");
        values.put("lookup", "js");
        // times_contacted is 3, and the frequents test below expects him listed there.
        values.put("times_contacted", 3);
        resolver.insert(Uri.parse("content://com.android.contacts/contacts"), values);
        values = new ContentValues();
        // The contact insert is expected to get id 1 in the empty provider, so the raw contact and
        // the data row point at contact 1 and raw contact 1.
        values.put("contact_id", 1);
        values.put("display_name", "John Smith");
        resolver.insert(Uri.parse("content://com.android.contacts/raw_contacts"), values);
        values = new ContentValues();
        values.put("raw_contact_id", 1);
        values.put("contact_id", 1);
        // The phone_v2 mimetype marks this data row as a phone number, with the number in data1.
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", "555-0100");
        resolver.insert(Uri.parse("content://com.android.contacts/data"), values);
        fragment = new ContactListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Polls at most 500 times at 10 ms each (about 5 seconds), idling the main looper on each pass
     * so posted results are delivered, then fails if no cursor came.
     */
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
        // Rows 0 and 1 are the header and the contact, so the first shortcut sits at position 2.
        assertEquals(2, fragment.searchAdapter.shortcutStart);

        // Position 1 is the contact row, so the host's onCallRequested receives his number.
        fragment.onItemClick(list, row, 1, 1);
        assertEquals("555-0100", host.calledNumber);
    }

    @Test
    public void typedDigitsFindTheCallLogsStrangersByTheirNumbersDigits() throws Exception {
        // The call log provider and the READ_CALL_LOG grant exist only in this test.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        for (String number : new String[] {"555-0100", "555-0988"}) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, number);
            call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            host.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        controller.pause().resume();
        // "5550" is among the digits of both 555-0100 and 555-0988.
        fragment.setQueryText("5550");
        waitForResults();

        // John Smith's number is his, not a stranger's: only 555-0988 comes from the call log.
        List<String> strangers = new ArrayList<>();
        Cursor results = fragment.searchAdapter.getCursor();
        for (results.moveToFirst(); !results.isAfterLast(); results.moveToNext()) {
            // Rows whose column 22 holds 3 are the ones this test counts as call-log strangers,
            // and column 3 gives their number.
            if (results.getInt(22) == 3) {
                strangers.add(results.getString(3));
            }
        }
        assertEquals(List.of("555-0988"), strangers);
    }

    @Test
    public void clearingTheDigitsGoesBackToTheFrequentList() throws Exception {
        fragment.setQueryText("76484");
        waitForResults();
        assertSame(fragment.searchAdapter, fragment.resultList.getAdapter());

        // An empty query puts contactsAdapter back on the list, drops the search cursor to null
        // and leaves the search adapter with 0 rows.
        fragment.setQueryText("");
        assertSame(fragment.contactsAdapter, fragment.resultList.getAdapter());
        assertNull(fragment.searchAdapter.getCursor());
        assertEquals(0, fragment.searchAdapter.getCount());
    }

    @Test
    public void aWholeNumberShowsItsCardInsteadOfTheList() throws Exception {
        // The number of the only match: the contact's card replaces the list.
        fragment.setQueryText("5550100");
        waitForResults();
        // The card is shown and the list hidden.
        assertEquals(View.VISIBLE, fragment.personalView.getVisibility());
        assertEquals(View.GONE, fragment.resultList.getVisibility());
        assertEquals("John Smith", ((TextView) fragment.personalView.findViewById(R.id.contact_name)).getText().toString());

        // A number that matches nothing gets a card of its own.
        fragment.setQueryText("123");
        // This time the wait is for the search cursor to be cleared, not filled, since "123"
        // matches nothing.
        for (int i = 0; i < 500 && fragment.searchAdapter.getCursor() != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, fragment.personalView.getVisibility());
        assertEquals("123", ((TextView) fragment.personalView.findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void typedDigitsStayWhenTheScreenIsRecreated() throws Exception {
        fragment.setQueryText("76484");
        waitForResults();

        // recreate destroys and rebuilds the activity; the new fragment, found again by its
        // container id, must restore both queryString and addString as "76484".
        controller.recreate();
        ContactListFragment recreated = (ContactListFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("76484", recreated.queryString);
        assertEquals("76484", recreated.addString);
    }

    @Test
    public void withNoDigitsTheFrequentlyContactedAreListedAndATapCallsOne() throws Exception {
        // The permission is granted before ensureLoader, so the frequents loader is allowed to
        // query contacts.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        fragment.ensureLoader();
        // The same bounded poll as waitForResults, but on contactsAdapter, which waitForResults
        // does not watch.
        for (int i = 0; i < 500 && fragment.contactsAdapter.getCursor() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ListView list = fragment.resultList;
        assertSame(fragment.contactsAdapter, list.getAdapter());
        // The frequents header, then the contact's number.
        assertEquals(2, fragment.contactsAdapter.getCount());
        View row = fragment.contactsAdapter.getView(1, null, list);
        assertEquals("John Smith", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The frequents clear control is shown once the frequents list has entries.
        assertEquals(View.VISIBLE, fragment.frequentClearView.getVisibility());

        fragment.onItemClick(list, row, 1, 1);
        assertEquals("555-0100", host.calledNumber);
    }

    @Test
    public void theSendMessageShortcutAfterTheResultsTextsTheTypedDigits() throws Exception {
        fragment.setQueryText("76484");
        waitForResults();

        // The shortcuts follow the two result rows: new contact, then send message.
        int sms = fragment.searchAdapter.shortcutStart + 1;
        assertEquals(2, fragment.searchAdapter.shortcutIndexAt(sms)); // SHORTCUT_SEND_SMS_MESSAGE
        // The row view passed is null, so this path of onItemClick works from the position alone.
        fragment.onItemClick(fragment.resultList, null, sms, sms);

        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The SENDTO intent carries the typed digits as an sms: URI.
        assertEquals("sms:76484", sent.getData().toString());
    }
}
