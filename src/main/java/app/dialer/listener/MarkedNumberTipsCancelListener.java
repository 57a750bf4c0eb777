/*
 * Cancel-button handler for the tips dialog in the marked-number interception settings. It only
 * writes one debug log line and changes no state.
 */
package app.dialer.listener;

import app.dialer.core.log.DebugLog;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.MarkedNumberInterceptionSettings;

/**
 * The cancel click listener for the stranger recognition function tips dialog.
 */
public class MarkedNumberTipsCancelListener implements DialogInterface.OnClickListener {
    public MarkedNumberTipsCancelListener(MarkedNumberInterceptionSettings.InterceptionSettingsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logged under the MarkedNumberInterceptionSettings tag.
        DebugLog.log("MarkedNumberInterceptionSettings", "showStrangerRecognizeFunctionTips, choose cancel");
    }
}
