/*
 * Counts the voicemails that are neither read nor deleted, then posts one notification with that
 * count or cancels it when the count is zero. Posting and cancelling use the same tag and id, so
 * each call replaces or clears the notification left by the previous call.
 */
package com.android.dialer.app.calllog;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.VoicemailContract.Voicemails;

import com.ixlalor.dialer.R;

/** The notification of the voicemails not yet read. */
public class CallLogNotificationsService {
    private static final String TAG = "VisualVoicemail";

    /** Shows how many voicemails are unread, or removes the notification when none is. */
    public static void e(Context context) {
        int unread;
        try (Cursor cursor = context.getContentResolver().query(Voicemails.CONTENT_URI, new String[]{Voicemails._ID},
                Voicemails.IS_READ + "=0 AND " + Voicemails.DELETED + "=0", null, null)) {
            // A null cursor counts as no unread voicemails, so the notification is removed.
            unread = cursor == null ? 0 : cursor.getCount();
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (unread == 0) {
            manager.cancel(TAG, 1);
            return;
        }
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. For example, 3 picks the many-form text and fills in 3.
        String text = context.getResources().getQuantityString(R.plurals.notification_voicemail_unread, unread, unread);
        manager.notify(TAG, 1, new Notification.Builder(context, "phone_reminder")
                .setSmallIcon(android.R.drawable.stat_notify_voicemail)
                .setContentTitle(text)
                .build());
    }
}
