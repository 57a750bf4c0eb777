/*
 * Handles cancel in the intercept function tips dialog by only logging the choice. The fragment
 * argument is ignored and no setting changes.
 */
package app.dialer.listener;

import app.dialer.core.log.DebugLog;

import android.content.DialogInterface;

import com.android.dialer.oneplus.activity.MarkedNumberInterceptionSettings;

public class InterceptTipsCancelListener implements DialogInterface.OnClickListener {
    public InterceptTipsCancelListener(MarkedNumberInterceptionSettings.InterceptionSettingsFragment settings) {
    }

    public void onClick(DialogInterface dialog, int which) {
        DebugLog.log("MarkedNumberInterceptionSettings", "showInterceptFunctionTips, choose cancel");
    }
}
