package app.dialer.util;

import android.content.Context;
import android.provider.Settings;

import app.core.AppContextHolder;
import app.countrycode.CountryCodeInfo;
import app.countrycode.CountryCodeNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Country codes for the country-code settings: the countries libphonenumber knows, the
 * preferences file "op_countrycode" (where older versions kept the recently used codes, which
 * CountryCodeSuggestReceiver.migrateUsedCountryCodes moves to the system settings) and the system
 * settings.
 */
public class PhoneNumberUtil {
    private static final String PREFERENCES = "op_countrycode";

    /** Every region with its calling code, sorted by English name. */
    public static ArrayList<CountryCodeInfo> getCountryList(Context context) {
        com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        ArrayList<CountryCodeInfo> list = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            Locale country = new Locale("", region);
            list.add(new CountryCodeInfo(null, region, country.getDisplayCountry(),
                    country.getDisplayCountry(Locale.ENGLISH), "+" + util.getCountryCodeForRegion(region)));
        }
        Collections.sort(list, new CountryCodeNameComparator());
        return list;
    }

    public static void putPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean putSystemString(String key, String value) {
        return Settings.System.putString(AppContextHolder.getAppContext().getContentResolver(), key, value);
    }

    /** Names this dialer build, kept by DialerDataCache. */
    public static String getDialerTag(Context context) {
        return context.getPackageName();
    }
}
