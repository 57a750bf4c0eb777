/*
 * Posts and cancels the intercept notifications and updates labels in the intercepted call log.
 * Each kind of notification uses a fixed id: 1060 for an intercepted call, 1100 and 1101 for the
 * two pass reasons, 1080 for tips. A new post of a kind therefore replaces the old one, and
 * cancelNotification takes the same ids. The pass-reason and tips notifications share the settings
 * PendingIntent from buildSettingsIntent, and updateYellowPageInfo writes through the names in
 * columns on a background thread.
 */
package app.intercept.util;

import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.core.log.DebugLog;
import app.dialer.util.text.StringUtils2;
import app.intercept.provider.InterceptedCallLogContract;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYellowPageFlag;

public class NotificationHelper {
    /**
     * Used by index in updateYellowPageInfo: 0 is the row key and 1 to 3 are the updated values.
     */
    public static final String[] columns = new String[]{"number", "identified_name", "identified_type", "blocked_type"};

    public static void sendCallNotification(Context context, String text) {
        Log.d("InterceptUtils", "sendCallNotification message = " + text);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping opens the intercept main screen; the extras give it the calling package and the
        // colour for its action bar.
        Intent activityIntent = new Intent("com.ixlalor.communication.interception.dialer.action.INTERCEPT_MAIN_CALL");
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.putExtra("from_app_package", "com.android.dialer");
        activityIntent.putExtra("from_app_actionbar_color", context.getResources().getColor(R.color.oneplus_miss_call_notifi_color));
        // FLAG_IMMUTABLE states the mutability explicitly, which the platform requires for apps
        // targeting Android 12 and later. FLAG_UPDATE_CURRENT with request code 0 makes each post
        // refresh the extras of the existing PendingIntent.
        Notification.Builder notificationBuilder = new Notification.Builder(context).setContentTitle(context.getString(R.string.text_intercept_call_notification_title)).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setSmallIcon(R.drawable.opsafe_ic_block_phone).setPriority(Notification.PRIORITY_HIGH).setColor(context.getColor(R.color.oneplus_miss_call_notifi_color)).setContentIntent(PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // isSdkSupported always returns true, so the channel is always set.
        if (ViewUtils.isSdkSupported()) {
            notificationBuilder.setChannelId("phone_others");
        }
        notificationManager.notify(1060, notificationBuilder.build());
    }

    public static void sendPassReasonNotification(Context context, String reason) {
        // Null or empty reasons do nothing. Only "DUPLICATE_CALL" and "POOR_TAGGED_TIMES" can
        // post, each at most once, because its flag in intercept_prefs is checked first and set to
        // true when the reason is chosen.
        if (!TextUtils.isEmpty(reason)) {
            boolean hadShowed = false;
            int id = -1;
            String text = "";
            try {
                if ("DUPLICATE_CALL".equals(reason) && !context.getSharedPreferences("intercept_prefs", Context.MODE_PRIVATE).getBoolean("had_passed_due_to_duplicate_call", false)) {
                    id = 1100;
                    context.getSharedPreferences("intercept_prefs", Context.MODE_PRIVATE).edit().putBoolean("had_passed_due_to_duplicate_call", true).apply();
                    text = context.getResources().getString(R.string.op_unblock_reason_for_duplicate_call);
                    hadShowed = true;
                } else if ("POOR_TAGGED_TIMES".equals(reason) && !context.getSharedPreferences("intercept_prefs", Context.MODE_PRIVATE).getBoolean("had_passed_due_to_poor_tagged_times", false)) {
                    id = 1101;
                    context.getSharedPreferences("intercept_prefs", Context.MODE_PRIVATE).edit().putBoolean("had_passed_due_to_poor_tagged_times", true).apply();
                    text = context.getResources().getString(R.string.op_unblock_reason_for_insufficient_times_of_tags);
                    hadShowed = true;
                } else {
                    // Reached both for a reason already shown and for any unknown reason.
                    DebugLog.debug("InterceptUtils", "Have showed before, don't send notification of describing the pass reason");
                }
            } catch (Exception e) {
                // On any exception nothing is posted.
                DebugLog.error("InterceptUtils", "There has some exception in sendInComingCallPassReasonNotification, don't show notification by default, Exception is " + e);
                hadShowed = false;
            }
            if (hadShowed) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Tapping opens the interception settings screen through the shared PendingIntent,
                // built here without the not_remind_interception_again extra.
                Notification.Builder notificationBuilder = new Notification.Builder(context).setContentTitle(context.getResources().getString(R.string.op_unblock_by_caller_identification)).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setSmallIcon(R.drawable.opsafe_ic_block_phone).setColor(context.getColor(R.color.oneplus_miss_call_notifi_color)).setContentIntent(buildSettingsIntent(context, false));
                if (ViewUtils.isSdkSupported()) {
                    notificationBuilder.setChannelId("phone_reminder");
                }
                notificationManager.notify(id, notificationBuilder.build());
            }
        }
    }

