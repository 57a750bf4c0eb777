/*
 * An AlertDialog whose body is an inflated layout holding an EditText, kept in a field so callers
 * can read or prefill the text.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixlalor.dialer.R;

public class EditTextDialog extends AlertDialog {
    public EditTextDialog(Context context) {
        super(context, 0);
    }

    public EditText editText;
    /**
     * Falls back to a view lookup if onCreate has not filled the field yet.
     */
    public EditText getEditText() {
        if (editText == null) {
            this.editText = findViewById(R.id.edit_text);
        }
        return editText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("OPEditTextDialog", "onCreate");
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View inflate = layoutInflater.inflate(R.layout.oneplus_control_alert_dialog_with_edittext, null);
        this.editText = inflate.findViewById(R.id.edit_text);
        // The view must be set before super.onCreate, which builds the alert layout around it.
        setView(inflate);
        super.onCreate(savedInstanceState);
    }
}
