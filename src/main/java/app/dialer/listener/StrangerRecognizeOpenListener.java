/*
 * Handles open in the stranger recognition tips dialog. It enables stranger recognition, then
 * stores true for op_intercept_specified_type_number. Only if that write succeeds does it check
 * the switch, refresh the enabled state and report statistics.
 */
package app.dialer.listener;

import app.feature.FeatureFlags;
import app.dialer.core.log.DebugLog;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.MarkedNumberInterceptionSettings;

public class StrangerRecognizeOpenListener implements DialogInterface.OnClickListener {
    public final MarkedNumberInterceptionSettings.InterceptionSettingsFragment settings;

    public StrangerRecognizeOpenListener(MarkedNumberInterceptionSettings.InterceptionSettingsFragment settings) {
        this.settings = settings;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Recognition is turned on before the preference write, whatever the result of that write.
        FeatureFlags.setStrangerRecognitionEnabled(true);
        if (MarkedNumberInterceptionSettings.InterceptionSettingsFragment.writeSystemPreference(this.settings, "op_intercept_specified_type_number", true)) {
            this.settings.interceptSpecifiedTypeSwitch.setChecked(true);
            this.settings.updateEnabledState();
            this.settings.reportInterceptStatistics();
        }
        DebugLog.log("MarkedNumberInterceptionSettings", "showStrangerRecognizeFunctionTips, choose open");
    }
}
