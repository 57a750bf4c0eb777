/*
 * Stores a contact number's preferred calling account in two columns of that number's row in the
 * contacts Data table. AccountRequest scans the phone rows to find the row id for a number. A
 * PreferredAccountSetter built from that id and an account handle is then passed to AccountUpdate,
 * which writes it.
 */
package app.dialer.preferredsim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;

import app.core.dialer.common.concurrent.Futures;

/** Keeps the SIM a contact's number is called with, on that number's row in the contacts data. */
public final class PreferredAccountApi {
    private PreferredAccountApi() {}

    /** The contacts data row of a number. */
    public static final class ContactData {
        private final long dataId;

        public ContactData(long dataId) {
            this.dataId = dataId;
        }

        public long getDataId() {
            return dataId;
        }
    }

    /** What a lookup found: the number's data row, or null when no contact holds it. */
    public static final class AccountResult {
        public final ContactData contactData;

        public AccountResult(ContactData contactData) {
            this.contactData = contactData;
        }
    }

    /** Finds the contacts data row that holds the number. */
    public static final class AccountRequest implements Futures.BackgroundWorker<Context, AccountResult> {
        private final String number;

        public AccountRequest(String number) {
            this.number = number;
        }

        @Override
        public AccountResult doInBackground(Context context) {
            // Reads only the row id and the number, in that order; getLong(0) and getString(1)
            // below depend on this order.
            String[] projection = {ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
            // Selects every phone-number row of every contact; the number is matched in the loop
            // below, not in the query.
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection,
                    ContactsContract.Data.MIMETYPE + " = ?",
                    new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    // Compares loosely, ignoring formatting, so "(555) 123-4567" matches
                    // "5551234567"; when several contacts share the number, the first matching row
                    // wins.
                    if (PhoneNumberUtils.compare(number, cursor.getString(1))) {
                        return new AccountResult(new ContactData(cursor.getLong(0)));
                    }
                }
            }
            // Reached when no row matches, or when the query returns a null cursor.
            return new AccountResult(null);
        }
    }

    /** Writes the account onto the data row. */
    public static final class AccountUpdate implements Futures.BackgroundWorker<PreferredAccountSetter, Void> {
        @Override
        public Void doInBackground(PreferredAccountSetter setter) {
            setter.write();
            return null;
        }
    }

    public static final class PreferredAccountSetter {
        private final Context context;
        private final long dataId;
        private final PhoneAccountHandle accountHandle;

        public PreferredAccountSetter(Context context, long dataId, PhoneAccountHandle accountHandle) {
            this.context = context;
            this.dataId = dataId;
            this.accountHandle = accountHandle;
        }

        void write() {
            ContentValues values = new ContentValues();
            // Stores the account's component as its flattened "package/class" text, with the
            // account id in the next column; together the two identify the handle.
            values.put("preferred_phone_account_component_name",
                    accountHandle.getComponentName().flattenToString());
            values.put("preferred_phone_account_id", accountHandle.getId());
            // Updates only the row whose _ID equals dataId; if no such row exists, nothing changes
            // and no error is raised.
            context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                    ContactsContract.Data._ID + " = ?", new String[] {String.valueOf(dataId)});
        }
    }
}
