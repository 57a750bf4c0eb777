/*
 * Tests the intercepted-calls list. One test opens it from the notification and expects the
 * contact's name; another clears the log after the confirm dialog; two more check how a row's
 * block button follows the blocked-number state. Each test seeds InterceptedCallLogProvider with a
 * row, builds the activity and polls the main looper with short sleeps, because the list fills in
 * after a background load. The polls stop after at most 250 rounds of 20 ms, about 5 seconds, and
 * the assertions after them decide the test. openListWithOneCall is the shared setup of the last
 * two tests.
 */
package com.ixlalor.interception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.intercept.provider.InterceptedCallLogContract;
import app.intercept.util.NotificationHelper;
import com.ixlalor.communication.interception.InterceptedCallLogProvider;
import com.ixlalor.dialer.R;
import contacts.standin.ContactsStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the intercepted-call notification opens the intercepted-calls list, which shows the call. */
@RunWith(RobolectricTestRunner.class)
public class InterceptedCallsActivityTest {

    @Test
    public void interceptedCallAppearsInTheListOpenedFromTheNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The provider must be registered before the insert below, or the resolver has nowhere to
        // write the row.
        Robolectric.setupContentProvider(InterceptedCallLogProvider.class,
                InterceptedCallLogContract.contentUri.getAuthority());
        ContentValues row = new ContentValues();
        row.put("number", "5551234");
        row.put("intercepted_time", System.currentTimeMillis());
        row.put("location", "Springfield");
        row.put("blocked_type", "100");
        // subId is set only here; the other tests leave it out.
        row.put("subId", 1);
        context.getContentResolver().insert(InterceptedCallLogContract.contentUri, row);
        // The caller is a contact, with the number written otherwise.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Anna Berg");
        context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        contact = new ContentValues();
        // Links to the contact inserted just above, assuming it gets id 1 in the freshly
        // registered provider.
        contact.put("contact_id", 1);
        contact.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // Stored as "555-1234" while the call log holds "5551234", so the name only appears if the
        // lookup matches numbers regardless of the dash.
        contact.put("data1", "555-1234");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contact);

        NotificationHelper.sendCallNotification(context, "5551234");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Fetched by the id under which sendCallNotification is expected to post.
        Notification notification = shadowOf(manager).getNotification(1060);
        // The channel the notification names must be registered with the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // getSavedIntent unwraps the intent held by the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ResolveInfo target = context.getPackageManager().resolveActivity(open, 0);
        assertEquals(InterceptedCallsActivity.class.getName(), target.activityInfo.name);

        // Built with the notification's own intent, so the activity starts exactly as a tap would
        // start it.
        InterceptedCallsActivity activity = Robolectric.buildActivity(InterceptedCallsActivity.class, open)
                .setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Also checks for a null adapter, because the adapter may only be attached once loading
        // finishes.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Anna Berg", ((TextView) item.findViewById(R.id.title)).getText().toString());
        // The location field is expected to show the number "5551234", not the stored location
        // "Springfield".
        assertEquals("5551234", ((TextView) item.findViewById(R.id.location)).getText().toString());
        // Opening the list clears the intercepted-call notification.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void clearAllAfterConfirmingEmptiesTheLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InterceptedCallLogProvider.class,
                InterceptedCallLogContract.contentUri.getAuthority());
        ContentValues row = new ContentValues();
        row.put("number", "5551234");
        row.put("intercepted_time", System.currentTimeMillis());
        row.put("blocked_type", "100");
        context.getContentResolver().insert(InterceptedCallLogContract.contentUri, row);
        InterceptedCallsActivity activity = Robolectric.buildActivity(InterceptedCallsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // This loop assumes an adapter is already attached right after setup.
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The delete item only opens a confirmation dialog; nothing is removed until the positive
        // button is clicked.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the provider rather than the list, since the deletion itself finishes
        // asynchronously.
        for (int i = 0; i < 250 && logCount(context) > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, logCount(context));
        // The list is expected to follow the emptied provider without being reopened.
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Counts the rows currently in the log; try-with-resources closes the cursor.
     */
    private static int logCount(Context context) {
        try (android.database.Cursor c = context.getContentResolver().query(InterceptedCallLogContract.contentUri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** The intercepted-calls list, opened on one call intercepted from 6505550123. */
    private static ListView openListWithOneCall(Context context) throws InterruptedException {
        Robolectric.setupContentProvider(InterceptedCallLogProvider.class,
                InterceptedCallLogContract.contentUri.getAuthority());
        // The blocked-number provider is registered so that the row's block state can be read and
        // changed.
        Robolectric.setupContentProvider(com.android.blockednumber.BlockedNumberProvider.class,
                android.provider.BlockedNumberContract.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put("number", "6505550123");
        row.put("intercepted_time", System.currentTimeMillis());
        row.put("blocked_type", "100");
        context.getContentResolver().insert(InterceptedCallLogContract.contentUri, row);
        // visible() attaches the window so the ListView lays out real child views, which the
        // callers read through getChildAt.
        InterceptedCallsActivity activity = Robolectric.buildActivity(InterceptedCallsActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.list);
        // Polls on laid-out children, not on the adapter count, because the callers need an actual
        // row view.
        for (int i = 0; i < 250 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    @Test
    public void tappedRowShowsItsActionsAndBlocksTheNumber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = openListWithOneCall(context);
        View item = list.getChildAt(0);
        // The row's action area starts collapsed.
        assertEquals(View.GONE, item.findViewById(R.id.action_layout).getVisibility());

        // Clicking the item at position 0 expands that row's action area.
        list.performItemClick(item, 0, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.action_layout).getVisibility());
        TextView block = item.findViewById(R.id.add_to_blacklist);
        // The button reads "add" because the number isn't blocked yet.
        assertEquals(context.getString(R.string.text_add_to_blacklist), block.getText().toString());
        block.performClick();
        // Blocking completes asynchronously, so the check is polled.
        for (int i = 0; i < 250 && !app.intercept.util.BlacklistDatabaseHelper.isNumberBlocked(context, "6505550123"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(app.intercept.util.BlacklistDatabaseHelper.isNumberBlocked(context, "6505550123"));
    }

    @Test
    public void aNumberBlockedElsewhereShowsInTheListAndItsTapUnblocksIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = openListWithOneCall(context);
        assertEquals(context.getString(R.string.text_add_to_blacklist),
                ((TextView) list.getChildAt(0).findViewById(R.id.add_to_blacklist)).getText().toString());

        // The number is blocked outside the list, so the row has to pick up the change with no tap
        // on it.
        app.intercept.util.BlacklistDatabaseHelper.addBlockedNumber(context, "6505550123");
        String remove = context.getString(R.string.text_remove_from_blacklist);
        // getChildAt(0) is read again on each pass because the row may be rebound with a new
        // label.
        for (int i = 0; i < 250 && !remove.equals(((TextView) list.getChildAt(0).findViewById(R.id.add_to_blacklist)).getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextView button = list.getChildAt(0).findViewById(R.id.add_to_blacklist);
        assertEquals(remove, button.getText().toString());
        // The same button, now labeled remove, must undo the block.
        button.performClick();
        for (int i = 0; i < 250 && app.intercept.util.BlacklistDatabaseHelper.isNumberBlocked(context, "6505550123"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(app.intercept.util.BlacklistDatabaseHelper.isNumberBlocked(context, "6505550123"));
    }
}
