/*
 * Dialog for renaming a recorded greeting, pre-filled with the "recordName" argument. OK passes
 * the typed name to the hosting OPSoundPlayActivity's renameGreeting, and Cancel calls
 * cancelRename.
 */
package voicemail.greeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.dialer.voicemail.settings.gretting.OPSoundPlayActivity;
import com.ixlalor.dialer.R;

import androidx.fragment.app.DialogFragment;
import app.dialog.EditTextDialog;

import java.util.Objects;

public class GreetingRenameDialog extends DialogFragment {

    public interface RenameListener {

    }

    /**
     * Read from the arguments; the show listener uses its length, so the "recordName" argument
     * needs to be set.
     */
    public String recordName;
    /**
     * Holds the text that was in the field when OK was last pressed.
     */
    public String inputName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 获取传递过来的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordName = bundle.getString("recordName");
        }
        EditTextDialog editTextDialog = new EditTextDialog(getContext());
        // 设置Title
        editTextDialog.setTitle(R.string.vm_greeting_rename);
        //点击监听
        editTextDialog.setButton(-1, getString(R.string.btn_ok), (dialog, which) -> {
            inputName = editTextDialog.getEditText().getText().toString();
            OPSoundPlayActivity activity = (OPSoundPlayActivity) getActivity();
            // The dialog is dismissed only when renameGreeting returns true for the entered name.
            if (activity != null && inputName != null && activity.renameGreeting(inputName)) {
                dismiss();
            }
        });
        // -2 is DialogInterface.BUTTON_NEGATIVE, paired with the -1 (BUTTON_POSITIVE) OK button
        // that the show listener looks up.
        editTextDialog.setButton(-2, getString(R.string.btn_cancel), (dialog, which) -> {
            OPSoundPlayActivity activity = (OPSoundPlayActivity) getActivity();
            if (activity != null) {
                activity.cancelRename();
            }
        });
        // Back and touches outside do not close the dialog, so the two buttons are the only way to
        // leave it.
        editTextDialog.setCancelable(false);
        editTextDialog.setOnShowListener(dialog -> {
            EditText editText = editTextDialog.getEditText();
            editText.setText(recordName);
            editText.setSelection(recordName.length());  //设置光标在最后面
            editText.requestFocus();
            Button button = editTextDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The OK button is enabled only when the pre-filled text is non-empty, and this check
            // runs once, when the dialog is shown.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        });
        // requireNonNull fails at once if there is no window.
        Objects.requireNonNull(editTextDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return editTextDialog;
    }

}
