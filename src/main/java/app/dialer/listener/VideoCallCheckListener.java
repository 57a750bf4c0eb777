/*
 * On click, dismisses the dialog and starts a new thread that passes the checkbox state to the
 * activity's applyCheckState.
 */
package app.dialer.listener;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * Click listener that dismisses the dialog and applies the check box state in the background.
 */
public class VideoCallCheckListener implements DialogInterface.OnClickListener {
    public final OPDialtactsActivity activity;
    public final CheckBox checkBox;

    public VideoCallCheckListener(OPDialtactsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        new java.lang.Thread() {
            @Override // java.lang.Thread
            public void run() {
                // With a null checkbox the click only dismisses. The checked state is read when
                // the thread runs, not at click time.
                if (checkBox != null) {
                    OPDialtactsActivity.applyCheckState(activity, checkBox.isChecked());
                }
            }
        }.start();

    }
}
