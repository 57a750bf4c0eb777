/*
 * Provides one process-wide DataSource, created on first request under a shared lock from the
 * application context, whose subclasses return account entries through getEntries.
 */
package app.contacts.data;

import android.content.Context;

import app.contacts.account.AccountInfo;

import java.util.List;

public abstract class DataSource {
    public static final Object lock = new Object();
    public static DataSource instance;

    public static DataSource getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ContactsDataManagerImpl(context.getApplicationContext());
            }
        }
        return instance;
    }

    public abstract List<AccountInfo> getEntries(boolean forEdit);
}
