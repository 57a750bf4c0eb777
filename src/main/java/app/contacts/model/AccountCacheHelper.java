package app.contacts.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.contacts.model.account.AccountSyncState;

/** What is known of the contact account types: whether their sync adapter writes contacts back. */
public final class AccountCacheHelper {
    private static AccountCacheHelper instance;

    private AccountCacheHelper() {
    }

    public static synchronized AccountCacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountCacheHelper();
        }
        return instance;
    }

    /** The contacts sync state of an account type (and data set); null when no adapter syncs it. */
    public AccountSyncState getSyncState(String accountType, String dataSet) {
        if (!TextUtils.isEmpty(dataSet)) {
            return null;
        }
        for (SyncAdapterType adapter : ContentResolver.getSyncAdapterTypes()) {
            if (ContactsContract.AUTHORITY.equals(adapter.authority)
                    && TextUtils.equals(accountType, adapter.accountType)) {
                return new AccountSyncState(adapter.supportsUploading());
            }
        }
        return null;
    }
}
