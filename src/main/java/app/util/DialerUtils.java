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

    /** The drawable drawn on a bitmap of its own size; null when it has no size. */
    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Opens the messaging app on a new message to the number. */
    public static Intent getSendMessageIntent(CharSequence number) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number.toString(), null));
    }
}