    public static void sendTipsNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.text_intercept_call_tips_notification_title);
        String text = context.getString(R.string.text_intercept_call_tips_notification_summary);
        Notification.Builder notificationBuilder = new Notification.Builder(context).setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setSmallIcon(R.drawable.opsafe_ic_block_phone).setColor(context.getColor(R.color.oneplus_miss_call_notifi_color)).setContentIntent(buildSettingsIntent(context, true));
        // The broadcast is limited to this app's package and carries
        // not_remind_interception_again=true.
        Intent intent = new Intent("com.ixlalor.call.closetips").setPackage(context.getPackageName());
        intent.putExtra("not_remind_interception_again", true);
        intent.addFlags(285212672);
        notificationBuilder.addAction(new Notification.Action.Builder(null, context.getString(R.string.do_not_remind_me_again), PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        // Unlike the other two senders, this one sets the channel without the isSdkSupported
        // check.
        notificationBuilder.setChannelId("phone_reminder");
        notificationManager.notify(1080, notificationBuilder.build());
    }

    /**
     * Builds an explicit intent to the settings activity in this app's package. PendingIntent
     * matching ignores extras, so both callers get the same PendingIntent with request code 0.
     * With FLAG_UPDATE_CURRENT the extras of the latest call replace earlier ones, so a call with
     * false after one with true also removes the extra from the tips notification's intent.
     */
    public static PendingIntent buildSettingsIntent(Context context, boolean isNotRemindInterceptionAgain) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.android.dialer.oneplus.activity.MarkedNumberInterceptionSettings"));
        if (isNotRemindInterceptionAgain) {
            intent.putExtra("not_remind_interception_again", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancelNotification(Context context, int id) {
        // id must be the one used when posting, such as 1060, 1080, 1100 or 1101.
        Log.d("InterceptUtils", "cancelNotification id = " + id);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static void updateYellowPageInfo(Context context, OPYellowPageFlag yuloreFlag, String yuloreNumber) {
        // Runs off the calling thread; context, yuloreFlag and yuloreNumber are captured by the
        // runnable, and errors are only logged.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String newYuloreName;
                String newYuloreType;
                String newBlockedType;
                try {
                    newYuloreName = yuloreFlag.getDisplayName();
                    newYuloreType = String.valueOf(yuloreFlag.getType());
                    // Type 0 clears identified_name and identified_type to null and sets
                    // blocked_type to "0". Any other type, for example 5, stores the display name,
                    // identified_type "5" and blocked_type "100".
                    if (yuloreFlag.getType() == 0) {
                        newYuloreName = null;
                        newYuloreType = null;
                        newBlockedType = String.valueOf(0);
                    } else {
                        newBlockedType = String.valueOf(100);
                    }
                    DebugLog.debug("InterceptUtils", "Updating....  yuloreName as %s, yuloreType as %s, newBlockedType as %s", newYuloreName, newYuloreType, newBlockedType);
                    ContentValues values = new ContentValues();
                    values.put(NotificationHelper.columns[1], newYuloreName);
                    values.put(NotificationHelper.columns[2], newYuloreType);
                    values.put(NotificationHelper.columns[3], newBlockedType);
                    // Updates every log row whose number equals yuloreNumber exactly; the where
                    // clause reads "number = ? ".
                    context.getContentResolver().update(InterceptedCallLogContract.contentUri, values, NotificationHelper.columns[0] + " = ? ", new String[]{yuloreNumber});
                } catch (Exception error) {
                    DebugLog.error("InterceptUtils", StringUtils2.newBuilder("Update call intercept error:").append(error.toString()).toString());
                }
            }
        });
    }
}
