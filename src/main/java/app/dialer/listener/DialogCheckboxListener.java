/*
 * Dismisses the dialog on click, then saves the checkbox's checked state on a new thread so the
 * save runs off the click thread.
 */
package app.dialer.listener;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

public class DialogCheckboxListener implements DialogInterface.OnClickListener {
    public final OPDialtactsActivity activity;
    public final CheckBox checkBox;

    public DialogCheckboxListener(OPDialtactsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new Thread() {
            public void run() {
                // A null checkbox skips the save. The checked state is read on the new thread,
                // after the dialog has been dismissed.
                if (DialogCheckboxListener.this.checkBox != null) {
                    OPDialtactsActivity.saveDialogCheckboxState(DialogCheckboxListener.this.activity, DialogCheckboxListener.this.checkBox.isChecked());
                }
            }
        }.start();
    }
}
