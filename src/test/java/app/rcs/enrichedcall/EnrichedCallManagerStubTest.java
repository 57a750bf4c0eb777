/*
 * Checks the stub's queryRecords against an enriched call log content provider registered with
 * Robolectric. One row is inserted with a formatted number and date 100, and two call-details
 * entries with dates 100 and 200 are asked for. Only the entry whose date matches comes back, with
 * one event whose fields are read from the row.
 */
package app.rcs.enrichedcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import app.call.compose.CapabilityManager;
import app.calldetails.ui.QueryOptions;
import app.store.event.CallEvent;

import com.garvivan.rcs.RcsAppProvider;
import com.garvivan.services.rcs.enrichedcall.EnrichedCallLog;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnrichedCallManagerStubTest {

    /** Each call-details entry gets the enriched call of its number and date; entries without one are left out. */
    @Test
    public void queryRecordsMatchesEntriesByNumberAndDate() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        CapabilityManager.isRcsInstalled(context);
        ContentValues row = new ContentValues();
        // Stored in the form formatContactNumber gives, while the query passes "(650) 555-1234".
        // The match therefore needs the stub to bring the queried number into the same form.
        row.put("number", CapabilityManager.formatContactNumber("6505551234"));
        row.put("date", 100L);
        row.put("type", 1);
        row.put("subject", "Lunch");
        row.put("priority", 0);
        row.put("location_lalo", "1.5,2.5");
        context.getContentResolver().insert(EnrichedCallLog.CONTENT_URI, row);

        QueryOptions options = QueryOptions.newBuilder()
                .addEntries(QueryOptions.CallDetailsEntry.newBuilder().setCallId(1).setDate(100L).build())
                .addEntries(QueryOptions.CallDetailsEntry.newBuilder().setCallId(2).setDate(200L).build())
                .build();
        // Entry 1 (date 100) matches the row; entry 2 (date 200) has no row and is expected to be
        // missing from the map.
        Map<QueryOptions.CallDetailsEntry, List<CallEvent>> found =
                new EnrichedCallManagerStub().queryRecords("(650) 555-1234", options);

        assertEquals(1, found.size());
        // The key is a newly built entry, so the lookup relies on entries being equal by value.
        CallEvent event = found.get(QueryOptions.CallDetailsEntry.newBuilder().setCallId(1).setDate(100L).build()).get(0);
        // The row's subject comes back as callerId, and its location string comes back as reason.
        assertEquals("Lunch", event.callerId);
        assertEquals(0, event.endTime);
        assertEquals("1.5,2.5", event.reason);
        // The row's type 1 is expected to become the incoming call composer type.
        assertEquals(CallEvent.CallType.INCOMING_CALL_COMPOSER.getNumber(), event.callType);
        assertFalse(found.containsKey(options.entries.get(1)));
        // Default options carry no entries, so the result is empty even though the number matches
        // a stored row.
        assertTrue(new EnrichedCallManagerStub().queryRecords("6505551234", QueryOptions.DEFAULT_INSTANCE).isEmpty());
    }
}
