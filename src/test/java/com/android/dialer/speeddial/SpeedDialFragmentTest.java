package com.android.dialer.speeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialer.speeddial.DisambigDialogFragment;
import app.speeddial.favorites.FavoriteContactMenu;
import contacts.standin.ContactsStandInProvider;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialFragmentTest {

    /** A screen that hosts the speed dial tab in its tab container, as OPDialtactsActivity does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompatActivity needs an AppCompat theme, and it must be set before
            // super.onCreate.
            setTheme(R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container gets the id that showTab adds the fragment to.
            container.setId(R.id.dialtacts_container);
            setContentView(container);
        }
    }

    /**
     * Inserts a Data row by raw column names: data1 holds the number and data2 the phone type for
     * the Phone mimetype. The raw contact id reuses the contact id.
     */
    private static void addPhone(long contactId, String number, int type) {
        ContentValues phone = new ContentValues();
        phone.put("contact_id", contactId);
        phone.put("raw_contact_id", contactId);
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", number);
        phone.put("data2", type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    /**
     * A fixed 20 rounds of a 20 ms sleep and a main-looper drain, about 400 ms; it checks no
     * condition.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A starred contact with a mobile and a work number, and one not starred; the tab shown. */
    private static SpeedDialFragment showTab() throws InterruptedException {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // CALL_PHONE lets the tab's calls go through Telecom, where the shadow records them.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Anna Berg");
        contact.put("lookup", "anna");
        contact.put("starred", 1);
        Uri uri = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        // The new contact's id is the last segment of the returned URI.
        long id = Long.parseLong(uri.getLastPathSegment());
        addPhone(id, "5550101", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addPhone(id, "5550202", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        ContentValues other = new ContentValues();
        other.put("display_name", "Not Starred");
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, other);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SpeedDialFragment fragment = SpeedDialFragment.newInstance();
        // commitNow attaches the fragment at once, so its list exists before the wait and layout.
        host.getSupportFragmentManager().beginTransaction().add(R.id.dialtacts_container, fragment).commitNow();
        idle();
        // Laid out so getChildAt returns real rows.
        layout(fragment.recyclerView);
        return fragment;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static DisambigDialogFragment tapCall(SpeedDialFragment fragment) {
        // Child 1 is the starred contact's row, as the first test asserts. Pending transactions
        // are run so the dialog fragment can be found by tag, and a null result means no dialog
        // was shown.
        fragment.recyclerView.getChildAt(1).findViewById(R.id.call_contact).performClick();
        fragment.getChildFragmentManager().executePendingTransactions();
        return (DisambigDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("disambig_dialog");
    }

    @Test
    public void listsAStarredContactAndCallsTheNumberPickedForIt() throws Exception {
        SpeedDialFragment fragment = showTab();
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = fragment.recyclerView;

        // The list holds two items though only one contact is starred; the unstarred contact gets
        // no row.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Anna Berg", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Two numbers and no default: the call button asks which one.
        DisambigDialogFragment dialog = tapCall(fragment);
        // One option for each of the contact's two numbers.
        ListView options = ((AlertDialog) dialog.getDialog()).getListView();
        assertEquals(2, options.getAdapter().getCount());
        // Position 1 is the work number, 5550202, so the options follow insertion order here.
        options.performItemClick(null, 1, 0);
        idle();

        // The shadow records each placed call; the last one's address is the dialed tel: URI.
        Uri called = shadowOf(app.getSystemService(TelecomManager.class)).getLastOutgoingCall().address;
        assertEquals("tel:5550202", called.toString());
    }

    @Test
    public void aNumberKeptAsDefaultIsCalledWithoutAsking() throws Exception {
        SpeedDialFragment fragment = showTab();
        Application app = RuntimeEnvironment.getApplication();
        DisambigDialogFragment dialog = tapCall(fragment);
        // With the checkbox on, the pick at position 0 (5550101) is saved as the default, which
        // the query below finds as is_super_primary=1.
        dialog.primaryCheckBox.setChecked(true);
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        try (Cursor row = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {"data1"}, "is_super_primary=1", null, null)) {
            row.moveToFirst();
            assertEquals("5550101", row.getString(0));
        }

        // Reloading lets the row pick up the new default before the second tap.
        fragment.loadFavorites();
        idle();
        layout(fragment.recyclerView);
        fragment.recyclerView.getChildAt(1).findViewById(R.id.call_contact).performClick();
        idle();

        assertNull(fragment.getChildFragmentManager().findFragmentByTag("disambig_dialog"));
        // Two calls in all: the first through the dialog, the second placed straight from the
        // default.
        assertEquals(2, shadowOf(app.getSystemService(TelecomManager.class)).getAllOutgoingCalls().size());
        assertEquals("tel:5550101",
                shadowOf(app.getSystemService(TelecomManager.class)).getLastOutgoingCall().address.toString());
    }

    @Test
    public void theMenusVoiceCallDialsTheNumberKeptAsDefault() throws Exception {
        SpeedDialFragment fragment = showTab();
        DisambigDialogFragment dialog = tapCall(fragment);
        // Checking the box while picking position 1 makes the work number, 5550202, the default.
        dialog.primaryCheckBox.setChecked(true);
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 1, 0);
        idle();
        fragment.loadFavorites();
        idle();
        layout(fragment.recyclerView);

        // The long press builds the context menu that the action handler keeps.
        fragment.recyclerView.getChildAt(1).performLongClick();
        FavoriteContactMenu menu = fragment.actionHandler.contextMenu;
        menu.onMenuItemClick(menu.getMenu().findItem(R.id.voice_call_container));
        idle();

        assertEquals("tel:5550202", shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class))
                .getLastOutgoingCall().address.toString());
    }

    @Test
    public void removingAFavoriteFromItsMenuUnstarsItAndEmptiesTheList() throws Exception {
        SpeedDialFragment fragment = showTab();
        fragment.recyclerView.getChildAt(1).performLongClick();
        FavoriteContactMenu menu = fragment.actionHandler.contextMenu;
        // Remove unstars the contact, so the list drops to one item and no starred contact is
        // left.
        menu.onMenuItemClick(menu.getMenu().findItem(R.id.remove_container));
        idle();

        assertEquals(1, fragment.recyclerView.getAdapter().getItemCount());
        try (Cursor starred = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[] {"_id"}, "starred=1", null, null)) {
            assertEquals(0, starred.getCount());
        }
    }
}
