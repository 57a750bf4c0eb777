/*
 * On click, dismisses the dialog and calls prepareRecognition on the calling thread. It then
 * starts a new thread that turns the main feature flag on, sets the sub-feature flag to match the
 * activity's recognizeCheckBox, and finally refreshes the privacy state.
 */
package app.dialer.listener;

import app.feature.FeatureFlags;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * Click listener that dismisses the dialog and enables the feature flags in the background.
 */
public class DismissAndEnableListener implements DialogInterface.OnClickListener {
    public final OPDialtactsActivity activity;

    public DismissAndEnableListener(OPDialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
        OPDialtactsActivity.prepareRecognition(this.activity);
        new Thread() {
            @Override // java.lang.Thread
            public void run() {
                FeatureFlags.setFeatureEnabled(true);
                // The checkbox is read when the background thread runs, not at the moment of the
                // click.
                if (DismissAndEnableListener.this.activity.recognizeCheckBox.isChecked()) {
                    FeatureFlags.setSubFeatureEnabled(true);
                } else {
                    FeatureFlags.setSubFeatureEnabled(false);
                }

                // Runs after both flags are written, so the refresh sees the new values.
                OPDialtactsActivity.refreshPrivacyState(DismissAndEnableListener.this.activity);
            }
        }.start();
    }
}
