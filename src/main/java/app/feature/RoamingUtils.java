/*
 * Decides whether to show a voice-roaming warning dialog for the current call and launches it.
 * showUssRoamingDialog is the entry point. After a carrier flag check it calls
 * isNeedShowRoamingDialog, which requires phone permission and a nonzero type from
 * getVoiceRoamingType. It also requires a domestic or an international roaming-and-guard pair in
 * secure settings, each read through getSettingsParam. It then maps the roaming type to a dialog
 * type and starts OPRoamingDialogActivity, unless the request came from the notifier while the
 * keyguard is locked. lastCallId is static state compared with the first call's id.
 */
package app.feature;

import app.dialer.cache.DialerDataCache;
import app.core.dialer.permission.PermissionUtils;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.util.text.StringUtils2;
import app.core.feature.reflect.MethodInvoker;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.incallui.oneplus.OPRoamingDialogActivity;

public class RoamingUtils {
    /**
     * Compared case-insensitively with the first call's id, so a call whose id matches is not
     * shown the dialog. "-1" is the placeholder value.
     */
    public static String lastCallId = "-1";

    /**
     * Callers test the result for == 1. So the -1 returned for a null context, an empty key or a
     * missing setting counts as off, the same as 0.
     */
    public static int getSettingsParam(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            Log.w("OPRoamingUtil", "getSettingsParam: param is null or context is null");
            return -1;
        }

        int value = -1;
        try {
            value = Settings.Secure.getInt(context.getContentResolver(), key);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("OPRoamingUtil", "getSettingsParam: param = " + key + e);
        }

