/*
 * Robolectric tests for the screen that lists raw-contact deletions, grouped by account. Each test
 * seeds rows through the application's content resolver and then opens the activity with open().
 * That helper waits for the loading thread and then drains the main looper, so the list and the
 * panel views are final when the assertions run. addRawContact marks a row deleted only when its
 * timestamp is positive. The read-fail test inserts nothing and registers no contacts provider of
 * its own, so the activity finds no records.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.dialer.R;

import contacts.standin.ContactsStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OneplusDeleteRawContactsTest {

    /** A raw contact of account (name, "t"), deleted by pkg at the time if time > 0. */
    private static void addRawContact(String account, String name, String pkg, long time) {
        ContentValues values = new ContentValues();
        values.put("account_name", account);
        values.put("account_type", "t");
        values.put("display_name", name);
        // The deleted flag follows the timestamp. A time of 0 stores a live contact, as in
        // addRawContact("a", "Kept", null, 0), while any positive time stores a deletion made by
        // pkg.
        values.put("deleted", time > 0 ? 1 : 0);
        values.put("oneplus_delete_calling_package", pkg);
        values.put("oneplus_raw_contact_deleted_timestamp", time);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
    }

    private static OneplusDeleteRawContacts open() throws InterruptedException {
        OneplusDeleteRawContacts activity = Robolectric.setupActivity(OneplusDeleteRawContacts.class);
        // The activity loads on loadThread. Joining that thread first, and only then idling the
        // main looper, runs the results it posted back before the list is read.
        activity.loadThread.join();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsTheDeletionsByAccount() throws Exception {
        // Registering the provider under its authority makes the inserts below and the activity's
        // queries reach the same provider.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        for (String account : new String[] {"a", "b"}) {
            ContentValues values = new ContentValues();
            values.put("account_name", account);
            values.put("account_type", "t");
            // Accounts a and b are also inserted under the oneplus_accounts path of the contacts
            // authority, beside their raw contacts.
            RuntimeEnvironment.getApplication().getContentResolver().insert(
                    Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "oneplus_accounts"), values);
        }
        addRawContact("a", "Kept", null, 0);
        for (int i = 0; i < 12; i++) {
            // These are twelve deletions by pkg.one, 100 apart and newest first: 50000, 49900, and
            // so on down to 48900.
            addRawContact("a", "Gone", "pkg.one", 50_000 - i * 100);
        }
        addRawContact("b", "Other", "pkg.two", 40_000);
        OneplusDeleteRawContacts activity = open();
        // Opening the screen must have sent a broadcast whose action is
        // com.ixlalor.dialer.open.debug.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ixlalor.dialer.open.debug".equals(i.getAction())));
        ListView list = activity.listView;
        // A burst of deletions in one account is skipped to the next account: two groups.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Row 5 is the minimum-id line, which reads the oneplus_delete_min_id string followed by
        // 1.
        assertEquals(activity.getString(R.string.oneplus_delete_min_id) + "1", text(list, 5));
        // Ten deletions of the burst are counted, then the rest of that account is passed over.
        assertEquals(activity.getString(R.string.oneplus_delete_delete) + "1;11", text(list, 6));
    }

    private static String text(ListView list, int position) {
        // Each row is rendered with no view to reuse and is cast to TextView, so the positions
        // read here must be plain text rows.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void showsReadFailWithoutRecords() throws Exception {
        OneplusDeleteRawContacts activity = open();
        // With no records, the read-fail view is visible and the info panel is gone.
        assertEquals(View.VISIBLE, activity.readFailView.getVisibility());
        assertEquals(View.GONE, activity.infoPanView.getVisibility());
    }
}
