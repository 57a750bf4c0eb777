/*
 * On the custom close-tips broadcast action, records through IntentLauncher.setTipsClosed that the
 * interception tips are closed; any other action is ignored.
 */
package com.android.dialer.oneplus.receiver;

import app.core.dialer.util.IntentLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseInterceptionTipsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ixlalor.call.closetips".equals(action)) {
            IntentLauncher.setTipsClosed(context, true);
        }
    }
}
