package app.recorder.ui;

import android.content.DialogInterface;

import app.dialog.j_2;
import app.dialog.w;

/**
 * Takes the name to prefill; the menu argument is ignored.
 */
public class RenameShowListener implements DialogInterface.OnShowListener {
    public final j_2 dialog;
    public final String name;

    public RenameShowListener(RecorderPopupMenu recorderPopupMenu, j_2 dialog, String name) {
        this.dialog = dialog;
        this.name = name;
    }

    /**
     * Runs on show: fills the field, puts the cursor after the text and focuses it for the
     * keyboard.
     */
    public void onShow(DialogInterface dialogInterface) {
        ((w) this.dialog).b().setText(this.name);
        ((w) this.dialog).b().setSelection(this.name.length());
        ((w) this.dialog).b().requestFocus();
    }
}
