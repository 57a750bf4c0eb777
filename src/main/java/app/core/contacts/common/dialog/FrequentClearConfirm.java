/*
 * Confirmation dialog for clearing frequent contacts. Cancel does nothing; the positive button
 * issues a delete against the contacts provider at a frequent-contacts URI. The static show method
 * adds a new dialog under a fixed tag.
 */
package app.core.contacts.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixlalor.dialer.R;

/** Asks before clearing the frequently contacted list, then clears it in the contacts provider. */
public class FrequentClearConfirm extends DialogFragment {
    /**
     * Built by appending a path segment to Contacts.CONTENT_URI; what that delete removes is
     * decided by the provider.
     */
    public static final Uri FREQUENT_URI =
            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "oneplus_frequent");

    public static void show(FragmentManager fragmentManager) {
        // Each call adds a new dialog instance under the "clearFrequents" tag.
        new FrequentClearConfirm().show(fragmentManager, "clearFrequents");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_frequents_title)
                .setMessage(R.string.clear_frequents_confirmation)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.clear_frequents_confirm, (dialog, which) ->
                        requireContext().getContentResolver().delete(FREQUENT_URI, null, null))
                .create();
    }
}
