/*
 * Reacts to a broadcast only when it carries a data URI. It marks the dial animation to be played,
 * and for non-SIP URIs it starts loading info for the URI's scheme-specific part; null intents and
 * intents without data are ignored.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;
import a.c.f.incall.YuloreInfoLoader;
import incall.animator.InCallAnimator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TelecomReceiver extends BroadcastReceiver {
    private static final String TAG = "TelecomReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.d(TAG, "intent: " + intent.getAction());
        Uri uri = intent.getData();
        if (uri != null) {
            InCallAnimator.getInstance().markNeedToPlayDialAnimator();
            // For a URI such as tel:12345 the scheme-specific part passed on is 12345. SIP
            // addresses skip the lookup.
            if (!"sip".equals(uri.getScheme())) {
                YuloreInfoLoader.getInstance().loadInfo(uri.getSchemeSpecificPart());
            }
        }
    }
}
