package app.dialer.oneplus.store;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/** What the contacts provider holds, as the in-call screen asks it. */
public final class ContactsCache {
    private ContactsCache() {}

    /** How many contacts the phone holds; 0 when the provider can't be read. */
    public static int getContactInfoCount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts._ID}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
