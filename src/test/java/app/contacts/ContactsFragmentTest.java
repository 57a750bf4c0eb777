/*
 * Drives ContactsFragment inside a small host activity, backed by ContactsStandInProvider. The
 * tests cover listing contacts under section letters, asking for the contacts permission and the
 * owner's profile row. They also cover sharing a selected contact as a vCard and merge tips for
 * raw contacts that share numbers. Each test registers the provider and the sync service with
 * start(), then inserts rows and attaches the fragment with show(). It waits with idle() until
 * both loads finish, then lays the list out at a fixed size so its rows exist as child views
 * before being read or clicked.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SyncStatusObserver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.selection.ItemCallback;
import com.ixlalor.communication.sync.SyncStateService;
import contacts.standin.ContactsStandInProvider;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactsFragmentTest.SyncStatusShadow.class)
public class ContactsFragmentTest {

    /**
     * Robolectric has no content service to tell sync-setting changes: the listener is taken and never called.
     * Every test has it (robolectric.properties), as every start of the main screen shows the contacts tab.
     */
    @Implements(ContentResolver.class)
    public static class SyncStatusShadow extends ShadowContentResolver {
        @Implementation
        protected static Object addStatusChangeListener(int mask, SyncStatusObserver observer) {
            // Returns the observer itself as the handle that removeStatusChangeListener later gets
            // and ignores.
            return observer;
        }

        @Implementation
        protected static void removeStatusChangeListener(Object handle) {
        }
    }

    /** A screen that hosts the contacts tab as OPDialtactsActivity does: selection callbacks and opening a contact. */
    public static class Host extends AppCompatActivity implements ItemCallback, ContactsFragment.ContactImageLoader {
        /**
         * Written only by loadImage; after a tap the test reads it as the contact that was opened.
         */
        Uri opened;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            // The container takes the id the fragment is added under in show().
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.dialtacts_container);
            setContentView(container);
        }

        @Override
        public void onItemRemoved(int count) {
        }

        @Override
        public void onSelectionChanged(int state) {
        }

        @Override
        public void loadImage(ImageView view, Uri lookupUri, long id) {
            opened = lookupUri;
        }
    }

    /**
     * Puts the name in every name and sort column and uses the label as its section letter. The
     * lowercased name becomes the lookup key, which later appears in the opened and shared URIs.
     */
    private static void addContact(String name, String label) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("display_name_alt", name);
        values.put("sort_key", name);
        values.put("sort_key_alt", name);
        values.put("phonebook_label", label);
        values.put("lookup", name.toLowerCase());
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /** Until both loads (the contacts and the own profile) reached the list. */
    private static void idle(ContactsFragment fragment) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart, idling the main looper between rounds. On timeout
        // it returns without failing and leaves that to the assertions.
        for (int i = 0; i < 100 && !(fragment.contactsLoaded && fragment.personalLoaderFinished); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ContactsFragment show(Host host) {
        return show(host, 0);
    }

    private static ContactsFragment show(Host host, int profileRow) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        // The profile test shows what the argument does: 0 lists contacts only, and 1 puts the
        // owner's row first.
        args.putInt("extra_header", profileRow);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its views exist when show() returns.
        host.getSupportFragmentManager().beginTransaction().add(R.id.dialtacts_container, fragment).commitNow();
        return fragment;
    }

    private static Application start() {
        // Makes a bind to the sync app's component return the binder of a freshly created
        // SyncStateService.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.ixlalor.communication.sync", SyncStateService.class.getName()),
                Robolectric.buildService(SyncStateService.class).create().get().onBind(null));
        return app;
    }

    @Test
    public void listsTheProvidersContactsUnderTheirLettersAndOpensATappedOne() throws Exception {
        Application app = start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        addContact("Anna Berg", "A");
        addContact("Bob Carr", "B");
        // Three contacts in three sections; the "#" section is expected after the letters.
        addContact("1 Taxi", "#");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContactsFragment fragment = show(host);
        RecyclerView list = fragment.recyclerView;
        // The adapter has no rows until both loads arrive, so wait before laying out.
        idle(fragment);
        // Measuring and laying out creates the row views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Anna Berg", ((TextView) first.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("A", ((TextView) first.findViewById(R.id.header)).getText().toString());
        assertEquals("Bob Carr", ((TextView) list.getChildAt(1).findViewById(R.id.contact_name)).getText().toString());
        // The "#" section comes last.
        assertEquals("#", ((TextView) list.getChildAt(2).findViewById(R.id.header)).getText().toString());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        // The sync app told its state on binding: automatic sync is off here.
        assertEquals(0, fragment.syncStateBundle.getInt("state", -1));

        // After the tap, opened must hold a URI with the "anna" lookup key.
        first.performClick();
        assertTrue(String.valueOf(host.opened), host.opened != null && host.opened.toString().contains("anna"));
    }

    @Test
    public void withoutPermissionShowsTheTurnOnPageAndListsOnceItIsGranted() throws Exception {
        Application app = start();
        addContact("Anna Berg", "A");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContactsFragment fragment = show(host);
        // Without READ_CONTACTS the turn-on page shows and the list stays hidden.
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());

        // The user taps the page's turn-on button and grants all that it asks (0 is PERMISSION_GRANTED).
        fragment.emptyView.getChildAt(2).performClick();
        // The button's request is answered as the system would answer it: the permissions are
        // granted on the app, and the result reaches the host.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        idle(fragment);

        // The grant makes the fragment load, so the one contact is listed and the page hides.
        assertEquals(1, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
    }

    @Test
    public void theProfileRowShowsTheOwnerAboveTheContactsAndOpensTheOwnersCard() throws Exception {
        Application app = start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContentValues me = new ContentValues();
        me.put("display_name", "Mia Ford");
        // Writing to the profile URI gives the owner's row its name.
        app.getContentResolver().insert(ContactsContract.Profile.CONTENT_URI, me);
        addContact("Anna Berg", "A");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContactsFragment fragment = show(host, 1);
        RecyclerView list = fragment.recyclerView;
        idle(fragment);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Two items: the owner's row, then Anna.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mia Ford", ((TextView) list.getChildAt(0).findViewById(R.id.user_profile_name)).getText().toString());
        assertEquals("Anna Berg", ((TextView) list.getChildAt(1).findViewById(R.id.contact_name)).getText().toString());

        // Tapping the profile header starts an activity with the personal-info action.
        list.getChildAt(0).findViewById(R.id.user_profile_header).performClick();
        assertEquals("oneplus.action.OnePlusPersonalInfoActivity", shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void aLongPressedContactIsSharedAsItsVcard() throws Exception {
        Application app = start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        addContact("Anna Berg", "A");
        addContact("Bob Carr", "B");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContactsFragment fragment = show(host);
        RecyclerView list = fragment.recyclerView;
        idle(fragment);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // A long press selects the second row (Bob Carr) and opens the action mode, whose share
        // item is then invoked directly.
        list.getChildAt(1).performLongClick();
        // Idling runs main-looper work posted by the long press before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.selectionModel.getSelectedCount());
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(R.id.menu_share));

        // The started intent is a chooser whose EXTRA_INTENT is the send intent. That intent
        // carries the vCard type and a multi-vCard URI built from the lookup key, with the space
        // escaped.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/x-vcard", send.getType());
        assertEquals("content://com.android.contacts/contacts/as_multi_vcard/bob%20carr",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void tenRawContactsSharingNumbersShowTheMergeTipsOnTheProfileRow() throws Exception {
        Application app = start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        addContact("Anna Berg", "A");
        // Ten raw contacts under one account, ids 1 to 10, each given one phone row in Data.
        for (int i = 0; i < 10; i++) {
            ContentValues raw = new ContentValues();
            raw.put("contact_id", i + 1);
            raw.put("display_name", "Name " + i);
            raw.put("account_name", "me@example.com");
            raw.put("account_type", "com.google");
            app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw);
            ContentValues phone = new ContentValues();
            phone.put("raw_contact_id", i + 1);
            phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            // five pairs of raw contacts with the same number
            phone.put("data1", "555-010" + i / 2);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
        }
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContactsFragment fragment = show(host, 1);
        // The merge check finishes later than the list, so wait up to 200 rounds of 10 ms for
        // hasShownTips, then for the list loads.
        for (int i = 0; i < 200 && !fragment.mergeGuide.hasShownTips; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle(fragment);
        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // All ten raw contacts are counted, and the tips show on the profile row, the first child.
        // Its agree button starts the merge action.
        assertEquals(10, fragment.mergeGuide.contactCount);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.merge_tips).getVisibility());
        list.getChildAt(0).findViewById(R.id.btn_agress).performClick();
        assertEquals("com.ixlalor.contacts.action.MERGE_CONTACT", shadowOf(host).getNextStartedActivity().getAction());
    }
}
