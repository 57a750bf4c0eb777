/*
 * Shows a list dialog of phone accounts for one call. newInstance packs its inputs into the
 * fragment's argument Bundle, and onCreateDialog reads them back. Tapping an item marks a choice
 * and reports the account, the checkbox state and the contact flag to the listener. Cancelling
 * without a choice asks the listener to disconnect the call instead. The listener lives in a plain
 * field rather than the arguments, so a fragment recreated by the system has none, and both
 * callbacks check for null.
 */
package app.contacts.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which SIM (phone account) a call waiting for one goes out on; the listener places or ends
 * the call. Where the caller allows it, the choice can be kept for the contact.
 */
public class SelectPhoneAccountDialogFragment extends DialogFragment {
    public Listener listener;
    /**
     * Set by an item tap, so a later cancel does not also disconnect the call.
     */
    private boolean selected;

    /** Told of the choice, with the id of the call it is for. */
    public abstract static class Listener {
        public abstract void onPhoneAccountSelected(PhoneAccountHandle accountHandle, boolean setDefault,
                boolean sendMmsAttachAfterPicked, String callId);

        public abstract void onDisconnectCall(String callId);
    }

    public static SelectPhoneAccountDialogFragment newInstance(int titleResId, boolean canSetDefault,
            boolean canSetDefaultForContact, int selectedIndex, List<PhoneAccountHandle> accounts,
            Listener listener, String callId, List<String> hints) {
        SelectPhoneAccountDialogFragment fragment = new SelectPhoneAccountDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title_res_id", titleResId);
        // The checkbox appears when either flag allows it. set_default_for_contact is also passed
        // on its own as the listener's third argument.
        args.putBoolean("can_set_default", canSetDefault || canSetDefaultForContact);
        args.putBoolean("set_default_for_contact", canSetDefaultForContact);
        // A null list becomes an empty one, so the dialog shows no items instead of failing on
        // handles.size().
        args.putParcelableArrayList("account_handles",
                accounts == null ? new ArrayList<>() : new ArrayList<>(accounts));
        args.putString("call_id", callId);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String callId = args.getString("call_id");
        List<PhoneAccountHandle> handles = args.getParcelableArrayList("account_handles");
        TelecomManager telecomManager = requireContext().getSystemService(TelecomManager.class);
        CharSequence[] labels = new CharSequence[handles.size()];
        for (int i = 0; i < labels.length; i++) {
            PhoneAccount account = telecomManager.getPhoneAccount(handles.get(i));
            // Falls back to the handle's id when telecom knows no account for it, or the account
            // has no label.
            labels[i] = account != null && account.getLabel() != null ? account.getLabel() : handles.get(i).getId();
        }
        CheckBox setDefault = new CheckBox(requireContext());
        setDefault.setText(R.string.select_phone_account_remember);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title", getString(args.getInt("title_res_id"))))
                .setItems(labels, (dialog, which) -> {
                    selected = true;
                    if (listener != null) {
                        // which indexes labels, which were built in the same order as handles, so
                        // handles.get(which) is the tapped account.
                        listener.onPhoneAccountSelected(handles.get(which), setDefault.isChecked(),
                                args.getBoolean("set_default_for_contact"), callId);
                    }
                });
        // Without this flag the checkbox is never added, and isChecked() stays false in the
        // callback.
        if (args.getBoolean("can_set_default")) {
            builder.setView(setDefault);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel runs for a back press or an outside touch. The selected flag keeps a disconnect
        // from following a choice already passed on.
        if (!selected && listener != null) {
            listener.onDisconnectCall(getArguments().getString("call_id"));
        }
    }
}
