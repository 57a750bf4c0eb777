package app.contacts.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SubscriptionManager;

import app.contacts.account.AccountInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The accounts that hold contacts, read from the raw contacts, and the number of active SIMs;
 * observers are told when accounts change.
 */
public class ContactsDataManagerImpl extends DataSource {
    public final Context context;
    public List<AccountTypeMarker> observers;
    public int validSimCount;

    public ContactsDataManagerImpl(Context context) {
        this.context = context;
        SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
        try {
            validSimCount = subscriptionManager == null ? 0 : subscriptionManager.getActiveSubscriptionInfoCount();
        } catch (SecurityException e) {
            validSimCount = 0;
        }
    }

    /** Every account with raw contacts, once each; forEdit leaves out deleted raw contacts. */
    @Override
    public List<AccountInfo> getEntries(boolean forEdit) {
        List<AccountInfo> accounts = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {"account_name", "account_type"}, forEdit ? "deleted=0" : null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (seen.add(cursor.getString(0) + "\n" + cursor.getString(1))) {
                    accounts.add(new AccountInfo(cursor.getString(0), cursor.getString(1)));
                }
            }
        }
        return accounts;
    }
}
