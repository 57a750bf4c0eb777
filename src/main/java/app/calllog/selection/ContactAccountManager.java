/*
 * Loads the device's contact accounts on a background thread and keeps them in memory for lookup
 * by id, along with the ids of the phone, SIM, SIM1 and SIM2 accounts. loadAccounts starts an
 * AccountLoader, which queries the accounts URI, builds new lists, swaps them in under LOCK and
 * then sends message 1 to the handler. handleMessage then tells the listener whose identity
 * matches the sponsor string that was given to loadAccounts. The listener list and sponsorIdentify
 * are not guarded by LOCK.
 */
package app.calllog.selection;

import app.hiddenapi.PanicFlags;
import app.dialer.util.text.StringUtils2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactAccountManager implements Handler.Callback {
    public static final boolean DEBUG = PanicFlags.assertPanic;
    /**
     * Static, so it is shared by every instance; the load thread swaps the lists and special ids,
     * and clears loading, while holding it.
     */
    public static final byte[] LOCK = new byte[1];
    private static final String TAG = "ContactAccountManager";
    public static ContactAccountManager instance;
    public ArrayList<Long> accountIds;
    public ArrayList<ContactAccount> accounts;
    /**
     * Built with this object as its callback, so handleMessage runs on the looper of the thread
     * that constructs the manager; the loader thread uses it to hand results back to that thread.
     */
    public final Handler handler = new Handler(this);
    public ArrayList<AccountManagerListener> listeners;
    public boolean loading;
    /**
     * Before the first load the four special ids hold distinct negative defaults; after a load,
     * any of them with no matching row becomes -1.
     */
    public long phoneAccountId = -1;
    public String sponsorIdentify;
    public long sim1AccountId = -3;
    public long sim2AccountId = -4;
    public long simAccountId = -2;

    public interface AccountManagerListener {
        String getIdentity();

        void onAccountsLoaded();
    }

    public final void log(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public void addListener(AccountManagerListener accountManagerListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        if (!this.listeners.contains(accountManagerListener)) {
            this.listeners.add(accountManagerListener);
        }
    }

    public void removeListener(AccountManagerListener accountManagerListener) {
        if (accountManagerListener != null && this.listeners != null && this.listeners.contains(accountManagerListener)) {
            this.listeners.remove(accountManagerListener);
        }
    }

    public boolean containsAccountId(long accountId) {
        synchronized (LOCK) {
            // Returns false until a load has stored at least one account.
            if (this.accountIds == null || this.accountIds.size() <= 0) {
                return false;
            }
            return this.accountIds.contains(accountId);
        }
    }

    public void loadAccounts(Context context, String sponsorIdentify) {
        synchronized (LOCK) {
            // A second request made while a load runs is dropped and its sponsor string is not
            // recorded, so only the first requester is told when that load ends.
            if (this.loading) {
                Log.i(TAG, "The thread is still loading! sponsorIdentify is " + sponsorIdentify);
                return;
            }
            this.loading = true;
        }
        // Set after the lock is released; handleMessage reads it later to pick which listener to
        // notify.
        this.sponsorIdentify = sponsorIdentify;
        new AccountLoader(context).start();
    }

    public ContactAccount getAccount(long accountId) {
        synchronized (LOCK) {
            if (this.accounts != null && this.accounts.size() > 0) {
                // Linear scan; returns null when nothing is loaded yet or when no account has that
                // id.
                for (ContactAccount next : this.accounts) {
                    if (accountId == next.accountId) {
                        return next;
                    }
                }
                return null;
            }
            return null;
        }
    }

    public class AccountLoader extends Thread {
        public final ContentResolver resolver;

        public AccountLoader(Context context) {
            super("ContactsAccountLoader");
            this.resolver = context.getContentResolver();
        }

        @Override
        public void run() {
            load();
        }

        public final void load() {
            Cursor cursor = null;
            ContactAccountManager.logThrough(ContactAccountManager.this, ContactAccountManager.TAG, "Ready to load contact account!");
            try {
                // Queries the same URI and columns as ContactAccountsLoader; processCursor reads
                // the columns by index in that projection order.
                cursor = this.resolver.query(ContactAccountsLoader.accountsUri, ContactAccountsLoader.Projection.columns, null, null, null);
                if (cursor == null || cursor.isClosed()) {
                    Log.e(ContactAccountManager.TAG, "Failed to load contacts account!");
                    // Message 1 is also sent on failure, so the listener is notified even though
                    // the stored accounts were left unchanged.
                    ContactAccountManager.this.handler.sendEmptyMessage(1);
                } else {
                    ContactAccountManager.this.log(ContactAccountManager.TAG, "load account complete!");
                    processCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ContactAccountManager.this.handler.sendEmptyMessage(1);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Cleared in finally, so a failed or thrown load does not block later loadAccounts
                // calls.
                synchronized (ContactAccountManager.LOCK) {
                    ContactAccountManager.this.loading = false;
                }
            }
        }

        public final void processCursor(Cursor cursor) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
                ContactAccountManager.logThrough(ContactAccountManager.this, ContactAccountManager.TAG, "There is empty account");
                ContactAccountManager.this.handler.sendEmptyMessage(1);
                return;
            }
            ArrayList<ContactAccount> arrayList = new ArrayList<>();
            ArrayList<Long> arrayList2 = new ArrayList<>();
            // Rewinds first so that moveToNext starts at the first row whatever the cursor's
            // current position.
            cursor.moveToPosition(-1);
            // The locals start at -1; if several rows match the same kind, the last one read wins.
            long phoneAcId = -1;
            long simAcId = -1;
            long sim1AcId = -1;
            long sim2AcId = -1;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String accountName = cursor.getString(1);
                String accountType = cursor.getString(2);
                String accountDataSet = cursor.getString(3);
                int ungroupedVisible = cursor.getInt(4);
                ContactAccountManager contactAccountManager = ContactAccountManager.this;
                StringBuilder append = new StringBuilder().append("accountId ==").append(id).append("accountName ==").append(accountName);
                StringUtils2.appendAll(append, "accountType ==", accountType, "accountDataSet ==", accountDataSet);
                ContactAccountManager.logThrough(contactAccountManager, ContactAccountManager.TAG, append.append("unGroupedVisible ==").append(ungroupedVisible).toString());
                ContactAccount account = new ContactAccount(id, accountName, accountType, accountDataSet, ungroupedVisible);
                // Example: a row with type com.android.sim and name SIM1 sets sim1AcId to its id;
                // rows matching none of the four kinds are still kept in the lists.
                if ("com.android.localphone".equals(account.accountType) && "PHONE".equals(account.accountName)) {
                    phoneAcId = id;
                } else if ("com.android.sim".equals(account.accountType) && "SIM".equals(account.accountName)) {
                    simAcId = id;
                } else if ("com.android.sim".equals(account.accountType) && "SIM1".equals(account.accountName)) {
                    sim1AcId = id;
                } else if ("com.android.sim".equals(account.accountType) && "SIM2".equals(account.accountName)) {
                    sim2AcId = id;
                }
                arrayList.add(account);
                arrayList2.add(Long.valueOf(id));
            }
            // The fresh lists replace the old ones in one locked step, so getAccount and
            // containsAccountId never see a half-built list.
            synchronized (ContactAccountManager.LOCK) {
                ContactAccountManager.this.accounts = arrayList;
                ContactAccountManager.this.accountIds = arrayList2;
                ContactAccountManager.this.phoneAccountId = phoneAcId;
                ContactAccountManager.this.simAccountId = simAcId;
                ContactAccountManager.this.sim1AccountId = sim1AcId;
                ContactAccountManager.this.sim2AccountId = sim2AcId;
            }
            ContactAccountManager.this.handler.sendEmptyMessage(1);
        }
    }

    public static void logThrough(ContactAccountManager accountManager, String tag, String message) {
        accountManager.log(tag, message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 is the only message this class sends; any other message is left unhandled.
        if (msg.what != 1) {
            return false;
        }
        if (this.listeners != null) {
            Iterator<AccountManagerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                AccountManagerListener listener = it.next();
                // A null sponsor string matches no listener, so no listener is notified.
                if (this.sponsorIdentify != null && this.sponsorIdentify.equals(listener.getIdentity())) {
                    // Only the first listener that requested the load is notified
                    listener.onAccountsLoaded();
                    break;
                }
            }
        }
        return true;
    }
}
