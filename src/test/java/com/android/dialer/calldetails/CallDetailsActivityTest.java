package com.android.dialer.calldetails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.calllog.search.T9SearcherTest;
import com.android.dialer.oneplus.activity.OneplusPersonalCallDetailActivity;
import com.ixlalor.dialer.R;

import contacts.standin.ContactsStandInProvider;
import stubs.provider.CallLogProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallDetailsActivityTest {
    /**
     * Id of the older incoming call to 555-0100, used to open details for that call alone.
     */
    private long firstCallId;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        // Dates relative to now, so the incoming call is 60 000 ms older than the other two.
        long now = System.currentTimeMillis();
        firstCallId = addCall("555-0100", CallLog.Calls.INCOMING_TYPE, 65, now - 60000);
        addCall("555-0100", CallLog.Calls.MISSED_TYPE, 0, now);
        addCall("555-0199", CallLog.Calls.OUTGOING_TYPE, 10, now);
    }

    private long addCall(String number, int type, int duration, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.DATE, date);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CallLog.Calls.CONTENT_URI, values);
        // Relies on the provider returning a URI that ends in the new row id; parseLong throws
        // otherwise.
        return Long.parseLong(uri.getLastPathSegment());
    }

    private RecyclerView open(Intent intent) throws InterruptedException {
        CallDetailsActivity activity = Robolectric.buildActivity(CallDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Up to 500 rounds of a 10 ms sleep and a looper idle, about 5 s in all. This leaves time
        // for loading to post the adapter before the assertion fails.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        return list;
    }

    private static Intent intentFor(String number) {
        return new Intent(RuntimeEnvironment.getApplication(), CallDetailsActivity.class)
                .putExtra(CallDetailsActivity.EXTRA_NUMBER, number);
    }

    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The FrameLayout only serves as the parent for inflating; the holder is never attached.
        // The view type comes from the position, so the header and call rows each get their own
        // layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(
                new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void openedForANumberListsItsCalls() throws Exception {
        RecyclerView list = open(intentFor("555-0100"));

        // The header, then both calls of the number and none of the other number.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("555-0100", ((TextView) bind(list, 0).findViewById(R.id.contact_name)).getText().toString());
        // Newest first.
        assertEquals("Missed call", ((TextView) bind(list, 1).findViewById(R.id.call_type_text)).getText().toString());
        // The 65 s duration shows as 1m and 5s.
        assertEquals("Incoming call 1m\b5s", ((TextView) bind(list, 2).findViewById(R.id.call_type_text)).getText().toString());
    }

    @Test
    public void moreButtonOpensTheCallHistoryOfTheNumber() throws Exception {
        // With call ids given, only that call is listed rather than every call of the number.
        RecyclerView list = open(intentFor("555-0100")
                .putExtra(CallDetailsActivity.EXTRA_CALL_IDS, new long[] {firstCallId}));
        // The header, the selected call and "more".
        assertEquals(3, list.getAdapter().getItemCount());

        // Clicking the "more" row's text starts the history screen synchronously here.
        bind(list, 2).findViewById(R.id.text).performClick();
        Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OneplusPersonalCallDetailActivity.class.getName(), history.getComponent().getClassName());
        // QueryNumber is an array holding just the opened number, since no contact has other
        // numbers in this test.
        assertArrayEquals(new String[] {"555-0100"}, history.getStringArrayExtra("QueryNumber"));
        assertEquals("555-0100", history.getStringExtra("originNumber"));
        // The contact for the enriched call details that its rows open.
        byte[] contact = history.getByteArrayExtra("ENRICHED_CALL_DETAILS_CONTACT");
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.unmarshall(contact, 0, contact.length);
        // Unmarshalling leaves the position at the end, so it is rewound before the contact is
        // read back.
        parcel.setDataPosition(0);
        assertEquals("555-0100", com.android.rcsuce.EnrichedCallDetailActivity.ContactInfo.CREATOR.createFromParcel(parcel).displayName);
    }

    @Test
    public void aCallWithoutANumberIsNeitherCalledNorTexted() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // CALL_PHONE is granted, so no call can be blamed on a missing permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // A private call, opened as the calls tab's row menu opens its details.
        RecyclerView list = open(intentFor("").putExtra(CallDetailsActivity.EXTRA_CALL_IDS,
                new long[] {addCall("", CallLog.Calls.INCOMING_TYPE, 5, 1000)}));
        View screen = list.getRootView();
        screen.findViewById(R.id.call_details_primary_action).performClick();
        screen.findViewById(R.id.call_details_secondary_action).performClick();
        // Neither action placed a call through the telecom shadow or started any activity.
        assertEquals(0, shadowOf(app.getSystemService(android.telecom.TelecomManager.class)).getAllOutgoingCalls().size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void moreForAContactOpensTheCallHistoryOfAllItsNumbers() throws Exception {
        T9SearcherTest.insertJohnSmith(RuntimeEnvironment.getApplication().getContentResolver());
        ContentValues phone = new ContentValues();
        // contact_id 1 ties 555-0199 to the contact inserted just above; the final assertion
        // expects both numbers.
        phone.put("contact_id", 1);
        phone.put("mimetype", "vnd.android.cursor.item/phone_v2");
        phone.put("data1", "555-0199");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), phone);
        RecyclerView list = open(intentFor("555-0100").putExtra(CallDetailsActivity.EXTRA_CALL_IDS, new long[] {firstCallId}));

        bind(list, 2).findViewById(R.id.text).performClick();
        // Here the history screen may start only after later looper turns, so the test polls for
        // it for up to 500 rounds.
        Intent history = null;
        for (int i = 0; i < 500 && history == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Both of the contact's numbers, with the opened number first.
        assertArrayEquals(new String[] {"555-0100", "555-0199"}, history.getStringArrayExtra("QueryNumber"));
    }
}
