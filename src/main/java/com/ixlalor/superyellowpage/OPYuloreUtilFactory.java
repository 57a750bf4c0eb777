/*
 * Builds an OPYuloreHelper by loading OPYuloreHelperImpl by name and calling its no-argument
 * constructor. Load, construction and type-check failures are logged and return null. The returned
 * helper still needs init(Context).
 */
package com.ixlalor.superyellowpage;

import android.util.Log;

public class OPYuloreUtilFactory {

    public static final String TAG = "OPYuloreUtilFactory";

    public static OPYuloreHelper createYuloreHelper() {
        try {
            Class<?> yuloreHelperimpl = Class.forName("com.ixlalor.superyellowpage.OPYuloreHelperImpl");
            Object object = yuloreHelperimpl.newInstance();
            if (object instanceof OPYuloreHelper) {
                return (OPYuloreHelper) object;
            }
            Log.e(TAG, "object is not OPYuloreHelper = " + object);
        } catch (Exception e) {
            Log.e(TAG, "createYuloreHelper Exception = " + e.toString());
            e.printStackTrace();
        }
        return null;
    }
}