        return value;
    }

    public static boolean isNeedShowRoamingDialog(Context context) {
        if (!PermissionUtils.hasPhonePermission(context)) {
            Log.w("OPRoamingUtil", "isNeedShowRoamingDialog-Need phone permission: CALL_PHONE");
            return false;
        }
        // A null or empty value is reset here so that equalsIgnoreCase below is never called on
        // null.
        if (TextUtils.isEmpty(lastCallId)) {
            lastCallId = "-1";
        }
        // 1 when roaming and the matching voice guard setting is on
        int roamingGuard = 0;
        // Type 0 means not roaming; getVoiceRoamingType also returns 0 for a null context or
        // service state. In that case no setting is read and the method returns false.
        if (getVoiceRoamingType(context) != 0) {
            boolean domVoiceGuardEnabled = false;
            // Within each pair, the guard setting is read only when its roaming setting equals 1.
            boolean domVoiceEnabled = getSettingsParam(context, "dom_voice_roaming_enabled") == 1;
            StringUtils2.logValue("getDomVoiceEnabled: value = ", domVoiceEnabled, "OPRoamingUtil");
            if (domVoiceEnabled) {
                if (getSettingsParam(context, "dom_voice_guard_enabled") == 1) {
                    domVoiceGuardEnabled = true;
                }
                StringUtils2.logValue("getDomVoiceGuardEnabled: value = ", domVoiceGuardEnabled, "OPRoamingUtil");
            }
            // The international pair is read only when the domestic guard is off. Example: dom
            // roaming 1 with dom guard 0, then intl roaming 1 with intl guard 1, gives
            // roamingGuard 1.
            if (domVoiceGuardEnabled) {
                roamingGuard = 1;
            } else {
                boolean interVoiceEnabled = getSettingsParam(context, "intl_voice_roaming_enabled") == 1;
                StringUtils2.logValue("getInterVoiceEnabled: value = ", interVoiceEnabled, "OPRoamingUtil");
                if (interVoiceEnabled) {
                    boolean interVoiceGuardEnabled = getSettingsParam(context, "intl_voice_guard_enabled") == 1;
                    StringUtils2.logValue("getInterVoiceGuardEnabled: value = ", interVoiceGuardEnabled, "OPRoamingUtil");
                    if (interVoiceGuardEnabled) {
                        roamingGuard = 1;
                    }
                }
            }
        }
        if (roamingGuard == 0) {
            Log.i("OPRoamingUtil", "isNeedShowRoamingDialog: not roaming and setting");
            return false;
        }
        boolean needShow = false;
        // Only the first call from CallManager is considered; with no call the result stays false.
        Call2 call = CallManager.instance.getFirstCall();
        if (call != null) {
            boolean sameCall = lastCallId.equalsIgnoreCase(call.id);
            StringBuilder builder = StringUtils2.newBuilder(" isNeedShowRoamingDialog: callID = ");
            builder.append(call.id);
            builder.append(", sCallId = ");
            builder.append(lastCallId);
            builder.append(", isEmergencyCall = ");
            builder.append(call.isEmergencyCall);
            builder.append(", isIncoming = ");
            builder.append(call.isIncoming);
            Log.i("OPRoamingUtil", builder.toString());
            // The dialog is shown only for a call that is new compared with lastCallId and is
            // incoming, not emergency, not conference and not over Wi-Fi.
            if (!sameCall && !call.isEmergencyCall && call.isIncoming && !call.isConferenceCall() && !call.isWifiCall()) {
                needShow = true;
            }
        }
        return needShow;
    }

    /**
     * Calls ServiceState.getVoiceRoamingType through reflection via MethodInvoker and unboxes the
     * result as an Integer. Exceptions from this path reach the caller; showUssRoamingDialog
     * catches them.
     */
    public static int getVoiceRoamingType(Context context) {
        if (context == null) {
            Log.e("OPRoamingUtil", "getVoiceRoamingType: context is null");
            return 0;
        }
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        ServiceState serviceState = ((TelephonyManager) context.getSystemService("phone")).getServiceState();
        if (serviceState == null) {
            Log.e("OPRoamingUtil", "getVoiceRoamingType: ServiceState is null");
            return 0;
        }
        int intValue = ((Integer) MethodInvoker.invoke(MethodInvoker.getMethod(ServiceState.class, "getVoiceRoamingType"), serviceState, new Object[0])).intValue();
        Log.i("OPRoamingUtil", "getVoiceRoamingType: roamingType = " + intValue);
        return intValue;
    }

    public static void showUssRoamingDialog(Context context, boolean fromNotifier) {
        // Returns at once unless the DialerDataCache carrier flag is set; nothing else is checked
        // first.
        if (!DialerDataCache.isSprint) {
            Log.i("OPRoamingUtil", " showUSSRoamingDialog: not support roaming dialog");
            return;
        }
        if (context == null) {
            Log.e("OPRoamingUtil", "showUSSRoamingDialog: context is null");
            return;
        }
        try {
            if (!isNeedShowRoamingDialog(context)) {
                Log.i("OPRoamingUtil", "showUSSRoamingDialog: not need show roaming dialog");
                return;
            }
            // The roaming type is read again here, separately from the read inside
            // isNeedShowRoamingDialog.
            int voiceRoamingType = getVoiceRoamingType(context);
            // Dialog type 2 for international roaming (voice roaming type 3), otherwise 1
            int dialogType = 1;
            // Example: roaming type 3 gives dialogType 2. Types 1 and 2 stay at 1.
            if (voiceRoamingType == 3) {
                dialogType = 2;
            }
            Log.i("OPRoamingUtil", "showUSSRoamingDialog: roamingType = " + dialogType + ", fromNotifier = " + fromNotifier);
            // "keyguard" is Context.KEYGUARD_SERVICE. A locked screen suppresses the dialog only
            // on the notifier path; direct calls still launch it.
            boolean inKeyguardRestrictedInputMode = ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
            Log.i("OPRoamingUtil", "showUSSRoamingDialog: keyguard = " + inKeyguardRestrictedInputMode);
            if (fromNotifier && inKeyguardRestrictedInputMode) {
                return;
            }
            Intent intent = new Intent(context, OPRoamingDialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("sprint_voice_roaming_type", dialogType);
            context.startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
