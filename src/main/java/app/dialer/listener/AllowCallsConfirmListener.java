/*
 * Handles confirm on the warning about allowing calls without sufficient tags. It writes false to
 * that system preference and logs the choice. Only when the write succeeds does it uncheck the
 * switch and refresh the fragment's enabled state.
 */
package app.dialer.listener;

import app.dialer.core.log.DebugLog;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.MarkedNumberInterceptionSettings;

public class AllowCallsConfirmListener implements DialogInterface.OnClickListener {
    public final MarkedNumberInterceptionSettings.InterceptionSettingsFragment settings;

    public AllowCallsConfirmListener(MarkedNumberInterceptionSettings.InterceptionSettingsFragment settings) {
        this.settings = settings;
    }

    public void onClick(DialogInterface dialog, int which) {
        // If the write fails, the switch is left as it was, so it never shows a value that was not
        // stored.
        if (MarkedNumberInterceptionSettings.InterceptionSettingsFragment.writeSystemPreference(this.settings, "OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS", false)) {
            this.settings.allowCallsWithoutTagsSwitch.setChecked(false);
            this.settings.updateEnabledState();
        }
        DebugLog.log("MarkedNumberInterceptionSettings", "showAllowCallsWithoutSufficientTagsWarning, choose confirm");
    }
}
