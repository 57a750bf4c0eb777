/*
 * Handles the Save button of the rename dialog. It cleans the typed name and rejects an empty name
 * or one with a forbidden character by showing a toast. If the name equals the record's fileName,
 * it closes the dialog without a change. Otherwise it asks the content provider to rename the
 * record identified by its media id. The dialog is dismissed only after the provider update
 * returns without an exception.
 */
package app.recorder.ui;

import app.recorder.util.RecorderUtils;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlalor.dialer.R;

import androidx.appcompat.app.AlertDialog;
import app.dialog.EditTextDialog;

public class RenameClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;
    public final RecorderPopupMenu popupMenu;

    public RenameClickListener(RecorderPopupMenu recorderPopupMenu, AlertDialog dialog) {
        this.popupMenu = recorderPopupMenu;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        boolean hasInvalidChar;
        // removeInvalidChars may turn a name that cannot become a path into an empty string, which
        // then gets the empty-name toast.
        String newName = RecorderUtils.removeInvalidChars(((EditTextDialog) this.dialog).getEditText().getText().toString());
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(this.popupMenu.context, R.string.op_recorder_input_file_name, Toast.LENGTH_SHORT).show();
        } else if (this.popupMenu.recordItem.record.fileName.equals(newName)) {
            dialogInterface.dismiss();
        } else {
            String invalidChars = "\\/:*?\"<>|.";
            int index = 0;
            hasInvalidChar = false;
            // Each forbidden character is looked up in the name, and one hit is enough to reject
            // it. The dot is in the list, so a typed extension is refused too.
            while (true) {
                char[] charArray = invalidChars.toCharArray();
                if (index >= charArray.length) {
                    break;
                } else if (newName.indexOf(charArray[index]) != -1) {
                    hasInvalidChar = true;
                }
                index++;
            }
            if (hasInvalidChar) {
                Toast.makeText(this.popupMenu.context, String.format(this.popupMenu.context.getResources().getString(R.string.input_file_name_error), new Object[]{invalidChars}), Toast.LENGTH_SHORT).show();
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", newName);
            try {
                this.popupMenu.context.getContentResolver().update(Uri.withAppendedPath(RecorderUtils.RECORD_URI_RENAME, String.valueOf(this.popupMenu.recordItem.record.mediaId)), contentValues, null, null);
                dialogInterface.dismiss();
            } catch (IllegalArgumentException e) {
                // The provider reports an existing target name through this exact exception
                // message. Any other IllegalArgumentException is swallowed without feedback.
                if ("update newFile exists".equals(e.getMessage())) {
                    Toast.makeText(this.popupMenu.context, R.string.op_record_file_exited, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
