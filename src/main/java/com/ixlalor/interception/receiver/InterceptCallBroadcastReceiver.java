/*
 * Receives the tips, pass and intercepted-call broadcasts. For the first three, notifications are
 * sent or cancelled directly, and only when ViewUtils.isCutoutEnabled() is false. For an
 * intercepted call with a number, it builds a summary and hands it, together with a
 * TimeoutNotifier and this receiver, to a NumberInfoTask. showNotification is the shared exit that
 * posts the call notification only if the intercept switch is enabled; the static
 * showNotificationFor lets code that holds a receiver reach it.
 */
package com.ixlalor.interception.receiver;

import app.intercept.lookup.InterceptSwitchReader;
import app.intercept.notify.NumberInfoTask;
import app.intercept.notify.TimeoutNotifier;
import app.intercept.util.NotificationHelper;
import app.intercept.util.ViewUtils;
import app.dialer.cache.DialerDataCache;
import app.dialer.core.log.DebugLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlalor.dialer.R;

/**
 * Broadcast receiver to receive the notification to update tips.
 */
public class InterceptCallBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "InterceptCallBroadcastReceiver";
    /**
     * Key under which GeoLocationService reads its action name; this receiver itself switches on
     * Intent.getAction().
     */
    public static final String EXTRA_ACTION_NAME = "extra_action_name";

    public static final String ACTION_INTERCEPT_SHOW_TIPS = "com.ixlalor.communication.call.showtips";
    public static final String ACTION_INTERCEPT_DISMISS_TIPS = "com.ixlalor.communication.call.dismisstips";

    public static final String ACTION_INTERCEPT_NOTIFY_PASS = "com.ixlalor.communication.call.notify_pass";
    public static final String EXTRA_INTERCEPT_PASS_REASON = "extra_pass_reason";

    public static final String ACTION_INTERCEPT_CALL = "com.ixlalor.communication.call.reject";
    public static final String EXTRA_INTERCEPT_NUMBER = "extra_reject_number";
    public static final String EXTRA_INTERCEPT_NAME = "extra_reject_name";
    public static final String EXTRA_INTERCEPT_YULORE_NAME = "extra_reject_yulorename";
    public static final String EXTRA_INTERCEPT_YULORE_TYPE = "extra_reject_yuloretype";

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        DebugLog.debug(TAG, "onReceive, action name = " + actionName);

        if (ACTION_INTERCEPT_SHOW_TIPS.equals(actionName)) {
            // Each tips and pass action is skipped entirely when the cutout check is true.
            if (!ViewUtils.isCutoutEnabled())
                NotificationHelper.sendTipsNotification(context);
        } else if (ACTION_INTERCEPT_DISMISS_TIPS.equals(actionName)) {
            if (!ViewUtils.isCutoutEnabled()) {
                NotificationHelper.cancelNotification(context, 1080);
                NotificationHelper.cancelNotification(context, 1100);
                NotificationHelper.cancelNotification(context, 1101);
            }
        } else if (ACTION_INTERCEPT_NOTIFY_PASS.equals(actionName)) {
            if (!ViewUtils.isCutoutEnabled())
                NotificationHelper.sendPassReasonNotification(context, intent.getStringExtra(EXTRA_INTERCEPT_PASS_REASON));
        } else if (ACTION_INTERCEPT_CALL.equals(actionName)) {
            String number = intent.getStringExtra(EXTRA_INTERCEPT_NUMBER);
            String displayName = intent.getStringExtra(EXTRA_INTERCEPT_NAME);
            String yuloreName = intent.getStringExtra(EXTRA_INTERCEPT_YULORE_NAME);
            // -1 means no Yulore type was sent; the branches below treat it as "nothing known
            // about the number".
            int yuloreType = intent.getIntExtra(EXTRA_INTERCEPT_YULORE_TYPE, -1);

            // saveLog is true only outside the global SKU and when neither a contact name nor a
            // Yulore type came in, e.g. number "123", no name, type -1.
            boolean saveLog = !DialerDataCache.isGlobalSku
                    && TextUtils.isEmpty(displayName) && yuloreType == -1;

            String summary;
            // With no number, the notification goes out at once through the switch check and no
            // task is started.
            if (TextUtils.isEmpty(number)) {
                summary = context.getString(R.string.text_intercept_no_number_call_notification_summary);
                showNotification(context, summary);
            } else {
                String displayNumber = number;
                // The contact name takes precedence, so "123" with name "A" shows "123，A" whatever
                // the Yulore fields hold.
                if (!TextUtils.isEmpty(displayName)) {
                    displayNumber = number + "，" + displayName;
                } else if (yuloreType != -1) {
                    switch (yuloreType) {
                        case 1002:
                            // Type 1002 with an empty Yulore name falls back to the bare number
                            // instead of formatting an empty prefix.
                            displayNumber = TextUtils.isEmpty(yuloreName) ? number
                                    : number + "，" + String.format(context.getString(R.string.incoming_call_with_the_prefix),
                                    yuloreName);
                            break;
                        case 1001:
                            displayNumber = context.getString(R.string.incoming_call_with_the_empty_number);
                            break;
                        case 1003:
                            displayNumber = context.getString(R.string.incoming_call_with_the_overseas_number);
                            break;
                        default:
                            // Any other type appends the Yulore name when present; note that type
                            // -1 never reaches here and shows only the number.
                            displayNumber = TextUtils.isEmpty(yuloreName) ? number : number + "，" + yuloreName;
                            break;
                    }
                } else {
                    displayNumber = number;
                }
                summary = context.getString(R.string.text_intercept_call_notification_summary, displayNumber);

                // The notifier and the task both receive this receiver and the same summary, and
                // the task also gets the saveLog flag, the raw number and the context.
                TimeoutNotifier notifier = new TimeoutNotifier(
                        this, context, summary);
                NumberInfoTask task = new NumberInfoTask(
                        this, 1000L, true, notifier, summary, saveLog, number, context);
                task.executeTask(new Void[0]);
            }
        }
    }

    /**
     * Reads the intercept switch on each call and posts nothing but a log line when it is off.
     */
    public final void showNotification(Context context, String summary) {
        boolean inc = new InterceptSwitchReader(context).readInterceptSwitch().enabled;
        if (inc) {
            NotificationHelper.sendCallNotification(context, summary);
        } else {
            DebugLog.info(TAG, "User not open notify for intercept.");
        }
    }

    /**
     * Static pass-through to showNotification for callers that hold a receiver instance.
     */
    public static void showNotificationFor(InterceptCallBroadcastReceiver receiver, Context context, String summary) {
        receiver.showNotification(context, summary);
    }
}
