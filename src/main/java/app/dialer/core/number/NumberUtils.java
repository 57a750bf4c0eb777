package app.dialer.core.number;

import android.provider.CallLog;
import android.text.TextUtils;

/** Rules about the numbers of calls. */
public final class NumberUtils {

    private NumberUtils() {}

    /** A contact lookup makes sense only for a number that is shown (presentation allowed). */
    public static boolean isLookupRequired(CharSequence number, int presentation) {
        return presentation == CallLog.Calls.PRESENTATION_ALLOWED && !TextUtils.isEmpty(number);
    }
}
