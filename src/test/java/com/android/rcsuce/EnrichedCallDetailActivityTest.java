/*
 * Shows one enriched call on EnrichedCallDetailActivity and checks that deleting it removes the
 * matching rows. The test installs the enriched-call store, registers the call-log and RCS app
 * providers, and inserts two identical call-log rows plus one enriched-call row. It then opens the
 * activity with the call's row and contact passed as marshalled parcel bytes. It checks the shown
 * texts and view visibilities, presses delete, and checks which rows are left. The other tests in
 * this package call useRcsStore before they touch the store.
 */
package com.android.rcsuce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import app.component.AppComponent;
import app.inject.AppComponentHolder;
import app.rcs.enrichedcall.EnrichedCallManagerStub;

import dagger.internal.DoubleCheck;

import com.garvivan.rcs.RcsAppProvider;
import com.garvivan.services.rcs.enrichedcall.EnrichedCallLog;
import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.provider.CallLogProvider;

@RunWith(RobolectricTestRunner.class)
public class EnrichedCallDetailActivityTest {
    /**
     * One timestamp in milliseconds, written to both the call-log row and the enriched row so that
     * the two rows agree on date.
     */
    private static final long DATE = 1_700_000_000_000L;

    /**
     * Flattens a Parcelable with flags 0 into raw bytes. The activity gets these as a byte[] extra
     * rather than as a Parcelable extra.
     */
    private static byte[] marshall(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    /**
     * Queries every column with no selection and returns the row count. try-with-resources closes
     * the cursor before the count is used.
     */
    private static int count(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The store that EnrichedCallManagerProvider picks where enriched calls are on (a carrier flag). */
    public static void useRcsStore(Context context) {
        // The application context must implement AppComponentHolder. DoubleCheck.provider
        // memoizes, so it builds one EnrichedCallManagerStub on first use and returns that same
        // instance afterwards. This must run before anything fetches logProvider.
        AppComponent component = (AppComponent) ((AppComponentHolder) context.getApplicationContext()).getComponent();
        component.logProvider = DoubleCheck.provider(EnrichedCallManagerStub::new);
    }

    /** The call log opens the screen with the row and contact as parcel bytes; delete removes both rows of the call. */
    @Test
    public void showsTheEnrichedCallAndDeletesItsRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        useRcsStore(context);
        // Both providers must be registered so that the test's inserts and the activity's queries
        // and deletes reach in-memory providers under the real authorities.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        ContentResolver resolver = context.getContentResolver();
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "6505551234");
        call.put(CallLog.Calls.DATE, DATE);
        long otherId = Long.parseLong(resolver.insert(CallLog.Calls.CONTENT_URI, call).getLastPathSegment());
        long callId = Long.parseLong(resolver.insert(CallLog.Calls.CONTENT_URI, call).getLastPathSegment());
        ContentValues enriched = new ContentValues();
        enriched.put("number", "+16505551234");
        enriched.put("date", DATE);
        enriched.put("subject", "Lunch");
        resolver.insert(EnrichedCallLog.CONTENT_URI, enriched);

        EnrichedCallDetailActivity.CallDetailsEntry entry = new EnrichedCallDetailActivity.CallDetailsEntry(
                callId, DATE, CallLog.Calls.OUTGOING_TYPE, 125, 0, "Lunch", "Main St", null);
        EnrichedCallDetailActivity.ContactInfo contact = new EnrichedCallDetailActivity.ContactInfo(
                "", 0, "Ann", "", 2, "Mobile", DATE);
        Intent intent = new Intent(context, EnrichedCallDetailActivity.class)
                .putExtra("ENRICHED_CALL_NUMBER", "6505551234")
                .putExtra("ENRICHED_CALL_DETAILS_ENTRY", marshall(entry))
                .putExtra("ENRICHED_CALL_DETAILS_CONTACT", marshall(contact));
        ActivityController<EnrichedCallDetailActivity> controller =
                Robolectric.buildActivity(EnrichedCallDetailActivity.class, intent).setup();
        EnrichedCallDetailActivity activity = controller.get();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_contact_name)).getText().toString());
        String info = ((TextView) activity.findViewById(R.id.tv_call_info)).getText().toString();
        // Only the start and end of the info text are checked: the number, then the call type and
        // duration. Whatever date text the activity puts in between is not checked.
        assertTrue(info, info.startsWith("6505551234, ") && info.endsWith("Outgoing call 2 min 5 sec"));
        assertEquals("Lunch", ((TextView) activity.findViewById(R.id.tv_ec_subject)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_ec_important).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_ec).getVisibility());

        activity.findViewById(R.id.delete_log).performClick();
        // The delete completes asynchronously. The loop polls up to 100 times, 20 ms apart (about
        // 2 s), and idles the main looper each time so posted work such as finishing can run. It
        // stops early once the activity is finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, count(resolver, Uri.withAppendedPath(CallLog.Calls.CONTENT_URI, String.valueOf(callId))));
        assertEquals(1, count(resolver, Uri.withAppendedPath(CallLog.Calls.CONTENT_URI, String.valueOf(otherId))));
        assertEquals(0, count(resolver, EnrichedCallLog.CONTENT_URI));
    }
}
