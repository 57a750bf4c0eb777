/*
 * Prepares the typed-number dialog once it is shown. It disables OK, gives the EditText a phone
 * keypad and a hint, and copies every edit into the fragment's inputNumber with spaces removed. OK
 * is enabled only while that cleaned text is not empty, and SpeedDialConfirmListener reads
 * inputNumber when OK is pressed.
 */
package app.dialer.speeddial;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ixlalor.dialer.R;

import androidx.appcompat.app.AlertDialog;
import app.dialog.EditTextDialog;

public class NumberInputShowListener implements DialogInterface.OnShowListener {
   public final EditTextDialog dialog;
   public final SpeedDialFragment2 speedDialFragment;

   public NumberInputShowListener(SpeedDialFragment2 speedDialFragment, EditTextDialog dialog) {
      this.speedDialFragment = speedDialFragment;
      this.dialog = dialog;
   }

   @Override
   public void onShow(final DialogInterface shownDialog) {
      // The positive button starts disabled and only the text watcher enables it, so it stays off
      // when there is no EditText.
      this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
      final EditText editText = this.dialog.getEditText();
      if (editText != null) {
         editText.requestFocus();
         // The phone input class gives a dial pad.
         editText.setInputType(InputType.TYPE_CLASS_PHONE);
         editText.setHint(R.string.add_blocked_number_hint);
         editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
               // Reads the whole field rather than the changed slice, so inputNumber always
               // mirrors the current text. Example: typing "555 0100" stores "5550100".
               NumberInputShowListener.this.speedDialFragment.inputNumber = editText.getText().toString();
               if (!TextUtils.isEmpty(NumberInputShowListener.this.speedDialFragment.inputNumber)) {
                  // Only spaces are removed; dashes, parentheses and other characters stay in the
                  // stored number.
                  NumberInputShowListener.this.speedDialFragment.inputNumber = NumberInputShowListener.this.speedDialFragment.inputNumber.replace(" ", "");
               }

               // The OK button is only enabled while a number is entered.
               ((AlertDialog)shownDialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(NumberInputShowListener.this.speedDialFragment.inputNumber));
            }
         });
      }

   }
}
