/*
 * When the dialog's confirming button is pressed, takes the index held in slot 0 of the shared
 * one-element array and passes the account handle at that index, together with the stored number,
 * to the fragment's updatePreferredAccount. Another listener, such as a single-choice listener
 * given the same array, fills in that slot.
 */
package app.contacts;

import android.content.DialogInterface;
import android.telecom.PhoneAccountHandle;

public class AccountChoiceListener implements DialogInterface.OnClickListener {
    public final int[] selectedIndex;
    public final ContactsFragment owner;
    public final String number;
    public final PhoneAccountHandle[] accountHandles;

    public AccountChoiceListener(ContactsFragment fragment, int[] index, PhoneAccountHandle[] accountHandles, String number) {
        this.owner = fragment;
        this.selectedIndex = index;
        this.accountHandles = accountHandles;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 means no account has been picked yet, so the click does nothing; indexing
        // accountHandles with -1 would throw.
        if (this.selectedIndex[0] != -1) {
            this.owner.updatePreferredAccount(this.accountHandles[this.selectedIndex[0]], this.number);
        }
    }
}
