/*
 * Gates debug and info logging on one static flag, and masks phone numbers so they can be logged.
 * DEBUG is read from PanicFlags.assertPanic when the class loads, but it is public and mutable, so
 * assigning it later switches both log methods.
 */
package app.calllog.tips;

import app.hiddenapi.PanicFlags;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {
    public static boolean DEBUG = PanicFlags.assertPanic;

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    /**
     * Short inputs keep at most their first and last characters, e.g. "12345" gives "1***5". Empty
     * or null input returns the literal text "null".
     */
    public static String maskNumber(CharSequence num) {
        String tmp;
        if (TextUtils.isEmpty(num)) {
            tmp = "null";
        } else {
            int len = num.length();
            if (len == 1) {
                tmp = "*";
            } else if (len == 2) {
                tmp = num.charAt(0) + "*";
            } else if (len == 3) {
                tmp = num.charAt(0) + "*" + num.charAt(2);
            } else if (len == 4) {
                tmp = num.charAt(0) + "**" + num.charAt(3);
            } else if (len == 5) {
                tmp = num.charAt(0) + "***" + num.charAt(4);
            } else if (len >= 6) {
                // For lengths of 6 or more, the three characters before index halfLen + 1 are
                // replaced by four stars. E.g. "0123456789" (halfLen 5) keeps indexes 0 to 2 and 6
                // to 9, giving "012****6789", and "012345" gives "0****45".
                int halfLen = len / 2;
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < halfLen - 2; i++) {
                    buffer.append(num.charAt(i));
                }
                buffer.append("****");
                for (int j = halfLen + 1; j < len; j++) {
                    buffer.append(num.charAt(j));
                }
                tmp = buffer.toString();
            } else {
                tmp = "NNNNN";
            }
        }
        return tmp;
    }
}
