/*
 * Dialog button listener that only dismisses the dialog; it does not keep the popup menu passed to
 * its constructor.
 */
package app.recorder.ui;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(RecorderPopupMenu recorderPopupMenu) {
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
