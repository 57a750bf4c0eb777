/*
 * Shows SIM icons on image views by two routes. Views waiting on a contact id go through
 * main-handler message 0 to a background HandlerThread, which queries raw contact accounts. The
 * worker then sends message 1 back to pick icons and re-queue views still unresolved. Views
 * holding an account id string are resolved against the shared account registry in
 * setIconForAccount. Views left showing a SIM icon are kept in boundViews so message 4 can redraw
 * them. Messages 2 and 3 refresh validSimCount, which decides between numbered and default SIM
 * icons.
 */
package app.contacts.account;

import app.calllog.selection.ContactAccountManager;
import app.calllog.selection.ContactAccountParser;
import app.calllog.selection.IdRange;
import app.contacts.data.AccountTypeMarker;
import app.contacts.data.ContactsDataManagerImpl;
import app.contacts.data.DataSource;
import app.dialer.util.text.StringUtils2;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.widget.ImageView;

import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the accounts of contacts asynchronously and shows the matching SIM icons on image views.
 */
public class ContactAccountIconManager extends AccountIconManager implements Handler.Callback, ContactAccountManager.AccountManagerListener, AccountTypeMarker {

    /**
     * Typed zero-length array for List.toArray when building the query arguments.
     */
    public static final String[] EMPTY_ARGS = new String[0];

    public AccountLoaderThread worker;
    public Context context;

    /**
     * Built with only a callback, so it is bound to the looper of the thread that constructs the
     * manager, and the outer handleMessage runs there; the worker's handler runs on its own
     * thread.
     */
    public final Handler handler;
    public DataSource contactsDataManager;

    /**
     * While true, message 0 starts no query, message 1 leaves pending views untouched and
     * onAccountsLoaded binds nothing.
     */
    public boolean paused;
    /**
     * Set when message 0 is queued and cleared when it is handled, so repeated scheduleRefresh
     * calls collapse into one query.
     */
    public boolean refreshPending;
    //Views waiting for the account icon of a contact, by contact id.
    public ConcurrentHashMap<ImageView, Long> pendingContactIcons;
    //Views waiting for the icon of their account ids.
    public ConcurrentHashMap<ImageView, String> viewAccountIds;

    /**
     * Views currently showing a SIM icon chosen by setIconForAccount, with the id string used, so
     * message 4 can recompute them.
     */
    public ConcurrentHashMap<ImageView, String> boundViews;
    /**
     * Accounts found by the worker query, keyed by contact id; written on the worker thread and
     * read on the handler thread, hence a concurrent map.
     */
    public ConcurrentHashMap<Long, ContactAccounts> contactRawAccounts;

    public ContactAccountParser contactCache;

    public Drawable simDefaultIcon;
    public Drawable sim1Icon;
    public Drawable sim2Icon;
    /**
     * Number of active subscriptions; below 2, SIM1 and SIM2 accounts get the default icon instead
     * of their numbered one.
     */
    public int validSimCount;

    public ContactAccountManager accountRegistry;

    public ContactAccountIconManager(Context context) {
        this.handler = new Handler(this);
        this.context = context;
        this.pendingContactIcons = new ConcurrentHashMap<>();
        this.viewAccountIds = new ConcurrentHashMap<>();
        this.boundViews = new ConcurrentHashMap<>();
        this.contactRawAccounts = new ConcurrentHashMap<>();

        // The parser and the registry are static instances created here if absent and reused
        // otherwise.
        if (ContactAccountParser.instance == null) {
            ContactAccountParser.instance = new ContactAccountParser();
        }
        this.contactCache = ContactAccountParser.instance;
        this.simDefaultIcon = context.getDrawable(R.drawable.oneplus_simcard_default_icon);
        this.sim1Icon = context.getDrawable(R.drawable.oneplus_simcard_1_icon);
        this.sim2Icon = context.getDrawable(R.drawable.oneplus_simcard_2_icon);
        // The link icon is loaded but not kept.
        context.getDrawable(R.drawable.oneplus_link_icon);
        if (ContactAccountManager.instance == null) {
            ContactAccountManager.instance = new ContactAccountManager();
        }
        this.accountRegistry = ContactAccountManager.instance;
        // Registers for the registry's listener callbacks; this entry and the observer entry below
        // are what AccountIconManager.destroy removes.
        this.accountRegistry.addListener(this);
        this.contactsDataManager = DataSource.getInstance(context);
        validSimCount = ((ContactsDataManagerImpl) this.contactsDataManager).validSimCount;
        ContactsDataManagerImpl dataManager = (ContactsDataManagerImpl) contactsDataManager;
        // The observer list is created lazily, so it may still be null here.
        if (dataManager.observers == null) {
            dataManager.observers = new ArrayList<>();
        }
        dataManager.observers.add(this);
    }

