/*
 * Confirms a dialog choice: the listener holds the dialtacts screen, a check box and a flag saying
 * whether to ignore that box, and passes them on when a button is clicked.
 */
package com.android.dialer.oneplus.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final OPDialtactsActivity activity;
    public final boolean ignoreCheckBox;
    public final CheckBox checkBox;

    public ConfirmClickListener(OPDialtactsActivity activity, boolean ignoreCheckBox, CheckBox checkBox) {
        this.activity = activity;
        this.ignoreCheckBox = ignoreCheckBox;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface d, int id) {
        // Every click, whatever the button id, starts a new ConfirmApplyThread that gets this
        // listener's fields; the dialog and the id are not passed on.
        new ConfirmApplyThread(this).start();
    }
}
