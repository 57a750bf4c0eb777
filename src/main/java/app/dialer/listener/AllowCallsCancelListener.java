/*
 * Handles the cancel button of the warning about allowing calls without sufficient tags. It only
 * logs the choice: the fragment argument is not kept and no setting changes.
 */
package app.dialer.listener;

import app.dialer.core.log.DebugLog;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.MarkedNumberInterceptionSettings;

public class AllowCallsCancelListener implements DialogInterface.OnClickListener {
    public AllowCallsCancelListener(MarkedNumberInterceptionSettings.InterceptionSettingsFragment settings) {
    }

    public void onClick(DialogInterface dialog, int which) {
        DebugLog.log("MarkedNumberInterceptionSettings", "showAllowCallsWithoutSufficientTagsWarning, choose cancel");
    }
}
