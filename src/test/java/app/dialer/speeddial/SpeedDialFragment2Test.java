package app.dialer.speeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.dialog.EditTextDialog;
import com.android.dialer.dialpadview.OPDialerDialpadFragment;
import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.android.dialer.oneplus.activity.OPDialtactsActivityTest;
import com.android.dialer.oneplus.activity.OPSpeedDialManageActivity;
import com.android.dialer.oneplus.widget.OPSpeedDialItemPreference;
import contacts.standin.ContactsStandInProvider;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialFragment2Test {

    private static void typeNumberForKey(OPSpeedDialManageActivity activity, int key, String typed) {
        OPSpeedDialManageActivity.SpeedDialManageFragment screen = (OPSpeedDialManageActivity.SpeedDialManageFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // getLatestDialog can only return a dialog that has already been shown, so every click is
        // followed by idling the main looper.
        screen.<OPSpeedDialItemPreference>findPreference("key_" + key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Enter number" of the add choices, then the number in the input dialog and OK.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        EditTextDialog input = (EditTextDialog) ShadowDialog.getLatestDialog();
        input.getEditText().setText(typed);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A contacts provider that this app may not read. */
    public static class UnreadableContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query fails as a denied read would; the other operations do nothing, so only
            // lookups are affected.
            throw new SecurityException("Permission Denial: reading contacts");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void aTypedNumberIsStoredWhenTheContactsCannotBeRead() {
        // Registered under the contacts authority, so any contacts lookup by the screen reaches
        // the throwing query.
        Robolectric.setupContentProvider(UnreadableContacts.class, ContactsContract.AUTHORITY);
        OPSpeedDialManageActivity activity = Robolectric.buildActivity(OPSpeedDialManageActivity.class).setup().get();

        typeNumberForKey(activity, 3, "5550303");

        SharedPreferences slots = activity.getSharedPreferences("speed_dial", 0);
        // With no readable contact, the number is stored under both the key and the key plus 100.
        assertEquals("5550303", slots.getString("3", null));
        assertEquals("5550303", slots.getString("103", null));
    }

    @Test
    public void aTypedNumberIsStoredForItsKeyAndShownOnIt() {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        OPSpeedDialManageActivity activity = Robolectric.buildActivity(OPSpeedDialManageActivity.class).setup().get();

        // Typed with a space; the stored and shown value below has it removed.
        typeNumberForKey(activity, 3, "555 0303");

        SharedPreferences slots = activity.getSharedPreferences("speed_dial", 0);
        assertEquals("5550303", slots.getString("3", null));
        assertEquals("5550303", slots.getString("103", null));
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("5550303", ((OPSpeedDialManageActivity.SpeedDialManageFragment) screen)
                .findPreference("key_3").getSummary().toString());

        // The same number on another key is refused and that key stays empty.
        typeNumberForKey(activity, 5, "5550303");
        // The refusal is shown as a toast carrying that string resource, read back through
        // ShadowToast.
        assertEquals(activity.getString(R.string.spped_reselect_number), ShadowToast.getTextOfLatestToast());
        assertEquals("", slots.getString("5", ""));
    }

    @Test
    public void aNumberSetForAKeyIsDialledByALongPressOnThatDialpadKey() throws Exception {
        OPDialtactsActivityTest.setUpHost();
        Application app = RuntimeEnvironment.getApplication();
        // CALL_PHONE is granted so the long press can place the call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowSystemProperties.override("ro.boot.region_code", "9");
        typeNumberForKey(Robolectric.buildActivity(OPSpeedDialManageActivity.class).setup().get(), 3, "5550100");

        OPDialtactsActivity main = Robolectric.buildActivity(OPDialtactsActivity.class).setup().get();
        OPDialerDialpadFragment dialpad =
                (OPDialerDialpadFragment) main.getSupportFragmentManager().findFragmentByTag("dialpad");
        // The third child of the dialpad keys, long-pressed, is expected to dial the number stored
        // for key 3; performLongClick returns true only when the press was handled.
        assertTrue(((ViewGroup) dialpad.getView().findViewById(R.id.dialpad_keys)).getChildAt(2).performLongClick());
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The call appears asynchronously, so this polls up to 200 times at 10 ms, about two
        // seconds, idling the main looper each round and stopping once a call exists.
        for (int i = 0; i < 200 && shadowOf(telecom).getAllOutgoingCalls().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("tel:5550100", shadowOf(telecom).getOnlyOutgoingCall().address.toString());
    }

    @Test
    public void aContactsNumberTypedLooselyOrPickedSavesTheContact() {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("display_name", "Anna Berg");
        // The insert returns the new row's URI, and its trailing id links the phone rows below to
        // the contact.
        long contact = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
        values = new ContentValues();
        values.put("contact_id", contact);
        values.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put("data1", "555-0142");
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        // The ContentValues is reused, so the second row keeps contact_id and mimetype and only
        // data1 changes; both stored numbers have dashes and the typed "5550142" has none, so the
        // lookup has to match loosely.
        values.put("data1", "555-0143");
        Uri phone = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        OPSpeedDialManageActivity activity = Robolectric.buildActivity(OPSpeedDialManageActivity.class).setup().get();
        SharedPreferences slots = activity.getSharedPreferences("speed_dial", 0);

        typeNumberForKey(activity, 3, "5550142");
        // Once the typed number matches the contact, key plus 100 holds the contact's display name
        // instead of the digits.
        assertEquals("Anna Berg", slots.getString("103", null));

        // The contact's other number picked for key 4 in the phone picker.
        OPSpeedDialManageActivity.SpeedDialManageFragment screen = (OPSpeedDialManageActivity.SpeedDialManageFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);
        screen.<OPSpeedDialItemPreference>findPreference("key_4").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's result is faked by returning the second phone row's URI to the intent the
        // screen started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(phone));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anna Berg", slots.getString("104", null));
    }

    @Test
    public void aKeysNumberIsKeptWhenContactsCannotBeRead() throws Exception {
        Robolectric.setupContentProvider(UnreadableContacts.class, ContactsStandInProvider.AUTHORITY);
        SharedPreferences slots = RuntimeEnvironment.getApplication().getSharedPreferences("speed_dial", 0);
        // commit writes synchronously, so both values are stored before the activity starts.
        slots.edit().putString("3", "5550303").putString("103", "Anna Berg").commit();

        Robolectric.buildActivity(OPSpeedDialManageActivity.class).setup().get();
        // Fifty rounds of a 10 ms sleep plus a main-looper idle give any background work time to
        // finish and post its result before the checks.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The failed read must not clear or change the slot: both values stay exactly as written.
        assertEquals("5550303", slots.getString("3", null));
        assertEquals("Anna Berg", slots.getString("103", null));
    }
}
