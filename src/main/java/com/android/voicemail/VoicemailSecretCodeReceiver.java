/*
 * Handles a secret-code broadcast: when the intent data's host equals the fixed code, it logs and
 * calls the voicemail handler's onSecretCode.
 */
package com.android.voicemail;

import app.dialer.core.log.DebugLog;
import app.core.voicemail.VoicemailProvider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VoicemailSecretCodeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry data with a host; any other host is ignored without a log.
        if ("886266344".equals(intent.getData().getHost())) {
            DebugLog.log("VoicemailSecretCodeReceiver.onReceive", "secret code received");
            VoicemailProvider.getInstance(context).getHandler().onSecretCode(context);
        }
    }
}
