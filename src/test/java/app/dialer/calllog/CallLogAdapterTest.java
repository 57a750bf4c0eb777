/*
 * Checks the call history rows shown for one number and the hand-off to the enriched call screen.
 * The first test fills CallLogProvider, the transcript store and the RCS store. It opens the
 * personal call detail screen for 6505551234, waits for its list adapter and inspects each row's
 * views, then swaps in a cursor for the voicemail call. The second test builds an adapter
 * directly, clicks a detail listener and opens the enriched call screen from the intent it
 * started.
 */
package app.dialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.call.compose.CapabilityManager;
import app.component.AppComponent;
import app.inject.AppComponentHolder;
import app.rcs.enrichedcall.EnrichedCallManagerStub;
import app.rtt.chat.TranscriptLogger;

import com.android.dialer.oneplus.activity.OneplusPersonalCallDetailActivity;
import com.android.rcsuce.EnrichedCallDetailActivity;
import com.garvivan.rcs.RcsAppProvider;
import com.garvivan.services.rcs.enrichedcall.EnrichedCallLog;
import com.ixlalor.dialer.R;

import dagger.internal.DoubleCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.provider.CallLogProvider;

@RunWith(RobolectricTestRunner.class)
public class CallLogAdapterTest {

    /**
     * Inserts a call with a fixed 65-second duration. For each transcript requested, it adds one
     * RTT message under the same date, so the date joins the call to its messages.
     */
    private static void addCall(ContentResolver resolver, String number, int type, long date, int transcripts) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, 65);
        values.put(CallLog.Calls.DATE, date);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
        // The call's RTT messages, as the in-call screen logs them under the call's date.
        for (int i = 0; i < transcripts; i++) {
            ContentValues message = new ContentValues();
            message.put("rtt_text", "Hi");
            message.put("call_date", date);
            resolver.insert(TranscriptLogger.TRANSCRIPT_URI, message);
        }
    }

    /**
     * The personal call detail's rows: a call with a transcript opens its record; a call with a past
     * enriched call shows the transcript area without the record button; a missed call is in the error
     * colour; a voicemail row without a number says so and has no duration.
     */
    @Test
    public void bindsRowsAndATranscriptOpensItsRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants call log read access before the screen queries calls.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        ContentResolver resolver = app.getContentResolver();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        // The store that enriched calling uses, with the RCS app's enriched call of the missed call.
        ((AppComponent) ((AppComponentHolder) app).getComponent()).logProvider = DoubleCheck.provider(EnrichedCallManagerStub::new);
        // Runs the RCS install check after its provider is registered and before any enriched data
        // is written.
        CapabilityManager.isRcsInstalled(app);
        ContentValues enriched = new ContentValues();
        // The number in formatContactNumber's form and the date 2000 pair this record with the
        // missed call added below.
        enriched.put("number", CapabilityManager.formatContactNumber("6505551234"));
        enriched.put("date", 2000L);
        enriched.put("subject", "Lunch");
        resolver.insert(EnrichedCallLog.CONTENT_URI, enriched);
        addCall(resolver, "6505551234", CallLog.Calls.INCOMING_TYPE, 1000, 1);
        addCall(resolver, "6505551234", CallLog.Calls.MISSED_TYPE, 2000, 0);
        // The empty number keeps the voicemail call out of the screen's query for 6505551234, so
        // the list starts with two rows.
        addCall(resolver, "", CallLog.Calls.VOICEMAIL_TYPE, 3000, 0);

        Intent intent = new Intent(app, OneplusPersonalCallDetailActivity.class)
                .putExtra("QueryNumber", new String[] {"6505551234"});
        OneplusPersonalCallDetailActivity activity = Robolectric.buildActivity(OneplusPersonalCallDetailActivity.class, intent).setup().get();
        ListView list = activity.historyList;
        // The adapter appears only after the screen's query completes, so the test waits up to 200
        // rounds of a 10 ms sleep and a looper idle.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the two calls for the queried number are listed.
        assertEquals(2, list.getAdapter().getCount());

        // Position 0 is the missed call at date 2000, ahead of the answered call at date 1000, so
        // newer calls come first.
        View missed = list.getAdapter().getView(0, null, list);
        // Its past enriched call shows the transcript area, but neither the RTT record button nor
        // the enriched transcript button.
        assertEquals(View.VISIBLE, missed.findViewById(R.id.transcript_container).getVisibility());
        assertEquals(View.GONE, missed.findViewById(R.id.transcript).getVisibility());
        assertEquals(View.GONE, missed.findViewById(R.id.ec_transcript).getVisibility());
        // A missed call's type text uses the error colour.
        assertEquals(app.getColor(R.color.op_control_state_color_error_default),
                ((TextView) missed.findViewById(R.id.call_type_text)).getCurrentTextColor());

        View answered = list.getAdapter().getView(1, null, list);
        // The answered call shows its duration.
        assertEquals(View.VISIBLE, answered.findViewById(R.id.duration).getVisibility());
        // The answered call was given one RTT message. Clicking its transcript button starts the
        // record screen with the call's date 1000 as the extra that identifies the messages.
        answered.findViewById(R.id.transcript).performClick();
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.dialer.oneplus.activity.RTTRecordActivity", record.getComponent().getClassName());
        assertEquals(1000L, record.getLongExtra("date", -1));

        // The voicemail row, through the same adapter.
        activity.adapter.changeCursor(resolver.query(CallLog.Calls.CONTENT_URI, activity.projection, "date = 3000", null, null));
        View voicemail = list.getAdapter().getView(0, null, list);
        // With no number, the call type text shows the unknown string, and neither a duration nor
        // a transcript area appears.
        assertEquals(app.getString(R.string.unknown), ((TextView) voicemail.findViewById(R.id.call_type_text)).getText().toString());
        assertEquals(View.GONE, voicemail.findViewById(R.id.duration).getVisibility());
        assertEquals(View.GONE, voicemail.findViewById(R.id.transcript_container).getVisibility());
    }

    /** The enriched button (where enriched calling is on) hands the row and contact over as parcel bytes that the enriched call screen reads back. */
    @Test
    public void theEnrichedButtonOpensTheEnrichedCallWithItsRow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The contact info goes into the adapter's constructor and is expected to reach the
        // enriched screen.
        CallLogAdapter adapter = new CallLogAdapter(host, null,
                new EnrichedCallDetailActivity.ContactInfo("", 0, "Ann", "", 2, "Mobile", 0));
        // The listener carries the row: call log id 5, date 1000, outgoing type, subject "Lunch",
        // location "Main St" and the number, among other values. It is clicked with a null view.
        new CallDetailClickListener(adapter, 5, 1000, CallLog.Calls.OUTGOING_TYPE, 125, 0L, "Lunch", "Main St", "", "6505551234")
                .onClick(null);

        // The started intent is fed straight into a new enriched call screen, so whatever the
        // listener and adapter wrote must read back there.
        Intent intent = shadowOf(host).getNextStartedActivity();
        EnrichedCallDetailActivity screen = Robolectric.buildActivity(EnrichedCallDetailActivity.class, intent).setup().get();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("Lunch", ((TextView) screen.findViewById(R.id.tv_ec_subject)).getText().toString());
        assertEquals("Main St", ((TextView) screen.findViewById(R.id.tv_ec_location)).getText().toString());
        // The call log id survives the trip into callDetails.
        assertEquals(5, screen.callDetails.callLogId);
    }
}
