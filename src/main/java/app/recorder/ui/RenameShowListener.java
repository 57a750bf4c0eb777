/*
 * Fills the rename field each time the dialog is shown: it sets the suggested name, puts the
 * cursor after its last character and gives the field focus. The popup menu passed to the
 * constructor is not kept.
 */
package app.recorder.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import app.dialog.EditTextDialog;

public class RenameShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final String name;

    public RenameShowListener(RecorderPopupMenu recorderPopupMenu, AlertDialog dialog, String name) {
        this.dialog = dialog;
        this.name = name;
    }

    public void onShow(DialogInterface dialogInterface) {
        ((EditTextDialog) this.dialog).getEditText().setText(this.name);
        ((EditTextDialog) this.dialog).getEditText().setSelection(this.name.length());
        ((EditTextDialog) this.dialog).getEditText().requestFocus();
    }
}
