/*
 * Sends verbose and error messages to Log only when the system property persist.sys.assert.panic
 * equals "true", read once when the class loads.
 */
package app.contacts.region;

import app.res.drawable3.util.CarrierUtils;

import android.util.Log;

public class DebugLog {

    public static final boolean panicEnabled = "true".equals(CarrierUtils
            .getSystemProperty("persist.sys.assert.panic"));

    public static void logVerbose(String tag, String msg) {
        if (panicEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (panicEnabled) {
            Log.e(tag, msg);
        }
    }
}
