/*
 * Checks that the profile loader reads the device owner's own contact row from
 * ContactsStandInProvider and names it by the stored display-order preference. The test inserts
 * one profile row and loads it with the default order. It then sets the order to 2 and loads
 * again, so the second load returns display_name_alt in column 1 in place of display_name.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import app.contacts.filter.AccountFilterManager;
import contacts.standin.ContactsStandInProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileCursorLoaderTest {

    @Test
    public void loadsTheOwnProfileNamedInTheChosenDisplayOrder() {
        // Registers the provider under its authority so that the profile insert below and the
        // loader's query both reach it.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        ContentValues me = new ContentValues();
        me.put("display_name", "Mia Ford");
        me.put("display_name_alt", "Ford, Mia");
        me.put("phonebook_label", "M");
        context.getContentResolver().insert(ContactsContract.Profile.CONTENT_URI, me);

        Cursor cursor = new ProfileCursorLoader(context).loadInBackground();
        cursor.moveToFirst();
        assertEquals("Mia Ford", cursor.getString(1));
        // Column 5 carries the inserted phonebook label.
        assertEquals("M", cursor.getString(5));

        AccountFilterManager.getInstance(context).preferences.edit().putInt("android.contacts.DISPLAY_ORDER", 2).commit();
        cursor = new ProfileCursorLoader(context).loadInBackground();
        cursor.moveToFirst();
        assertEquals("Ford, Mia", cursor.getString(1));
        // Removes the preference so that the shared manager's preferences are back to the default
        // order for any later load.
        AccountFilterManager.getInstance(context).preferences.edit().remove("android.contacts.DISPLAY_ORDER").commit();
    }
}