    @Override
    public String getIdentity() {
        return "ContactAccountIconManager";
    }

    /**
     * Background thread for the content query and the subscription lookup; results go back to the
     * outer handler as messages 1 and 3.
     */
    public class AccountLoaderThread extends HandlerThread implements Handler.Callback {
        public Handler handler;
        public final ContentResolver resolver;

        public AccountLoaderThread(ContentResolver contentResolver) {
            super("ContactsAccountLoader");
            this.resolver = contentResolver;
        }

        /**
         * Must run after start: getLooper waits for the thread's looper and gives null if the
         * thread is not alive, so callers use startWorker first.
         */
        public void ensureHandler() {
            if (this.handler == null) {
                this.handler = new Handler(this.getLooper(), this);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            Cursor cursor;
            switch (msg.what) {
                case 0: {//Load contact in background.
                    Long contactId;
                    // Builds one query for every waiting view, e.g. three pending views give
                    // contact_id IN(?,?,?) with the three ids as arguments; two views on the same
                    // contact just repeat an id.
                    if (!pendingContactIcons.isEmpty()) {
                        StringUtils2.newBuilder("loadRawContactInBackground()--> ready to load size ==")
                                .append(pendingContactIcons.size()).toString();
                        reset();
                        StringBuilder selection = new StringBuilder();
                        List<String> selectionArgs = new ArrayList<>();
                        selection.append(ContactsContract.Data.CONTACT_ID + " IN(");
                        int index = 0;
                        for (Iterator<Long> iterator = pendingContactIcons.values().iterator();
                             iterator.hasNext();
                             index++) {
                            contactId = iterator.next();
                            if (index != 0) {
                                selection.append(',');
                            }
                            selection.append('?');
                            selectionArgs.add(contactId.toString());
                        }
                        selection.append(')');
                        String[] projection = new String[] {
                                RawContacts._ID,
                                RawContacts.CONTACT_ID,
                                RawContacts.ACCOUNT_NAME,
                                RawContacts.ACCOUNT_TYPE
                        };
                        cursor = null;
                        try {
                            // Rows are sorted by contact id; each row is one raw contact with its
                            // account name and type.
                            cursor = this.resolver.query(RawContacts.CONTENT_URI,
                                    projection, selection.toString(), selectionArgs.toArray(EMPTY_ARGS),
                                    RawContacts.CONTACT_ID);
                            // With no rows nothing is posted back, so the views stay in
                            // pendingContactIcons until a later scheduleRefresh queries again.
                            if (cursor == null || cursor.getCount() <= 0) {
                                Log.i("ContactAccountIconManager", "This contacts id has changed " + selectionArgs.size());
                                if (cursor != null) {
                                    cursor.close();
                                }
                                return true;
                            }
                            while (cursor.moveToNext()) {
                                contactId = cursor.getLong(1);
                                Long rawContactId = cursor.getLong(0);
                                String accountName = cursor.getString(2);
                                String accountType = cursor.getString(3);
                                String message = "contactId==" + contactId + " rawContactId==" + rawContactId +
                                        " accountName==" + accountName + " accountType==" + accountType;
                                reset();
                                Account account = new Account(accountName, accountType);
                                // A contact with several raw contacts collects one Account per raw
                                // contact id; a later query overwrites the entry for the same raw
                                // id.
                                if (contactRawAccounts.containsKey(contactId)) {
                                    // if contact id has exist add to map.
                                    contactRawAccounts.get(contactId).addAccount(rawContactId, account);
                                } else {
                                    // if contact id not exist set contact id and raw as key in a map.
                                    ContactAccounts contactAccounts = new ContactAccounts();
                                    contactAccounts.addAccount(rawContactId, account);
                                    contactRawAccounts.put(contactId, contactAccounts);
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                                // Message 1 on the outer handler redraws the pending views from
                                // contactRawAccounts.
                                ContactAccountIconManager.this.handler.sendEmptyMessage(1);//Refresh ImageView after query ContactId.
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable th) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            throw th;
                        }
                    }
                    return true;
                }
                // A null subscription list counts as zero SIMs. validSimCount is written here on
                // the worker thread and again on the outer handler's thread by message 3.
                case 1: {//Check valid sim count.
                    SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    int subSize = subscriptionInfoList != null ? subscriptionInfoList.size() : 0;
                    validSimCount = subSize;
                    Message checkMsg = ContactAccountIconManager.this.handler.obtainMessage();
                    checkMsg.what = 3;
                    checkMsg.arg1 = subSize;
                    Log.i("ContactAccountIconManager", "checkValidSimCount()-->validSimCount==" + subSize);
                    ContactAccountIconManager.this.handler.sendMessage(checkMsg);
                    return true;
                }
                default: {
                    return true;
                }
            }
        }
    }

    /**
     * Creates and starts the worker thread once; later calls reuse it.
     */
    public void startWorker() {
        if (worker == null) {
            worker = new AccountLoaderThread(context.getContentResolver());
            worker.start();
        }
    }

    @Override
    public void onAccountsLoaded() {
        // A view is dropped only once setIconForAccount returns true; one whose account id is not
        // yet in the registry stays for the next load.
        if (!paused) {
            for (ImageView view : viewAccountIds.keySet()) {
                if (setIconForAccount(view, viewAccountIds.get(view))) {
                    viewAccountIds.remove(view);
                }
            }
        }
    }

    public final void scheduleRefresh() {
        if (!this.refreshPending) {
            this.refreshPending = true;
            this.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Asks the registry to load accounts only if some view is waiting on an account id.
     */
    public final void requestAccountUpdates() {
        if (viewAccountIds.isEmpty()) {
            return;
        }
        accountRegistry.loadAccounts(context, "ContactAccountIconManager");
    }

    /**
     * Processes requests on the main thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean processed;
        switch (msg.what) {
            case 0://Section start worker to query contact id for each view when refresh pending.
                // Clearing the flag first lets a new scheduleRefresh queue another query while
                // this one runs.
                refreshPending = false;
                if (!paused) {
                    startWorker();
                    worker.ensureHandler();
                    worker.handler.sendEmptyMessage(0);
                }
                return true;
            // Falls through to the redraw loop below the switch.
            case 1://Section load account icon for each view from cache when refresh UI,
                break;
            case 2: {//Section start worker to check the SIM card count.
                startWorker();
                worker.ensureHandler();
                worker.handler.sendEmptyMessage(1);
                return true;
            }
            case 3: {//Section get SIM Card count.
                validSimCount = msg.arg1;
                return true;
            }
            // Redraws every view currently showing a SIM icon, e.g. after validSimCount changed;
            // views whose ids are no longer in the registry are dropped.
            case 4: {
                if (boundViews != null && boundViews.size() > 0) {
                    for (ImageView view : boundViews.keySet()) {
                        if (!setIconForAccount(view, boundViews.get(view))) {
                            boundViews.remove(view);
                        }
                    }
                }
                return true;
            }
            default:
                return false;
        }
        // While paused, the pending views are kept and redrawn on a later message 1.
        if (this.paused) {
            return true;
        }
        // Failures to load contact id will leave view icons blank in which case the processed flag
        // remains false for the contact id.
        for (ImageView view : pendingContactIcons.keySet()) {//Refresh ImageView's imageDrawable.
            Long contactId = pendingContactIcons.get(view);
            processed = false;
            if (contactRawAccounts.containsKey(contactId)) {
                ContactAccounts contactAccounts = contactRawAccounts.get(contactId);
                Drawable newAccountIconDrawable = null;
                // The first raw account the map's iterator yields that equals one of the three SIM
                // accounts decides the icon, and other accounts give no icon. Example: with
                // validSimCount 1, an account named SIM2 of type com.android.sim shows
                // simDefaultIcon; with 2 it shows sim2Icon.
                Iterator iterator = contactAccounts.accountsByRawId.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, Account> accountEntry = (Map.Entry) iterator.next();
                    if (this.simAccount.equals(accountEntry.getValue())) {
                        newAccountIconDrawable = this.simDefaultIcon;
                        break;
                    } else if (this.sim1Account.equals(accountEntry.getValue())) {
                        newAccountIconDrawable = getValidSimCount(this) < 2 ? this.simDefaultIcon : this.sim1Icon;
                        break;
                    } else if (this.sim2Account.equals(accountEntry.getValue())) {
                        newAccountIconDrawable = getValidSimCount(this) < 2 ? this.simDefaultIcon : this.sim2Icon;
                        break;
                    }
                }
                if (newAccountIconDrawable == null) {
                    view.setImageDrawable(null);
                } else {
                    view.setImageDrawable(newAccountIconDrawable);
                }
                processed = true;
            } else {
                // The contact was not in the query result, so the view is blanked and stays
                // pending.
                view.setImageDrawable(null);
            }
            if (processed) {
                pendingContactIcons.remove(view);
            }
        }
        // Views still pending trigger another worker query through message 0.
        if (!pendingContactIcons.isEmpty()) {
            scheduleRefresh();
        }
        return true;
    }

    public static int getValidSimCount(ContactAccountIconManager accountIconManager) {
        return accountIconManager.validSimCount;
    }

    /**
     * Raw contact accounts of one contact, keyed by raw contact id.
     */
    public class ContactAccounts {
        public ConcurrentHashMap<Long, Account> accountsByRawId;

        /**
         * Adds the account of a raw contact to the map.
         */
        public void addAccount(Long accountId, Account account) {
            accountsByRawId.put(accountId, account);
        }

        public ContactAccounts() {
            this.accountsByRawId = new ConcurrentHashMap<>();
        }
    }

    /**
     * Returns false only when an id is missing from the registry, which makes onAccountsLoaded
     * keep the view waiting and message 4 drop it. Every other case returns true, including no ids
     * at all.
     */
    public final boolean setIconForAccount(ImageView view, String accountIds) {
        List<Long> accountId = null;
        // Only the end value of each parsed IdRange is used as an account id.
        ArrayList<IdRange> parseResult = contactCache.parse(accountIds);
        if (parseResult != null) {
            accountId = new ArrayList<>();
            for (IdRange range : parseResult) {
                accountId.add(range.end);
            }
        }
        // A null or empty parse result blanks the view but leaves boundViews as it was.
        if (accountId == null || accountId.size() <= 0) {
            view.setImageDrawable(null);
        } else {
            List<Long> linkedList = accountId;
            int size = linkedList.size();
            // Ids are checked in order and the first decisive one wins: an id unknown to the
            // registry blanks the view at once, and a SIM id sets its icon. Example: ids [5, 9],
            // with 5 a known non-SIM account and 9 equal to sim1AccountId, give sim1Icon when
            // validSimCount is 2 and simDefaultIcon when it is 1.
            for (int index = 0; index < size; index++) {
                Long singleId = linkedList.get(index);
                if (accountRegistry.containsAccountId(singleId.longValue())) {
                    if (singleId.longValue() == accountRegistry.simAccountId) {
                        view.setImageDrawable(simDefaultIcon);
                        this.boundViews.put(view, accountIds);
                        return true;
                    } else if (singleId.longValue() == accountRegistry.sim1AccountId) {
                        view.setImageDrawable(validSimCount < 2 ? simDefaultIcon : sim1Icon);
                        boundViews.put(view, accountIds);
                        return true;
                    } else if (singleId.longValue() == accountRegistry.sim2AccountId) {
                        view.setImageDrawable(validSimCount < 2 ? simDefaultIcon : sim2Icon);
                        boundViews.put(view, accountIds);
                        return true;
                    }
                } else {
                    view.setImageDrawable(null);
                    boundViews.remove(view);
                    Log.i("ContactAccountIconManager", "This account id==" + singleId + "is not loaded!");
                    return false;
                }
            }
            // Every id was known but none was a SIM account, so the view is unbound and blanked.
            boundViews.remove(view);
            view.setImageDrawable(null);
        }
        return true;
    }

}
