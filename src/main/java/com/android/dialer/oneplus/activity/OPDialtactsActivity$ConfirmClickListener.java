package com.android.dialer.oneplus.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * The same action runs for every button id, and each click starts a new thread.
 */
public class OPDialtactsActivity$ConfirmClickListener implements DialogInterface.OnClickListener {
    public final OPDialtactsActivity this$0;
    public final boolean ignoreCheckBox;
    public final CheckBox checkBox;

    public OPDialtactsActivity$ConfirmClickListener(OPDialtactsActivity this$0, boolean flag, CheckBox checkBox) {
        this.this$0 = this$0;
        this.ignoreCheckBox = flag;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface d, int id) {
        new OPDialtactsActivity$ConfirmClickListener$ApplyThread(this).start();
    }
}
