/*
 * On click, dismisses the dialog and starts a new thread that turns both the feature and
 * sub-feature flags off, then refreshes the activity's privacy state.
 */
package app.dialer.listener;

import app.feature.FeatureFlags;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * Click listener that dismisses the dialog and disables the feature flags in the background.
 */
public class DismissAndResetListener implements DialogInterface.OnClickListener {
    public final OPDialtactsActivity activity;

    public DismissAndResetListener(OPDialtactsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
        new Thread() {
            @Override
            public void run() {
                // Both flags are cleared before refreshPrivacyState, so the refresh sees them off.
                FeatureFlags.setFeatureEnabled(false);
                FeatureFlags.setSubFeatureEnabled(false);
                OPDialtactsActivity.refreshPrivacyState(activity);
            }
        }.start();
    }
}
