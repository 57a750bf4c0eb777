/*
 * Sets two static flags once, at class load: one from a boolean system property and one from a
 * feature check. Each flag stays false if its lookup throws, and the final values are logged.
 */
package app.feature;

import app.oneplus.config.error.ConfigException;
import app.res.drawable3.util.CarrierUtils;

import android.util.Log;

public class OPFeatures {
    public static boolean debugPanicEnabled = false;
    public static boolean xVibrateEnabled = false;

    static {
        try {
            // A ConfigException is logged at priority 6 (Log.ERROR) with its stack trace. Any
            // other exception logs only a message. Either way the flag keeps its default of false.
            debugPanicEnabled = CarrierUtils.getBooleanProperty("persist.sys.assert.panic", false);
        } catch (ConfigException exception) {
            Log.println(6, "OPFeaturesUtils", "Not support this key at this present.");
            Log.println(6, "OPFeaturesUtils", Log.getStackTraceString(exception));
        } catch (Exception e) {
            FeatureFlags.logError("OPFeaturesUtils", "get Nimbus Debug status error.");
        }

        FeatureFlags.logDebug("OPFeaturesUtils", "Current Nimbus_Debug is = " + debugPanicEnabled);
        try {
            // This lookup has its own try block, so a failure here leaves the panic flag read
            // above untouched.
            xVibrateEnabled = CarrierUtils.isFeatureSupported("OP_FEATURE_X_LINEAR_VIBRATION_MOTOR");
        } catch (Exception e) {
            FeatureFlags.logError("OPFeaturesUtils", "get XVibrate status error.");
        }

        FeatureFlags.logDebug("OPFeaturesUtils", "Current XVibrate is = " + xVibrateEnabled);
    }
}
