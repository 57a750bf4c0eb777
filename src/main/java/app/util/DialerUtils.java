package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Posting notifications and placing calls for the dialer's screens. */
public final class DialerUtils {
    private DialerUtils() {
    }

    public static void postNotification(Context context, String tag, int id, Notification notification) {
        context.getSystemService(NotificationManager.class).notify(tag, id, notification);
    }
}
