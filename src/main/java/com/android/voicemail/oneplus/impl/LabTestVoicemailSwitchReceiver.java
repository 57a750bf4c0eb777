/*
 * Records a lab-test voicemail switch and applies it to the system visual voicemail client. When
 * the DialerDataCache lab test flag is off, it does nothing. Otherwise it stores the status string
 * in the default shared preferences, then passes the parsed status to Logger.setSystemVvmEnabled
 * for each call-capable phone account that SupportChecker reports as supporting VVM.
 */
package com.android.voicemail.oneplus.impl;

import app.dialer.common.log.Logger;
import app.dialer.cache.DialerDataCache;
import app.core.voicemail.impl.SupportChecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

/**
 * Switch voicemail setting for lab test.
 */
public class LabTestVoicemailSwitchReceiver extends BroadcastReceiver {

    /**
     * Reassigned on every accepted broadcast, so it holds the preferences of the most recent
     * receive.
     */
    public SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DialerDataCache.labTestMode) {
            return;
        }
        String status = intent.getStringExtra("change_voicemail_status");
        Logger.info("LabTestVoicemailSwitchReceiver.onReceive",
                "change voicemail status: " + status);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString("change_voicemail_status", status).apply();

        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
            SupportChecker supportChecker = new SupportChecker(context, handle);
            if (!supportChecker.isVvmSupported()) {
                continue;
            }
            Logger.info("LabTestVoicemailSwitchReceiver.onReceive",
                    "lab test tool, disabling system VVM client");
            // Boolean.parseBoolean gives true only for "true", ignoring case, so a missing extra
            // or any other text turns the client off.
            Logger.setSystemVvmEnabled(context, handle, Boolean.parseBoolean(status));
        }
    }
}
