/*
 * postNotification sends a notification through the system NotificationManager under its tag and
 * id, first creating the phone_reminder channel when the notification names it and the manager has
 * none yet. createChannels registers that channel and phone_others up front, both at default
 * importance.
 */
package app.dialer.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.ixlalor.dialer.R;

/** Posts the app's notifications, creating the reminder channel they go to on first use. */
public class NotificationHelper {
    public static final String CHANNEL_PHONE_REMINDER = "phone_reminder";

    public static void postNotification(Context context, String tag, int id, Notification notification) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Only the reminder channel is made here on demand; a notification on any other channel is
        // posted as is, so that channel must already exist, for instance from createChannels.
        if (CHANNEL_PHONE_REMINDER.equals(notification.getChannelId())
                && manager.getNotificationChannel(CHANNEL_PHONE_REMINDER) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_PHONE_REMINDER,
                    context.getString(R.string.notification_channel_phone_reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A later call with the same tag and id replaces this notification.
        manager.notify(tag, id, notification);
    }

    /** Creates the channels that the app's notifications name: reminders and other phone notices. */
    public static void createChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_PHONE_REMINDER,
                context.getString(R.string.notification_channel_phone_reminder), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("phone_others",
                context.getString(R.string.notification_channel_phone_others), NotificationManager.IMPORTANCE_DEFAULT));
    }
}
