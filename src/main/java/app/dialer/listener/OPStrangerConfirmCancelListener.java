/*
 * Cancel handler for the intercept confirm dialog in stranger settings. It writes one debug log
 * line and changes nothing else.
 */
package app.dialer.listener;

import app.dialer.core.log.DebugLog;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.OPStrangerSettings;

/**
 * The cancel click listener for the intercept function confirm dialog.
 */
public class OPStrangerConfirmCancelListener implements DialogInterface.OnClickListener {
    public OPStrangerConfirmCancelListener(OPStrangerSettings.StrangerSettingsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.log("OPStrangerSettings", "showConfirmDialogForInterceptFunction, choose cancel");
    }
}
