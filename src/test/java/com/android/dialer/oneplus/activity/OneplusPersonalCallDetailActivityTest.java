/*
 * Robolectric tests for a per-number call history screen, opened with the QueryNumber, IsContact
 * and originNumber extras. setUp registers CallLogProvider under the call log authority, grants
 * the call log and phone permissions, and clears the static DialerDataCache.historyDialBack flag.
 * Calls are seeded with addCall, and the activity is built with open(), which polls the main
 * looper until the history list has an adapter. Rows are then read from their call_type_text view.
 * The tests check the listed calls, calling back from a row, deletion from the trash menu, and
 * closing when permission is denied.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialer.cache.DialerDataCache;

import com.ixlalor.dialer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import stubs.provider.CallLogProvider;

@RunWith(RobolectricTestRunner.class)
public class OneplusPersonalCallDetailActivityTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        // historyDialBack is static, so it stays set across tests in one run. It is cleared here
        // and again in tearDown so that only dialBackUsesTheRowsAccount sees it on.
        DialerDataCache.historyDialBack = false;
    }

    @After
    public void tearDown() {
        DialerDataCache.historyDialBack = false;
    }

    /**
     * Every seeded call lasts 65 seconds. Passing null for component and accountId gives a row
     * without a phone account.
     */
    static void addCall(ContentResolver resolver, String number, int type, long date, String component, String accountId) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, 65);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME, component);
        values.put(CallLog.Calls.PHONE_ACCOUNT_ID, accountId);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** The intent that call details' "more" sends. */
    static Intent historyOf(boolean isContact, String origin, String... numbers) {
        // The numbers go in as a String array under QueryNumber. The origin number may be null.
        return new Intent(RuntimeEnvironment.getApplication(), OneplusPersonalCallDetailActivity.class)
                .putExtra("QueryNumber", numbers).putExtra("IsContact", isContact).putExtra("originNumber", origin);
    }

    static OneplusPersonalCallDetailActivity open(Intent intent) throws InterruptedException {
        OneplusPersonalCallDetailActivity activity =
                Robolectric.buildActivity(OneplusPersonalCallDetailActivity.class, intent).setup().get();
        // The history loads asynchronously. idleUntil returns quietly when it times out, so the
        // assertion below is what fails if the adapter never arrives.
        idleUntil(() -> activity.historyList.getAdapter() != null);
        assertNotNull(activity.historyList.getAdapter());
        return activity;
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, sleeping 10 ms and then draining the main looper on each pass,
        // so the wait is bounded at roughly two seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String numberAt(OneplusPersonalCallDetailActivity activity, int position) {
        ListAdapter adapter = activity.historyList.getAdapter();
        // The call_type_text view of a row holds the call's number, which is what these tests
        // compare.
        return ((TextView) adapter.getView(position, null, activity.historyList).findViewById(R.id.call_type_text)).getText().toString();
    }

    private int count(String number) {
        // Counts the rows whose number column equals the given string exactly. Differently written
        // forms of the same number are counted separately.
        try (Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, "number = ?", new String[] {number}, null)) {
            return cursor.getCount();
        }
    }

    /** Call details' "more" lists the number's calls, newest first; a row calls it back; the trash deletes them all. */
    @Test
    public void listsTheNumbersCallsCallsBackAndDeletesThem() throws Exception {
        // 555-0100 and 5550100 share the same digits and both belong to the history opened below.
        // 555-0199 is another number and must not be listed.
        addCall(resolver, "555-0100", CallLog.Calls.INCOMING_TYPE, 1000, null, null);
        addCall(resolver, "5550100", CallLog.Calls.MISSED_TYPE, 2000, null, null);
        addCall(resolver, "555-0199", CallLog.Calls.OUTGOING_TYPE, 3000, null, null);
        OneplusPersonalCallDetailActivity activity = open(historyOf(false, "555-0100", "555-0100"));

        // Both spellings match. Newest first puts 5550100 (date 2000) above 555-0100 (date 1000).
        assertEquals(2, activity.historyList.getAdapter().getCount());
        assertEquals("5550100", numberAt(activity, 0));
        assertEquals("555-0100", numberAt(activity, 1));
        // A call logged while the history is open shows on top.
        addCall(resolver, "555-0100", CallLog.Calls.INCOMING_TYPE, 4000, null, null);
        // The call inserted at date 4000 must appear without reopening, which raises the count to
        // 3.
        idleUntil(() -> activity.historyList.getAdapter().getCount() == 3);
        assertEquals(3, activity.historyList.getAdapter().getCount());

        // Row 0 is now the call at date 4000, so clicking it dials 555-0100 as a tel URI.
        activity.historyList.performItemClick(null, 0, 0);
        ShadowTelecomManager telecom = shadowOf(app.getSystemService(TelecomManager.class));
        assertEquals(Uri.fromParts("tel", "555-0100", null), telecom.getLastOutgoingCall().address);

        // The trash menu asks for confirmation, and the positive button starts the deletion.
        shadowOf(activity).clickMenuItem(R.id.menu_trash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // After deleting, the screen finishes with result code 10002.
        assertEquals(10002, shadowOf(activity).getResultCode());
        // Both spellings are removed, while the call of 555-0199 is left in place.
        assertEquals(0, count("555-0100") + count("5550100"));
        assertEquals(1, count("555-0199"));
    }

    /**
     * A contact's history holds the calls of each of its numbers and of the origin number; a single
     * number is matched without its spaces.
     */
    @Test
    public void matchesEachNumberOfAContactAndASpacedNumber() throws Exception {
        addCall(resolver, "555-0100", CallLog.Calls.INCOMING_TYPE, 1000, null, null);
        addCall(resolver, "555-0150", CallLog.Calls.INCOMING_TYPE, 2000, null, null);
        addCall(resolver, "555-0199", CallLog.Calls.INCOMING_TYPE, 3000, null, null);
        addCall(resolver, "555-0123", CallLog.Calls.INCOMING_TYPE, 4000, null, null);

        // The contact's numbers 555-0100 and 555-0150, plus the origin 555-0199, match three of
        // the four calls. Only 555-0123 is left out.
        assertEquals(3, open(historyOf(true, "555-0199", "555-0100", "555-0150")).historyList.getAdapter().getCount());
        // Querying "555 0123" reaches the stored 555-0123 and lists exactly one call.
        assertEquals(1, open(historyOf(false, null, "555 0123")).historyList.getAdapter().getCount());
    }

    /** With dial back on, a row is called from its own account; a row without one lets the platform choose. */
    @Test
    public void dialBackUsesTheRowsAccount() throws Exception {
        DialerDataCache.historyDialBack = true;
        // "com.example/.Service" is a flattened component, and its leading dot expands to
        // com.example.Service. The "no-slash" row has no separator, so no handle is built for it.
        addCall(resolver, "555-0100", CallLog.Calls.INCOMING_TYPE, 1000, "com.example/.Service", "7");
        addCall(resolver, "555-0100", CallLog.Calls.INCOMING_TYPE, 2000, "no-slash", "8");
        OneplusPersonalCallDetailActivity activity = open(historyOf(false, null, "555-0100"));
        ShadowTelecomManager telecom = shadowOf(app.getSystemService(TelecomManager.class));

        // Position 1 is the older call (date 1000), so the outgoing call carries that row's handle
        // with id 7.
        activity.historyList.performItemClick(null, 1, 1);
        assertEquals(new PhoneAccountHandle(new ComponentName("com.example", "com.example.Service"), "7"),
                telecom.getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        activity.historyList.performItemClick(null, 0, 0);
        // Position 0 is the newer "no-slash" call, so no phone account handle is added and the
        // platform picks the account.
        assertNull(telecom.getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void withoutCallLogPermissionItSaysSoAndCloses() {
        // This overrides the grant made in setUp for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        OneplusPersonalCallDetailActivity activity =
                Robolectric.buildActivity(OneplusPersonalCallDetailActivity.class, historyOf(false, null, "555-0100")).setup().get();
        // The activity finishes during setup and shows the permission_no_calllog toast instead of
        // loading anything.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.permission_no_calllog), ShadowToast.getTextOfLatestToast());
    }
}
