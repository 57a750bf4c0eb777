package app.core.dialer.calllog;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

/** The call log's URI and the phone accounts named by its rows. */
public final class CallLogUriHelper {
    private CallLogUriHelper() {
    }

    public static Uri getCallLogUri(Context context) {
        return CallLog.Calls.CONTENT_URI;
    }

    /** The account of a row's subscription_id and subscription_component_name; null if either is empty. */
    public static PhoneAccountHandle getAccountHandle(String accountId, String componentName) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(componentName)) {
            return null;
        }
        ComponentName component = ComponentName.unflattenFromString(componentName);
        return component == null ? null : new PhoneAccountHandle(component, accountId);
    }

    public static PhoneAccount getPhoneAccount(Context context, PhoneAccountHandle handle) {
        return handle == null ? null : context.getSystemService(TelecomManager.class).getPhoneAccount(handle);
    }

    /** The account of a row's subscription_component_name and subscription_id; null if either is empty. */
    public static PhoneAccountHandle getPhoneAccountHandle(String componentName, String accountId) {
        return getAccountHandle(accountId, componentName);
    }

    /** Whether a call is going on (ringing, dialling, active or held). */
    public static boolean isPhoneInUse(Context context) {
        TelecomManager telecom = context.getSystemService(TelecomManager.class);
        return telecom != null && telecom.isInCall();
    }
}
