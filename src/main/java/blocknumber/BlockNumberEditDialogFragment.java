/*
 * A dialog for entering a phone number to block. Its block button strips separators from the text
 * and passes any non-empty result to the hosting BlockedNumbersActivity. When the dialog is shown,
 * three watchers are attached to the field: a country-aware number formatter, this fragment, and a
 * 200-character limiter. The fragment acts as a TextWatcher that enables the block button only
 * while the stripped text is non-empty. The button reference is captured in the show listener, so
 * text changes before the dialog appears leave the button alone.
 */
package blocknumber;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.dialer.core.country.CountryIsoHelper;
import com.android.dialer.oneplus.blockednumber.BlockedNumbersActivity;
import com.ixlalor.dialer.R;

import app.dialog.EditTextDialog;

public class BlockNumberEditDialogFragment extends DialogFragment implements TextWatcher {
    /**
     * Read in onCreateDialog and passed to the formatting watcher, so numbers are formatted for
     * the device's country.
     */
    public String countryIso;
    /**
     * Stays null until the dialog is shown; onTextChanged checks for null before using it.
     */
    public Button positiveButton;

    /** Cuts the entered text down to {@code maxLength} characters. */
    public class MaxLengthTextWatcher implements TextWatcher {
        public EditText editText;
        public int maxLength;

        public MaxLengthTextWatcher(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        /**
         * Trims over-long text and puts the cursor at the end. Pasting 205 characters with a limit
         * of 200 sets 200 of them; setText then fires this method again with 200 characters, which
         * is not too long, so it does not loop.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String temp = s.toString();
            if (temp.length() > this.maxLength) {
                temp = temp.substring(0, this.maxLength);
            }
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(temp) && temp.length() < s.length()) {
                this.editText.setText(temp);
                this.editText.setSelection(this.editText.getText().length());
            }
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("BlockNumberEditDialogFragment", "onCreateDialog");
        // Returns no dialog when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return null;
        }
        EditTextDialog builder = new EditTextDialog(getContext());
        this.countryIso = CountryIsoHelper.getCountryIso(getContext());
        builder.setTitle(R.string.add_blocked_dialog_body);
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        builder.setButton(-1, getText(R.string.block_button), (dialog, which) -> {
            // Stripping removes the spaces and punctuation the formatter added, so "555 123-4567"
            // is blocked as "5551234567". The cast requires the host to be BlockedNumbersActivity.
            String number = PhoneNumberUtils.stripSeparators(builder.getEditText().getText().toString());
            if (!TextUtils.isEmpty(number)) {
                ((BlockedNumbersActivity) getActivity()).blockNumber(number);
            }
        });
        builder.setButton(-2, getText(android.R.string.cancel), (dialog, which) ->
                dialog.dismiss());
        // Field setup and the button lookup run when the dialog is shown.
        builder.setOnShowListener(dialog -> {
            Log.d("BlockNumberEditDialogFragment", "onShow");
            EditText editText = builder.getEditText();
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setHint(R.string.add_blocked_number_hint);
            editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(this.countryIso));
            editText.addTextChangedListener(this);
            editText.addTextChangedListener(new MaxLengthTextWatcher(editText, 200));
            editText.requestFocus();
            this.positiveButton = builder.getButton(DialogInterface.BUTTON_POSITIVE);
            // Matches the starting button state to the text already in the field.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                this.positiveButton.setEnabled(false);
            } else {
                this.positiveButton.setEnabled(true);
            }
        });
        // Keeps the soft keyboard open while the dialog is up.
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return builder;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.positiveButton != null) {
            // Text made only of separators strips to empty and keeps the button disabled.
            this.positiveButton.setEnabled(!TextUtils.isEmpty(PhoneNumberUtils.stripSeparators(s.toString())));
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
