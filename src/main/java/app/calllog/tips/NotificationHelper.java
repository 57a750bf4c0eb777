/*
 * Builds one expandable big-text notification on the phone_default channel and posts it through
 * DialerUtils.postNotification with tag "sim" and id 1001.
 */
package app.calllog.tips;

import app.util.DialerUtils;

import android.app.Notification;
import android.content.Context;

public class NotificationHelper {
    public static String[] channelIds;

    public static void showSimNotification(Context context, String message, int iconResId) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setChannelId("phone_default");
        builder.setSmallIcon(iconResId);
        // Priority matters only on platform versions without channels; where channels exist, the
        // importance of phone_default applies instead.
        builder.setPriority(Notification.PRIORITY_MAX);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        DialerUtils.postNotification(context, "sim", 1001, builder.build());
    }
}
