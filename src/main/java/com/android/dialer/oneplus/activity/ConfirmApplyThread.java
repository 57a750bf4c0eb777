/*
 * Runs the steps that follow a confirmation on its own thread. It may set the remember-choice flag
 * from the listener's checkbox, then marks the choice as confirmed and continues in the listener's
 * activity.
 */
package com.android.dialer.oneplus.activity;

import app.feature.FeatureFlags;

public class ConfirmApplyThread extends Thread {
    public final ConfirmClickListener listener;

    public ConfirmApplyThread(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The choice is remembered only when the checkbox is not ignored, exists, and is checked.
        // Any other case skips straight to confirming.
        if (!(this.listener.ignoreCheckBox ||
                this.listener.checkBox == null ||
                !this.listener.checkBox.isChecked())) {
            FeatureFlags.setRememberChoice(true);
        }
        FeatureFlags.setConfirmed(true);
        OPDialtactsActivity.proceedAfterConfirm(this.listener.activity);
    }
}
