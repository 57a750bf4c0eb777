package com.android.dialer.speeddial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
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
            setTheme(R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.dialtacts_container);
            setContentView(container);
        }
    }

    private static void addPhone(long contactId, String number, int type) {
        ContentValues phone = new ContentValues();
        phone.put("contact_id", contactId);
        phone.put("raw_contact_id", contactId);
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", number);
        phone.put("data2", type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsAStarredContactAndCallsTheNumberPickedForIt() throws Exception {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Anna Berg");
        contact.put("lookup", "anna");
        contact.put("starred", 1);
        Uri uri = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        long id = Long.parseLong(uri.getLastPathSegment());
        addPhone(id, "5550101", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addPhone(id, "5550202", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        ContentValues other = new ContentValues();
        other.put("display_name", "Not Starred");
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, other);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SpeedDialFragment fragment = SpeedDialFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.dialtacts_container, fragment).commitNow();
        idle();
        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Anna Berg", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Two numbers and no default: the call button asks which one.
        row.findViewById(R.id.call_contact).performClick();
        fragment.getChildFragmentManager().executePendingTransactions();
        DisambigDialogFragment dialog =
                (DisambigDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("disambig_dialog");
        ListView options = ((AlertDialog) dialog.getDialog()).getListView();
        assertEquals(2, options.getAdapter().getCount());
        options.performItemClick(null, 1, 0);
        idle();

        Uri called = shadowOf(app.getSystemService(TelecomManager.class)).getLastOutgoingCall().address;
        assertEquals("tel:5550202", called.toString());
    }
}
