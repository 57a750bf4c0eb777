/*
 * Static helpers the in-call screen queries for telephony and device conditions: settings flags,
 * Telecom and Telephony account lookups, keyguard and user state, and video-ring checks on
 * CallManager's current calls. Most read settings or services afresh on every call, so results
 * reflect the moment of asking; helpers without a Context parameter use InCallAppInitializer's or
 * AppContextHolder's application context. The static initializer resolves the reflective settings
 * key once, and isAnswerWithoutUiEnabled depends on it. DrivingMode groups the driving-mode
 * settings and combines them with the keyguard check.
 */
package a.c.f.incall;

import app.core.AppContextHolder;

import app.dialer.incall.call.CallManager;
import app.core.config.FeatureConfig;
import app.feature.FeatureFlags;
import app.dialer.common.feature.recording.support.RecordingSupport;
import app.dialer.common.log.Logger;
import app.dialer.common.video.VideoRingConfig;
import app.dialer.telephony.cdma.CdmaCallTracker;
import app.dialer.incall.call.Call2;
import app.dialer.util.text.StringUtils2;
import app.res.drawable3.util.CarrierUtils;

import android.app.KeyguardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixlalor.dialer.R;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Locale;

public class PhoneUtils {
    /**
     * Copied from FeatureConfig once at class load; when false, isRecordEnabled and
     * isVoiceRecordingSupported skip their settings checks and return true, and
     * shouldPickAddCallActivity returns false.
     */
    public static boolean featureEnabled = FeatureConfig.enabled;
    /**
     * Stays null when the Settings.Global field is absent or inaccessible; those exceptions are
     * only printed.
     */
    public static String oimcAnswerFeatureKey = null;

