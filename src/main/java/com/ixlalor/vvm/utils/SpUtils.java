package com.ixlalor.vvm.utils;

import android.content.Context;

/**
 * The VVM client's own shared preferences (GBA key cache).
 */
public class SpUtils {
    public static final String SP_NAME = "vvm_sp";

    public static String getStringValue(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
