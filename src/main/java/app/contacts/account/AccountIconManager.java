/*
 * Keeps one process-wide icon manager in instance, which the first getInstance call builds as a
 * ContactAccountIconManager. destroy unregisters it from the account registry and from the data
 * manager's observer list, then clears instance so the next getInstance builds a new one. The
 * three SIM accounts defined here are what the subclass compares raw contact accounts against.
 */
package app.contacts.account;

import app.contacts.data.AccountTypeMarker;
import app.contacts.data.ContactsDataManagerImpl;

import android.accounts.Account;
import android.content.Context;

import java.util.List;

public abstract class AccountIconManager {

    public static AccountIconManager instance;

    public final Account sim1Account;
    public final Account sim2Account;
    public final Account simAccount;

    public static synchronized AccountIconManager create(Context context) {
        return new ContactAccountIconManager(context);
    }

    public static AccountIconManager getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            ContactAccountIconManager iconManager = (ContactAccountIconManager) instance;
            iconManager.accountRegistry.removeListener(iconManager);
            List<AccountTypeMarker> observers = ((ContactsDataManagerImpl) iconManager.contactsDataManager).observers;
            // The observer list is created lazily, so it may still be null here.
            if (observers != null) {
                observers.remove(iconManager);
            }
            AccountIconManager.instance = null;
        }
    }

    // Hook for subclasses; does nothing by default.
    public void reset() {
    }

    public AccountIconManager() {
        // Account equality compares both name and type, so only accounts of type com.android.sim
        // with exactly these names match.
        this.simAccount = new Account("SIM", "com.android.sim");
        this.sim1Account = new Account("SIM1", "com.android.sim");
        this.sim2Account = new Account("SIM2", "com.android.sim");
    }

}
