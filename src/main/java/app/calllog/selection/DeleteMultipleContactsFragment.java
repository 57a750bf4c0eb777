/*
 * Shows a confirmation dialog before a set of selected contacts is deleted, and on confirmation
 * starts the contact save service to delete them. newInstance hands over a map of contact id to
 * account id string; setPendingContacts or onStart then asks the shared ContactAccountManager to
 * load accounts, and its callback runs showDeleteDialog. That method sorts each contact's raw
 * contacts into SIM entries and whole-contact ids, picks the message by whether read-only accounts
 * are involved, and opens the dialog. messageId and the two result collections go into saved state
 * so the dialog can be shown again after recreation.
 */
package app.calllog.selection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.contacts.model.AccountCacheHelper;
import app.contacts.model.account.AccountSyncState;

import com.android.dialer.oneplus.multiselection.OnePlusContactSaveService;
import com.ixlalor.dialer.R;

import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class DeleteMultipleContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    /**
     * True from setPendingContacts until the dialog is dismissed; while it is true, onStart starts
     * an account load and onLoadFinished shows the dialog.
     */
    public boolean active;
    public DeleteFragmentAccountListener accountListener;
    public ContactAccountManager accountManager;
    public ContactAccountParser accountParser;
    public HashSet<Long> deleteContactIds;
    public ArrayList<SimContactInfo> deleteSimContacts;
    public AlertDialog dialog;
    /**
     * Zero means no dialog has been prepared; a nonzero value makes onSaveInstanceState keep the
     * result collections and lets showDeleteDialog show them again.
     */
    public int messageId;
    /**
     * Maps contact id to a string of pairs that ContactAccountParser reads; set to null once
     * showDeleteDialog has sorted it.
     */
    public HashMap<Long, String> pendingContacts;

    public class DeleteFragmentAccountListener implements ContactAccountManager.AccountManagerListener {
        public DeleteFragmentAccountListener() {
        }

        @Override
        public String getIdentity() {
            // Inside this inner class, toString() is the listener's own Object.toString, which is
            // the same string the fragment passes to loadAccounts, so the manager matches this
            // listener to its own request.
            return toString();
        }

        @Override
        public void onAccountsLoaded() {
            DeleteMultipleContactsFragment.this.showDeleteDialog();
        }
    }

    public interface ContactsDeletedListener {
        void onContactsDeleted();
    }

    /**
     * Returns null when there is nothing to delete or the activity is not an AppCompatActivity. An
     * existing fragment with the tag deleteMultipleContacts is reused and given the new contacts,
     * so at most one is added.
     */
    public static <F extends Fragment & ContactsDeletedListener> DeleteMultipleContactsFragment newInstance(Activity activity, HashMap<Long, String> pendingContacts, F targetFragment) {
        DeleteMultipleContactsFragment fragment = null;
        if (pendingContacts != null && pendingContacts.size() > 0) {
            if (activity instanceof AppCompatActivity) {
                androidx.fragment.app.FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                fragment = (DeleteMultipleContactsFragment) fm.findFragmentByTag("deleteMultipleContacts");
                if (fragment == null) {
                    fragment = new DeleteMultipleContactsFragment();
                    fragment.setPendingContacts(pendingContacts);
                    fragment.setTargetFragment(targetFragment, 0);
                    FragmentTransaction newTransaction = fm.beginTransaction();
                    newTransaction.add(fragment, "deleteMultipleContacts");
                    newTransaction.commitAllowingStateLoss();
                } else {
                    fragment.setPendingContacts(pendingContacts);
                }
            }
        }
        return fragment;
    }

    public void setPendingContacts(HashMap<Long, String> pendingContacts) {
        this.pendingContacts = pendingContacts;
        this.active = true;
        // Before the fragment is added, accountManager is still null because onCreate sets it; in
        // that case onStart starts the load, since active is now true.
        if (isAdded()) {
            this.accountManager.loadAccounts(getContext(), this.accountListener.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            this.active = savedInstanceState.getBoolean("active");
            this.messageId = savedInstanceState.getInt("messageId");
            // These values exist only if onSaveInstanceState stored them, which happens when
            // messageId was nonzero; otherwise messageId reads back as 0.
            this.deleteContactIds = (HashSet) savedInstanceState.getSerializable("deleteContactIds");
            this.deleteSimContacts = savedInstanceState.getParcelableArrayList("deleteSimContacts");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is a static singleton shared by all fragments, so this fragment's listener
        // has to be removed again in onDestroy.
        if (ContactAccountManager.instance == null) {
            ContactAccountManager.instance = new ContactAccountManager();
        }
        this.accountManager = ContactAccountManager.instance;
        this.accountListener = new DeleteFragmentAccountListener();
        this.accountManager.addListener(this.accountListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContactAccountManager contactAccountManager = this.accountManager;
        DeleteFragmentAccountListener listener = this.accountListener;
        // Removes this fragment's listener so the shared manager stops calling back into a
        // destroyed fragment.
        if (contactAccountManager != null && listener != null && contactAccountManager.listeners != null && contactAccountManager.listeners.contains(listener)) {
            contactAccountManager.listeners.remove(listener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Dialog currentDialog = this.dialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            // The dismiss listener is cleared first because it would set active to false; keeping
            // active true lets onStart load again and reshow the dialog after recreation.
            this.dialog.setOnDismissListener((DialogInterface.OnDismissListener) null);
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("active", this.active);
        if (this.messageId != 0) {
            outState.putInt("messageId", this.messageId);
            outState.putSerializable("deleteContactIds", this.deleteContactIds);
            outState.putParcelableArrayList("deleteSimContacts", this.deleteSimContacts);
        }
    }

    @Override
    public void onStart() {
        if (this.active) {
            this.accountManager.loadAccounts(getContext(), this.accountListener.toString());
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = getContext();
        ContactAccountsLoader contactAccountsLoader = new ContactAccountsLoader(context);
        return contactAccountsLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        Dialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
            this.dialog = null;
        }
        if (this.active) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                // Destroying the loader after one result stops later cursor changes from producing
                // another dialog.
                getLoaderManager().destroyLoader(R.id.oneplus_contact_multi_deletion_account_loader_id);
                showDeleteDialog();
            } else {
                Log.e("ContactMultiDeletion", "Failed to load contacts");
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public final void showDeleteDialog() {
        // When nothing is pending, the path after this block reshows a dialog restored from saved
        // state, if messageId says one was prepared.
        if (this.pendingContacts != null && this.pendingContacts.size() > 0) {
            if (this.accountParser == null) {
                if (ContactAccountParser.instance == null) {
                    ContactAccountParser.instance = new ContactAccountParser();
                }
                this.accountParser = ContactAccountParser.instance;
            }
            HashSet<Long> deleteReadOnlyContactIds = new HashSet<>();
            HashSet<Long> deleteContactAccountInDeviceIds = new HashSet<>();
            HashSet<Long> hashSet = new HashSet<>();
            ArrayList<SimContactInfo> arrayList = new ArrayList<>();
            for (Map.Entry<Long, String> entry : this.pendingContacts.entrySet()) {
                Long contactId = entry.getKey();
                ArrayList<IdRange> ranges = this.accountParser.parse(entry.getValue());
                // A null result comes from an empty account string, and the whole contact is then
                // deleted by id; an empty list adds nothing for this contact.
                if (ranges == null) {
                    hashSet.add(contactId);
                } else {
                    Iterator<IdRange> it = ranges.iterator();
                    while (it.hasNext()) {
                        IdRange range = it.next();
                        // Here end is looked up as the account id, and start is used as the raw
                        // contact id.
                        long id = range.end;
                        Long rawContactId = range.start;
                        ContactAccount currentAccount = this.accountManager.getAccount(id);
                        boolean readOnly = false;
                        // An account counts as read-only only when it is loaded, a sync state
                        // exists for its type and data set, and sync is disabled; an unknown
                        // account id counts as writable.
                        if (currentAccount != null) {
                            Context context = getContext();
                            if (currentAccount.accountProvider == null) {
                                // The provider is cached on the shared ContactAccount object, so
                                // later lookups of the same account reuse it.
                                currentAccount.accountProvider = AccountCacheHelper.getInstance(context);
                            }
                            AccountSyncState syncState = currentAccount.accountProvider.getSyncState(currentAccount.accountType, currentAccount.dataSet);
                            if (syncState != null && !syncState.isSyncEnabled()) {
                                readOnly = true;
                            }
                        }
                        // These two sets hold raw contact ids and only feed the choice of message;
                        // a duplicate counts once.
                        if (readOnly) {
                            deleteReadOnlyContactIds.add(rawContactId);
                        } else {
                            deleteContactAccountInDeviceIds.add(rawContactId);
                        }
                        // 0: phone, 1: sim, 2: sim1, 3: sim2, 4: any other account
                        int accountKind;
                        if (id == this.accountManager.phoneAccountId) {
                            accountKind = 0;
                        } else if (id == this.accountManager.simAccountId) {
                            accountKind = 1;
                        } else if (id == this.accountManager.sim1AccountId) {
                            accountKind = 2;
                        } else if (id == this.accountManager.sim2AccountId) {
                            accountKind = 3;
                        } else {
                            accountKind = 4;
                        }
                        // Example: with sim1AccountId 8, a range with end 8 and start 40 for
                        // contact 12 adds SimContactInfo(1, 12, 40); a range on the phone account
                        // or any non-SIM account adds contact 12 to the whole-contact set instead.
                        if (accountKind == 1) {
                            arrayList.add(new SimContactInfo(0, contactId.longValue(), rawContactId.longValue()));
                        } else if (accountKind == 2) {
                            arrayList.add(new SimContactInfo(1, contactId.longValue(), rawContactId.longValue()));
                        } else if (accountKind != 3) {
                            hashSet.add(contactId);
                        } else {
                            arrayList.add(new SimContactInfo(2, contactId.longValue(), rawContactId.longValue()));
                        }
                    }
                }
            }
            // Cleared so a later call with nothing pending takes the saved-result path instead of
            // sorting again.
            this.pendingContacts = null;
            int readOnlyNum = deleteReadOnlyContactIds.size();
            int otherNum = deleteContactAccountInDeviceIds.size();
            // Read-only together with writable raw contacts picks the multiple-accounts text,
            // read-only alone picks the read-only text, and anything else, including no ranges at
            // all, gets the plain confirmation.
            if (readOnlyNum > 0 && otherNum > 0) {
                this.messageId = R.string.batch_delete_multiple_accounts_confirmation;
            } else if (readOnlyNum > 0 && otherNum == 0) {
                this.messageId = R.string.batch_delete_read_only_contact_confirmation;
            } else {
                this.messageId = R.string.batch_delete_confirmation;
            }
            this.deleteContactIds = hashSet;
            this.deleteSimContacts = arrayList;
            showConfirmDialog(this.messageId, hashSet, arrayList);
            return;
        }
        int savedMessageId = this.messageId;
        if (savedMessageId != 0) {
            showConfirmDialog(savedMessageId, this.deleteContactIds, this.deleteSimContacts);
        }
    }

    public final void showConfirmDialog(int messageId, final HashSet<Long> contactIds, final ArrayList<SimContactInfo> simContacts) {
        Dialog currentDialog = this.dialog;
        // Does nothing while a dialog is already showing, so repeated load callbacks do not stack
        // dialogs.
        if (currentDialog == null || !currentDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(messageId);
            builder.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null);
            builder.setPositiveButton(R.string.menu_deleteContact, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes the whole-contact ids, the SIM entries and the hosting activity's
                    // class to the save service intent, then tells the target fragment that
                    // deletion was requested.
                    DeleteMultipleContactsFragment.this.getContext().startService(OnePlusContactSaveService.createDeleteContactsIntent(DeleteMultipleContactsFragment.this.getContext(), contactIds, simContacts, DeleteMultipleContactsFragment.this.getActivity().getClass(), "deleteMultiContacts"));
                    Fragment targetFragment = DeleteMultipleContactsFragment.this.getTargetFragment();
                    if (targetFragment != null && (targetFragment instanceof ContactsDeletedListener)) {
                        ((ContactsDeletedListener) targetFragment).onContactsDeleted();
                    }
                }
            });
            this.dialog = builder.create();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal through either button or by cancelling ends the flow, because
                    // active set to false keeps onStart from loading again.
                    DeleteMultipleContactsFragment.this.active = false;
                    DeleteMultipleContactsFragment.this.dialog = null;
                }
            });
            this.dialog.show();
        }
    }
}
