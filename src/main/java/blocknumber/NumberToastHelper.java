/*
 * Shows a short styled toast built from a string resource filled with a phone number. The number
 * is formatted for the device's country when possible, and a TTS span over it makes speech read it
 * as a phone number.
 */
package blocknumber;

import app.dialer.core.country.CountryIsoHelper;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.widget.Toast;

import ext.widget.toast.StyledToast;

public final class NumberToastHelper {
    public static boolean toastShown;

    public static void showNumberToast(Context context, int resId, String number) {
        String formatted = PhoneNumberUtils.formatNumber(number, CountryIsoHelper.getCountryIso(context));
        if (formatted == null) {
            formatted = number;
        }
        String text = context.getString(resId, formatted);
        // The span covers the first place the formatted number appears in the final text.
        int start = text.indexOf(formatted);
        SpannableString string = new SpannableString(text);
        PhoneNumberUtils.addTtsSpan(string, start, formatted.length() + start);
        StyledToast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }
}
