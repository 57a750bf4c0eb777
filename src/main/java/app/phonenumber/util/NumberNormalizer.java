package app.phonenumber.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/** Numbers reduced to their dialable characters, so that two spellings of one number compare equal. */
public final class NumberNormalizer {
    private NumberNormalizer() {
    }

    public static String normalize(Context context, String number) {
        return TextUtils.isEmpty(number) ? "" : PhoneNumberUtils.normalizeNumber(number);
    }
}
