/*
 * Handles the disable choice in the intercept function confirm dialog. It turns off intercepting
 * specified number types, disables stranger recognition, refreshes the fragment's switches and
 * logs the choice.
 */
package app.dialer.listener;

import app.feature.FeatureFlags;
import app.dialer.core.log.DebugLog;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.OPStrangerSettings;

public class InterceptDisableConfirmListener implements DialogInterface.OnClickListener {
    public final OPStrangerSettings.StrangerSettingsFragment settings;

    public InterceptDisableConfirmListener(OPStrangerSettings.StrangerSettingsFragment settings) {
        this.settings = settings;
    }

    public void onClick(DialogInterface dialog, int which) {
        OPStrangerSettings.StrangerSettingsFragment.updateInterceptSpecifiedTypeNumber(this.settings, false);
        FeatureFlags.setStrangerRecognitionEnabled(false);
        // The refresh comes after both writes, so the switches read the updated values.
        this.settings.refreshSwitches();
        DebugLog.log("OPStrangerSettings", "showConfirmDialogForInterceptFunction, choose disable");
    }
}
