// Stand-in for the RCS SDK's contact formatter: E.164 in the network's country.
package com.garvivan.services.rcs.contact;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class ContactUtil {
    private final String country;

    private ContactUtil(Context context) {
        String iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        country = TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso.toUpperCase(Locale.ROOT);
    }

    public static ContactUtil getInstance(Context context) {
        return new ContactUtil(context);
    }

    public ContactId formatContact(String number) {
        if (TextUtils.isEmpty(number)) {
            throw new IllegalArgumentException("empty contact");
        }
        String e164 = PhoneNumberUtils.formatNumberToE164(number, country);
        return new ContactId(e164 != null ? e164 : PhoneNumberUtils.normalizeNumber(number));
    }
}
