/*
 * Turns a tap on an incoming-call notification button into an action on the call that CallManager
 * reports as incoming, chosen by the intent's action string.
 */
package com.android.incallui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

/** Acts on the buttons of the incoming-call notification (CallNotificationBuilder) for the ringing call. */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Call2 call = CallManager.instance.getIncomingCall();
        String action = intent.getAction();
        // If the ringing call is already gone, or the intent has no action, the tap does nothing.
        if (call == null || action == null) {
            return;
        }
        switch (action) {
            case "com.android.incallui.ACTION_DECLINE_INCOMING_CALL":
                call.reject(false, null);
                break;
            // The only action that opens a screen; FLAG_ACTIVITY_NEW_TASK is needed because a
            // receiver's context is not an activity.
            case "com.android.incallui.ACTION_DECLINE_INCOMING_CALL_BY_MESSAGE":
                // The in-call screen offers the messages (InCallActivity.decline_by_msg).
                context.startActivity(new Intent().setClassName(context, "com.android.incallui.InCallActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("InCallActivity.decline_by_msg", true));
                break;
            case "com.android.incallui.ACTION_ANSWER_VOICE_INCOMING_CALL":
                call.answer(0);
                break;
            case "com.android.incallui.ACTION_ANSWER_VIDEO_INCOMING_CALL":
                // Voice answer passes 0, while video answer passes the call's own video state.
                call.answer(call.getVideoState());
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }
}
