package app.core.dialer.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import java.util.List;

import app.calllog.tips.CallUtils;
import app.core.dialer.record.CallRecordSource;
import com.android.dialer.location.CountryDetector;

/** The SIMs (slot 0 and 1), their accounts and names, the country and dialing a number. */
public final class PhoneNumberUtil {
    private PhoneNumberUtil() {
    }

    /** The current country (CountryDetector). */
    public static String getCountryIso(Context context) {
        return CountryDetector.getInstance(context).getCurrentCountryIso();
    }

    public static String getCurrentCountryIso(Context context) {
        return getCountryIso(context);
    }

    /** The call-capable account of a SIM slot, or null. */
    public static PhoneAccountHandle getSimHandle(Context context, int slot) {
        SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        List<PhoneAccountHandle> accounts =
                context.getSystemService(TelecomManager.class).getCallCapablePhoneAccounts();
        for (PhoneAccountHandle handle : accounts) {
            String id = handle.getId();
            if (id != null && (id.equals(String.valueOf(info.getSubscriptionId())) || id.equals(info.getIccId()))) {
                return handle;
            }
        }
        return null;
    }

    /** The SIM's display name, or with number true its phone number; null when the slot is empty. */
    public static String getSimName(Context context, int slot, boolean number) {
        SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        CharSequence value = number ? info.getNumber() : info.getDisplayName();
        return value == null ? null : value.toString();
    }

    /** The slot of the SIM whose subscription id is the row's account id; -1 when none is. */
    public static int findSubscriptionIndex(String componentName, String accountId, List<SubscriptionInfo> subscriptions) {
        if (subscriptions == null || TextUtils.isEmpty(accountId)) {
            return -1;
        }
        for (SubscriptionInfo info : subscriptions) {
            if (accountId.equals(String.valueOf(info.getSubscriptionId())) || accountId.equals(info.getIccId())) {
                return info.getSimSlotIndex();
            }
        }
        return -1;
    }

    /** Calls the number; with autoCountryCode a number without one gets the country's code first. */
    public static void dial(Context context, String number, boolean autoCountryCode, CallRecordSource source) {
        String dialed = number;
        if (autoCountryCode && !number.startsWith("+")) {
            String e164 = PhoneNumberUtils.formatNumberToE164(number, getCountryIso(context));
            if (e164 != null) {
                dialed = e164;
            }
        }
        CallUtils.placeCall(context, new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", dialed, null)));
    }

    /** Whether Wi-Fi calling is available (the call back button then shows its Wi-Fi icon). */
    public static boolean isValdeNixEnabled(Context context) {
        return app.res.drawable3.util.CarrierUtils.isValdeNixEnabled();
    }
}
