/*
 * Robolectric end-to-end test of deleting selected contacts from the dialer's contacts tab. After
 * setUpHost it inserts a contact in the phone's own account, a SIM contact, and a SIM raw contact
 * of the first that is already deleted. It then opens the contacts tab, selects all through the
 * action mode, confirms the delete dialog, and checks the intent sent to the contact save service.
 * Finally it runs that service, waits for the tab's cursor to empty, and reads the deletion
 * timestamps back, checking that running the same delete again leaves them unchanged.
 */
package app.calllog.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactsFragment;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.android.dialer.oneplus.activity.OPDialtactsActivityTest;
import com.android.dialer.oneplus.multiselection.OnePlusContactSaveService;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteMultipleContactsFragmentTest {

    /**
     * Each pass sleeps 20 ms, then runs what is queued on the main looper, giving background work
     * time to post its results.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Inserts under the contacts authority at the given path and returns the new row's Uri, whose
     * last segment is its id.
     */
    private static Uri insert(String path, ContentValues values) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, path), values);
    }

    /** When each deleted raw contact was deleted, as the deletions screen reads them. */
    private static List<Long> deletionTimes() {
        // Reads the rows with deleted = 1, ordered by _id so two calls produce lists that compare
        // element by element; the timestamp column is looked up by name and throws if it is
        // missing.
        List<Long> times = new ArrayList<>();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.withAppendedPath(
                ContactsContract.AUTHORITY_URI, "oneplus_delete_contacts_item"), null, "deleted = 1", null, "_id")) {
            while (rows.moveToNext()) {
                times.add(rows.getLong(rows.getColumnIndexOrThrow("oneplus_raw_contact_deleted_timestamp")));
            }
        }
        return times;
    }

    @Test
    public void deletingTheSelectedContactsAsksThenTheServiceDeletesThem() throws Exception {
        OPDialtactsActivityTest.setUpHost();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("display_name", "Anna Berg");
        values.put("display_name_alt", "Anna Berg");
        values.put("sort_key", "Anna Berg");
        values.put("phonebook_label", "A");
        values.put("lookup", "anna");
        long contactId = Long.parseLong(insert("contacts", values).getLastPathSegment());
        // Her raw contact in the phone's own account.
        values = new ContentValues();
        // The account row is inserted first, then the same values plus contact_id become the raw
        // contact, so it carries that account's name and type.
        values.put("account_name", "PHONE");
        values.put("account_type", "com.android.localphone");
        insert("oneplus_accounts", values);
        values.put("contact_id", contactId);
        insert("raw_contacts", values);
        // And a contact of the SIM.
        values = new ContentValues();
        values.put("display_name", "Bob Carr");
        values.put("lookup", "bob");
        long simContactId = Long.parseLong(insert("contacts", values).getLastPathSegment());
        values = new ContentValues();
        values.put("account_name", "SIM");
        values.put("account_type", "com.android.sim");
        insert("oneplus_accounts", values);
        values.put("contact_id", simContactId);
        insert("raw_contacts", values);
        // Anna's SIM raw contact, deleted already: her delete no longer sends it.
        values.put("contact_id", contactId);
        // Inserted and then deleted through the resolver, so it is already a deleted raw contact
        // when the screen opens.
        app.getContentResolver().delete(insert("raw_contacts", values), null, null);

        OPDialtactsActivity dialer = Robolectric.buildActivity(OPDialtactsActivity.class).setup().get();
        // Selecting the contacts tab creates the contacts fragment and starts its loading.
        dialer.dialtactsFragment.navigation.setSelectedItemId(OPDialtactsActivity.TAB_CONTACTS);
        ContactsFragment fragment = dialer.dialtactsFragment.contactsFragment;
        // At most 100 passes, until both the contact list and the personal section report loaded.
        for (int i = 0; i < 100 && !(fragment.contactsLoaded && fragment.personalLoaderFinished); i++) {
            idle(1);
        }
        RecyclerView list = fragment.recyclerView;
        // Rows exist as children only after layout, so the list is measured and laid out at 1080 ×
        // 1920 before its rows are searched.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // Long-pressing the contact's row selects it; the selection bar's delete asks to confirm.
        RecyclerView.ViewHolder row = null;
        // Takes the first child whose holder is a ContactViewHolder, passing over holders of any
        // other type.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof app.contacts.ContactViewHolder) {
                row = holder;
            }
        }
        assertNotNull(row);
        row.itemView.performLongClick();
        fragment.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_all_pick));
        fragment.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_delete));
        // 20 passes of 20 ms give the confirmation dialog time to appear.
        idle(20);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);

        // The contacts tab also starts the sync app's service; the delete goes to the save service.
        Intent service;
        // Started services are taken in order, passing over any with no component or of another
        // class, until the save service's intent turns up or none remain.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && (service.getComponent() == null
                || !OnePlusContactSaveService.class.getName().equals(service.getComponent().getClassName())));
        assertNotNull(service);
        HashSet<Long> ids = (HashSet<Long>) service.getSerializableExtra("contactIds");
        assertEquals(1, ids.size());
        assertEquals(contactId, (long) ids.iterator().next());
        // Anna, the contact in the phone's account, goes by contact id, and Bob, the SIM contact,
        // goes as the one entry of simContacts.
        assertEquals(1, service.getParcelableArrayListExtra("simContacts").size());

        // The service deletes both (the SIM one by its raw contact): the tab lists none, the deletions screen has them and Anna's SIM one.
        Robolectric.buildService(OnePlusContactSaveService.class, service).create().startCommand(0, 1);
        // Waits until the tab's cursor reloads with no contacts, at most 100 passes.
        for (int i = 0; i < 100 && fragment.contactsAdapter.cursor.getCount() > 0; i++) {
            idle(1);
        }
        assertEquals(0, fragment.contactsAdapter.cursor.getCount());
        List<Long> first = deletionTimes();
        // Three rows: Anna's and Bob's raw contacts plus Anna's SIM raw contact deleted earlier.
        assertEquals(3, first.size());
        // The same delete run again: the deletions keep their first time.
        Thread.sleep(5);
        OnePlusContactSaveService again =
                Robolectric.buildService(OnePlusContactSaveService.class, service).create().startCommand(0, 1).get();
        // The service does its work on its own looper, read by reflection from the mServiceLooper
        // field and drained before the times are compared.
        shadowOf((Looper) ReflectionHelpers.getField(again, "mServiceLooper")).idle();
        assertEquals(first, deletionTimes());
    }
}
