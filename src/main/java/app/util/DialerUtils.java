package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.calllog.tips.CallUtils;
import app.core.dialer.record.CallRecordSource;

/** Posting notifications and placing calls for the dialer's screens. */
public final class DialerUtils {
    private DialerUtils() {
    }

    public static void postNotification(Context context, String tag, int id, Notification notification) {
        context.getSystemService(NotificationManager.class).notify(tag, id, notification);
    }

    /** Calls the number, with the given account when there is one. */
    public static void placeCall(Context context, String number, boolean isContact, CallRecordSource source,
            PhoneAccountHandle handle) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        if (handle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        }
        CallUtils.placeCall(context, intent);
    }
}
