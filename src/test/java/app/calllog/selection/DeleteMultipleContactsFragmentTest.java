package app.calllog.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactsFragment;

import com.android.dialer.oneplus.multiselection.OnePlusContactSaveService;

import com.ixlalor.communication.sync.SyncStateService;
import com.ixlalor.dialer.R;

import contacts.standin.ContactsStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DeleteMultipleContactsFragmentTest {

    /** Hosts the contacts tab as the main screen does. */
    public static class Host extends AppCompatActivity implements ItemCallback, ContactsFragment.ContactImageLoader {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.dialtacts_container);
            setContentView(container);
        }

        @Override public void onItemRemoved(int count) {}
        @Override public void onSelectionChanged(int state) {}
        @Override public void loadImage(ImageView view, Uri lookupUri, long id) {}
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deletingALongPressedContactAsksThenStartsTheDeleteOfItsId() throws Exception {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.ixlalor.communication.sync", SyncStateService.class.getName()),
                Robolectric.buildService(SyncStateService.class).create().get().onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContentValues values = new ContentValues();
        values.put("display_name", "Anna Berg");
        values.put("display_name_alt", "Anna Berg");
        values.put("sort_key", "Anna Berg");
        values.put("phonebook_label", "A");
        values.put("lookup", "anna");
        Uri contact = app.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), values);
        long contactId = Long.parseLong(contact.getLastPathSegment());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putInt("extra_header", 0);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(R.id.dialtacts_container, fragment).commitNow();
        for (int i = 0; i < 100 && !(fragment.contactsLoaded && fragment.personalLoaderFinished); i++) {
            idle(1);
        }
        RecyclerView list = fragment.recyclerView;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // Long-pressing the contact's row selects it; the selection bar's delete asks to confirm.
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof app.contacts.ContactViewHolder) {
                row = holder;
            }
        }
        assertNotNull(row);
        row.itemView.performLongClick();
        fragment.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_delete));
        idle(20);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);

        // The contacts tab also starts the sync app's service; the delete goes to the save service.
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && (service.getComponent() == null
                || !OnePlusContactSaveService.class.getName().equals(service.getComponent().getClassName())));
        assertNotNull(service);
        HashSet<Long> ids = (HashSet<Long>) service.getSerializableExtra("contactIds");
        assertEquals(1, ids.size());
        assertEquals(contactId, (long) ids.iterator().next());
    }
}
