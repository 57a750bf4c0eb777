/*
 * Passes boot-completed and shutdown broadcasts to the voicemail handler taken from
 * VoicemailProvider. Any other action throws AssertionError, so the receiver may be registered
 * only for those two actions.
 */
package com.android.voicemail;

import app.core.voicemail.VoicemailHandler;
import app.core.voicemail.VoicemailProvider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VoicemailPowerCycleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The handler is fetched before the action is checked, even when an unexpected action then
        // throws.
        VoicemailHandler handler = VoicemailProvider.getInstance(context).getHandler();
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            handler.onBootCompleted(context);
        } else if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {
            handler.onShutdown(context);
        } else {
            throw new AssertionError("unexpected action: " + intent.getAction());
        }
    }
}
