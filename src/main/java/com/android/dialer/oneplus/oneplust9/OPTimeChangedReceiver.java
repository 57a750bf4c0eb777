/*
 * Reacts to the system time-changed broadcast by logging the current time and writing true to the
 * user_changed_time key of a private preferences file, a flag the log text ties to refreshing the
 * smart-dial database on its next update.
 */
package com.android.dialer.oneplus.oneplust9;

import app.calllog.tips.DebugLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OPTimeChangedReceiver extends BroadcastReceiver {
    public static final String TAG = OPTimeChangedReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, and the flag is only ever set to true here, never cleared.
        if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            DebugLog.debug(
                    TAG,
                    "User changed system time, force update smart dial database next time. "
                            + "current time = "
                            + System.currentTimeMillis());
            // apply() saves in the background, so onReceive returns without waiting for the disk
            // write.
            context.getApplicationContext().getSharedPreferences("com.ixlalor.dialer.t9", Context.MODE_PRIVATE).
                    edit().putBoolean("user_changed_time", true).apply();
        }
    }
}
