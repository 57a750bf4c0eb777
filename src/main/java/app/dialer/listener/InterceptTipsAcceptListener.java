/*
 * Handles accept in the intercept function tips dialog. With stranger recognition on, it stores
 * true for op_intercept_specified_type_number. Only if that write succeeds does it check the
 * switch, refresh the enabled state and report statistics. With recognition off, it shows the
 * stranger recognition tips instead and writes nothing.
 */
package app.dialer.listener;

import app.feature.FeatureFlags;
import app.dialer.core.log.DebugLog;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.MarkedNumberInterceptionSettings;

public class InterceptTipsAcceptListener implements DialogInterface.OnClickListener {
    public final MarkedNumberInterceptionSettings.InterceptionSettingsFragment settings;

    public InterceptTipsAcceptListener(MarkedNumberInterceptionSettings.InterceptionSettingsFragment settings) {
        this.settings = settings;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (FeatureFlags.isStrangerRecognitionEnabled()) {
            if (MarkedNumberInterceptionSettings.InterceptionSettingsFragment.writeSystemPreference(this.settings, "op_intercept_specified_type_number", true)) {
                this.settings.interceptSpecifiedTypeSwitch.setChecked(true);
                this.settings.updateEnabledState();
                this.settings.reportInterceptStatistics();
            }
        } else {
            MarkedNumberInterceptionSettings.InterceptionSettingsFragment.showStrangerRecognitionTips(this.settings);
        }
        // The choice is logged on both paths, whether or not anything was written.
        DebugLog.log("MarkedNumberInterceptionSettings", "showInterceptFunctionTips, choose accept");
    }
}
