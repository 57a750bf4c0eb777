package app.dialer.common.util;

import android.content.Context;
import android.os.UserManager;
import android.telephony.TelephonyManager;

import app.dialer.incall.InCallPresenter;

/** What the device allows the in-call buttons to do. */
public final class DeviceUtils {
    private DeviceUtils() {}

    /** False when the user may not record audio on this device. */
    public static boolean isRecordingAllowed() {
        Context context = InCallPresenter.getInstance().context;
        return context == null
                || !context.getSystemService(UserManager.class).hasUserRestriction("no_record_audio");
    }

    public static boolean isMobileDataEnabled(Context context) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        return telephonyManager != null && telephonyManager.isDataEnabled();
    }
}
