/*
 * Shows a text dialog asking for a phone-number prefix. The positive button strips separators from
 * the typed text and passes any non-empty result to the hosting activity, so the host must be a
 * BlackPrefixedNumberForCallActivity or the cast throws. Input type and hint are applied in the
 * show listener, on each showing.
 */
package app.blocking;

import android.app.Dialog;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import app.dialog.EditTextDialog;
import com.android.dialer.oneplus.interception.BlackPrefixedNumberForCallActivity;
import com.ixlalor.dialer.R;

/**
 * Asks for a number prefix and hands it, separators stripped, to the black-prefix screen.
 */
public class BlockNumberDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditTextDialog dialog = new EditTextDialog(getContext());
        dialog.setTitle(R.string.add_blocked_dialog_body);
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        dialog.setButton(-1, getText(R.string.block_button), (d, which) -> {
            // Example: "+1 (555) 010-0000" becomes "+15550100000". Text made only of separators
            // becomes empty, and nothing is added.
            String number = PhoneNumberUtils.stripSeparators(dialog.getEditText().getText().toString());
            if (!TextUtils.isEmpty(number)) {
                ((BlackPrefixedNumberForCallActivity) getActivity()).addBlockedNumber(number);
            }
        });
        dialog.setButton(-2, getText(android.R.string.cancel), (d, which) -> d.dismiss());
        dialog.setOnShowListener(d -> {
            dialog.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            dialog.getEditText().setHint(R.string.add_blocked_number_hint);
        });
        return dialog;
    }
}
