package app.callback;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/** Which call the call details header offers to call back with. */
public final class CallbackActionHelper {
    public static final int NONE = 0;
    public static final int IMS_VIDEO = 1;
    public static final int VOICE = 3;

    private CallbackActionHelper() {
    }

    /** None for a number that can't be dialled back, video for a video call, else voice. */
    public static int getCallbackAction(String number, int features, boolean isVideoCall) {
        if (TextUtils.isEmpty(number) || !PhoneNumberUtils.isGlobalPhoneNumber(
                PhoneNumberUtils.extractNetworkPortion(number))) {
            return NONE;
        }
        return isVideoCall ? IMS_VIDEO : VOICE;
    }
}
