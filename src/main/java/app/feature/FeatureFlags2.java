/*
 * Reads a few device feature checks and build properties once, at class load, and keeps only the
 * global-SKU result. Also checks whether the current device name appears in a resource list of
 * device names.
 */
package app.feature;

import app.res.drawable3.util.CarrierUtils;

import android.content.Context;

import com.ixlalor.dialer.R;

public class FeatureFlags2 {
    public static final boolean isGlobalSku;

    /**
     * Compares the name from CarrierUtils.getDeviceName with each entry of the op_fde_devices
     * string array, ignoring case, and returns true at the first match. An empty array gives
     * false.
     */
    public static boolean isFdeDevice(Context context) {
        String device = CarrierUtils.getDeviceName();
        for (String name : context.getResources().getStringArray(R.array.op_fde_devices)) {
            if (name.equalsIgnoreCase(device)) {
                return true;
            }
        }
        return false;
    }

    static {
        CarrierUtils.isFeatureSupported("OP_FEATURE_UST_MODE");
        // Final, so the static block must assign it exactly once; the value then holds for the
        // life of the process.
        isGlobalSku = CarrierUtils.isFeatureSupported("OP_FEATURE_SKU_GLOBAL");
        CarrierUtils.hasFeature("OP_FEATURE_X_LINEAR_VIBRATION_MOTOR");
        String alphaTest = CarrierUtils.getProperty("ro.build.alpha", "-1");
        if ("1".equals(alphaTest)) {
            String betaTest = CarrierUtils.getProperty("ro.build.beta", "-1");
            "1".equals(betaTest);
        }
    }
}
