package app.dialer.core.number;

import android.provider.CallLog;
import android.text.TextUtils;

/** Rules about the numbers of calls. */
public final class NumberUtils {

    private NumberUtils() {}

    /** A code for the network (an MMI or USSD string with * or #) or a SIP address, not a phone number. */
    public static boolean isSpecialNumber(String number) {
        return !TextUtils.isEmpty(number)
                && (number.indexOf('*') >= 0 || number.indexOf('#') >= 0 || number.indexOf('@') >= 0);
    }

    /** A contact lookup makes sense only for a number that is shown (presentation allowed). */
    public static boolean isLookupRequired(CharSequence number, int presentation) {
        return presentation == CallLog.Calls.PRESENTATION_ALLOWED && !TextUtils.isEmpty(number);
    }

    /** An address that can be called: digits or a service id such as a chatbot's. */
    public static boolean isPhoneNumber(String number) {
        return !TextUtils.isEmpty(number);
    }

    /** What the screen shows for a special number (a network code or SIP address): the code itself. */
    public static String getSpecialNumberName(String number) {
        return number;
    }

    /**
     * A number the network withholds: the markers that stand for a private (-2), unknown (-1) or
     * payphone (-3) caller.
     */
    public static boolean isRestrictedNumber(String number) {
        return "-1".equals(number) || "-2".equals(number) || "-3".equals(number);
    }
}
