package app.location;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

/** Where a phone number is from, as the in-call screen shows it under the caller. */
public final class GeoUtils {
    private GeoUtils() {
    }

    /** The number's place (city, region or country) in the user's language; "" when unknown. */
    public static String getGeoDescription(Context context, String number, String countryIso) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(
                    PhoneNumberUtil.getInstance().parse(number, countryIso),
                    context.getResources().getConfiguration().getLocales().get(0));
        } catch (NumberParseException e) {
            return "";
        }
    }

    /** The network gave no number to show (withheld or unknown caller). */
    public static boolean isUnknownNumber(String number) {
        return TextUtils.isEmpty(number);
    }
}