    static {
        CarrierUtils.getBooleanProperty("persist.radio.ptcrb.enable", false);
        // The key is only defined on platforms that support answering without UI
        try {
            Field field = Class.forName(Settings.Global.class.getName()).getField("OP_OIMC_FUNC_ANSWER_WITHOUT_UI");
            oimcAnswerFeatureKey = (String) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * True only when the global setting is exactly 1; an absent setting reads as 0.
     */
    public static boolean isWfcEnabled(Context context) {
        if (context == null) {
            return false;
        }
        
        if (Settings.Global.getInt(context.getContentResolver(), "oma_wfc_enable", 0) != 1) {
        	return false;
        }
        
        return true;
    }

    /**
     * An outgoing call counts when video ring is supported and its video state receives but does
     * not transmit; no outgoing call gives false.
     */
    public static boolean isOutgoingVideoRingCall() {
        Call2 call = CallManager.instance.getOutgoingCall();
        boolean isOutgoingVideoRing = call != null && VideoRingConfig.isSupported() && !VideoProfile.isTransmissionEnabled(call.getVideoState()) && VideoProfile.isReceptionEnabled(call.getVideoState());
        Logger.v("OPPhoneUtils", "isOutgoingVideoRingCall: " + isOutgoingVideoRing);
        return isOutgoingVideoRing;
    }

    public static boolean isKeyguardLocked() {
        boolean keyguardLocked = ((KeyguardManager) InCallAppInitializer.getAppContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
        StringUtils2.logValue("isKeyguardLocked ", keyguardLocked, "OPPhoneUtils");
        return keyguardLocked;
    }

    /**
     * Only states 6 and 13 count; null gives false.
     */
    public static boolean isDialing(Call2 call) {
        return call != null && (call.getState() == 6 || call.getState() == 13);
    }

    public static String addDirectionMarksIfMirrored(String phoneNumberText, boolean mirror) {
        return mirror ? addDirectionMarks(phoneNumberText, true) : phoneNumberText;
    }

    /**
     * Any failure reading the setting, including a null context, is printed and treated as off.
     */
    public static boolean isBreathModeOn(Context context) {
        try {
            if (1 == Settings.Secure.getInt(context.getContentResolver(), "op_breath_mode_status", 0)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 when the context is null or the TelephonyManager call throws; the value is logged
     * either way.
     */
    public static int getVoiceNetworkType(Context context) {
        int voiceNetworkType = 0;
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                voiceNetworkType = tm.getVoiceNetworkType();
            }
        } catch (Exception e) {
            Logger.e("OPPhoneUtils", "can't getVoiceNetworkType " + e.toString());
        }
        Logger.i("OPPhoneUtils", "voiceNetworkType = " + voiceNetworkType);
        return voiceNetworkType;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            Logger.i("OPPhoneUtils", "TelephonyManager context is null return !!!");
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The context must be non-null; an account unknown to Telecom gives false.
     */
    public static boolean isAccountSupported(String uriScheme, PhoneAccountHandle handle, Context context) {
        PhoneAccount account = ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).getPhoneAccount(handle);
        return account != null && account.supportsUriScheme(uriScheme);
    }

    public static int getSlotIndex(int index) {
        return SubscriptionManager.getSlotIndex(index);
    }

    /**
     * Keeps tmp characters at each end and stars the middle, where tmp = (len - 1) / 3 capped at
     * 4, while - @ . & and space always stay in place. For "13812345678", len 11 gives tmp 3, so
     * indices 3 to 7 become stars: "138*****678". Strings of three characters or fewer give tmp 0
     * and are starred entirely; null gives an empty string.
     */
    public static String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        int len = phoneNumber.length();
        int tmp = (len - 1) / 3;
        if (tmp > 4) {
        	tmp = 4;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = phoneNumber.charAt(i);
            if (c == '-' || c == '@' || c == '.' || c == '&' || c == ' ') {
                sb.append(c);
            } else {
                if (i >= tmp && i < len - tmp) {
                    sb.append("*");
                } else {
                    sb.append(phoneNumber.charAt(i));
                }                
            }
        }
        return sb.toString();
    }

    public static int getSystemIntSetting(String name, int defaultValue) {
        return Settings.System.getInt(InCallAppInitializer.getAppContext().getContentResolver(), name, defaultValue);
    }

    public static boolean isUserUnlocked(Context context) {
        if (((UserManager) context.getSystemService(UserManager.class)).isUserUnlocked()) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty text is returned as given. Marks are added only when mirror is true and the
     * default locale lays out right to left (direction 1); otherwise the text is rebuilt
     * unchanged. For "+1 555" in such a locale, "+" and the space each get a mark in front while
     * the digits stay bare.
     */
    public static String addDirectionMarks(String phoneNumberText, boolean mirror) {
        if (TextUtils.isEmpty(phoneNumberText)) {
            return phoneNumberText;
        }
        StringBuilder result = new StringBuilder();
        char[] arr = phoneNumberText.toCharArray();
        boolean showLRM = false;
        if (mirror && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            showLRM = true;
        }
        // In RTL layouts every non-digit is preceded by a left-to-right embedding mark
        for (int i = 0; i < arr.length; i++) {
            if (Character.isDigit(arr[i])) {
                result.append(arr[i]);
            } else if (showLRM) {
                result.append("\u202a" + arr[i]);
            } else {
                result.append(arr[i]);
            }
        }
        return result.toString();
        
    }

    /**
     * Prefers the disconnecting call and falls back to the disconnected one, then applies the same
     * receive-without-transmit test as isOutgoingVideoRingCall.
     */
    public static boolean isDisconnectColorfulRingCall() {
        boolean isOutgoingVideoRing;
        Call2 call = CallManager.instance.getDisconnectingCall();
        if (call == null) {
            call = CallManager.instance.getDisconnectedCall();
        }
        if (call != null && VideoRingConfig.isSupported() && !VideoProfile.isTransmissionEnabled(call.getVideoState())
                && VideoProfile.isReceptionEnabled(call.getVideoState())) {
            isOutgoingVideoRing = true;
        } else {
        	isOutgoingVideoRing = false;
        }
        Logger.v("OPPhoneUtils", "isDisconnectColorfulRingCall: " + isOutgoingVideoRing);
        return isOutgoingVideoRing;
        
    }

    /**
     * With the feature off, recording is always allowed; with it on, only a secure setting of
     * exactly 1 allows it.
     */
    public static boolean isRecordEnabled() {
        if (!featureEnabled) {
            return true;
        }
        if (Settings.Secure.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "op_is_record_enable", 0) != 1) {
            return false;
        }
        return true;
    }

    public static boolean isMsmnileBoard() {
        return Build.BOARD.equals("msmnile");
    }

    /**
     * RecordingSupport is checked first and can refuse on its own; after that the global setting
     * must be 1 unless the feature is off.
     */
    public static boolean isVoiceRecordingSupported() {
        if (!RecordingSupport.isSupported(InCallAppInitializer.getAppContext())) {
            return false;
        }
        if (!featureEnabled || Settings.Global.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "op_voice_recording_supported_by_mcc", 0) == 1) {
            return true;        
        }
        return false;
    }

    /**
     * Returns -1 for a null context or handle, an account Telecom does not know, an account
     * without the SIM subscription capability, or a missing TelephonyManager.
     */
    public static int getSubscriptionId(Context context, PhoneAccountHandle handle) {
        TelecomManager telecomManager;
        if (context == null) {
            Logger.i("OPPhoneUtils", "getTelecomManager context is null return !!!");
            telecomManager = null;
        } else {
            telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        }
        if (handle != null && telecomManager != null) {
            PhoneAccount phoneAccount = telecomManager.getPhoneAccount(handle);
            // 4 is PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION
            if (phoneAccount != null && phoneAccount.hasCapabilities(4) && getTelephonyManager(context) != null) {
                return getTelephonyManager(context).getSubscriptionId(handle);
            }
        }
        return -1;
    }

    /**
     * The reflected key only gates the check, and the setting itself is read under its literal
     * name; a null key always gives false.
     */
    public static boolean isAnswerWithoutUiEnabled(Context context) {
        if (oimcAnswerFeatureKey != null) {
            return Settings.Global.getInt(context.getContentResolver(), "op_oimc_func_answer_without_ui", 0) == 1;
        }
        return false;
    }

    /**
     * The default applies only when the setting is absent: it is 1 if either FeatureFlags switch
     * is set, so such builds report enabled until a 0 is stored. Only a stored or default value of
     * exactly 1 enables it, and a null context gives false.
     */
    public static boolean isSlideAnswerEnabled(Context context) {
        boolean enabled = false;
        if (context != null) {
            int defaultValue = !FeatureFlags.slideAnswerByProject && !FeatureFlags.slideAnswerByRegion ? 0 : 1;
            int value = Settings.System.getInt(context.getContentResolver(), "op_up_slide_answer", defaultValue);
            Logger.i("OPPhoneUtils", "value: " + value);
            if (value == 1) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Read from the system property on every call, defaulting to false.
     */
    public static boolean isPtcrbEnabled() {
        return CarrierUtils.getBooleanProperty("persist.radio.ptcrb.enable", false);
    }

    public static boolean isCdmaDialing() {
        boolean dialing = CdmaCallTracker.getInstance(InCallAppInitializer.getAppContext()).isDialing();
        StringUtils2.logValue("isCdmaDialing = ", dialing, "OPPhoneUtils");
        return dialing;
    }

    /** An incoming call that carries video. */
    public static boolean isIncomingVideo(Call2 call) {
        return call != null && call.isIncoming && call.isVideoCall();
    }

    /** True for a guest user, who gets no caller announcements. */
    public static boolean isCarrierVariant() {
        return AppContextHolder.getAppContext().getSystemService(UserManager.class).isGuestUser();
    }

    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE
        return context.getResources().getConfiguration().orientation == 2;
    }

    
    /**
     * Driving-mode checks, each reading secure settings through the application context at call
     * time.
     */
    public static class DrivingMode {
        /**
         * Content URI for the same key that isDrivingModeOn reads.
         */
        public static final Uri drivingModeStateUri = Settings.Secure.getUriFor("driving_mode_state");

        /**
         * Any nonzero state counts as on.
         */
        public static boolean isDrivingModeOn() {
            if (Settings.Secure.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "driving_mode_state", 0) != 0) {
                return true;
            }
            return false;
        }

        /**
         * Requires driving mode on and the do-not-disturb setting at exactly 1.
         */
        public static boolean isDrivingDoNotDisturb() {
            return isDrivingModeOn() && Settings.Secure.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "driving_do_not_disturb", 0) == 1;            
        }

        /**
         * An empty stored reply falls back to the bundled string resource, and a null result
         * becomes an empty string, so callers never get null.
         */
        public static String getDrivingModeReply() {
            String reply = Settings.Secure.getString(InCallAppInitializer.getAppContext().getContentResolver(), "driving_mode_sms_content");
            if (TextUtils.isEmpty(reply)) {
                reply = InCallAppInitializer.getAppContext().getString(R.string.op_driving_mode_auto_reply_sms);
            }
            return reply == null ? "" : reply;
        }

        /**
         * Reports false while the keyguard is locked, even with driving mode on.
         */
        public static boolean isDrivingModeActiveNow() {
            if (isDrivingModeOn()) {
                return !PhoneUtils.isKeyguardLocked();
            }
            return false;
        }
    }



    /** Whether the number is the voicemail number of the account (any account when null). */
    public static boolean isVoiceMailNumber(String number, PhoneAccountHandle handle, Context context) {
        try {
            // A SecurityException from Telecom is reported as not a voicemail number.
            return context.getSystemService(android.telecom.TelecomManager.class).isVoiceMailNumber(handle, number);
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Whether the call goes over SIP (a sip: address rather than a phone number). */
    public static boolean isValidNumber(Call2 call) {
        return call != null && call.getHandle() != null && "sip".equals(call.getHandle().getScheme());
    }

    /** Like isOutgoingVideoRingCall, for the ringing incoming call. */
    public static boolean isIncomingColorfulRing() {
        Call2 call = CallManager.instance.getIncomingCall();
        return call != null && VideoRingConfig.isSupported() && !VideoProfile.isTransmissionEnabled(call.getVideoState())
                && VideoProfile.isReceptionEnabled(call.getVideoState());
    }

    /** A video-ring call: it receives video but does not send it. */
    public static boolean isColorfulRingCall(Call2 call) {
        return call != null && !VideoProfile.isTransmissionEnabled(call.getVideoState())
                && VideoProfile.isReceptionEnabled(call.getVideoState());
    }

    public static boolean isColorfulRingEnabled() {
        return VideoRingConfig.isSupported();
    }

    /** The held call's line: its name, or its number when it has none. */
    public static String formatSecondaryName(String name, String number) {
        return android.text.TextUtils.isEmpty(name) ? number : name;
    }

    /** Telecom, through the bound in-call service, lets one more call be added. */
    public static boolean canAddCall(Context context) {
        // Null while no in-call service is set on the adapter, which reads as false.
        android.telecom.InCallService service = app.dialer.incall.call.TelecomAdapter.getInstance().inCallService;
        return service != null && service.canAddCall();
    }

    /** The user may not place calls, so none can be added either. */
    public static boolean isAddCallRestricted(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && userManager.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS);
    }

    /** A live call carries video, so no call can be added or merged. */
    public static boolean hasVideoCallInProgress() {
        // Any video call in a state other than 10 counts; an empty call list gives false.
        for (Call2 call : CallManager.instance.calls) {
            if (call.isVideoCall() && call.getState() != 10) {
                return true;
            }
        }
        return false;
    }

    /** The operator build pins add call to the system's own dialler when several apps offer it. */
    public static boolean shouldPickAddCallActivity() {
        return featureEnabled;
    }
}
