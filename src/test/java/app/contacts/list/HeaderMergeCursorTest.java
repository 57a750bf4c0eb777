package app.contacts.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.MatrixCursor;

import app.contacts.filter.AccountFilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderMergeCursorTest {

    @Test
    public void headerNamesTheFilterAndCountsOnlyWithContacts() {
        Context context = RuntimeEnvironment.getApplication();
        MatrixCursor contacts = new MatrixCursor(new String[] {"_id", "display_name"});
        HeaderMergeCursor empty = HeaderMergeCursor.create(context, contacts);
        assertEquals(0, empty.getCount());

        contacts.addRow(new Object[] {1L, "Mia"});
        contacts.addRow(new Object[] {2L, "Ann"});
        HeaderMergeCursor all = HeaderMergeCursor.create(context, contacts);
        assertEquals(3, all.getCount());
        all.moveToFirst();
        assertEquals("All contacts", all.getString(0));

        AccountFilterManager.getInstance(context).preferences.edit().putInt("filter.type", -3).commit();
        HeaderMergeCursor custom = HeaderMergeCursor.create(context, contacts);
        custom.moveToFirst();
        assertEquals("Contacts in custom view", custom.getString(0));
        AccountFilterManager.getInstance(context).preferences.edit().remove("filter.type").commit();
    }
}
