/*
 * Forwards to the Android log; String.valueOf turns a null message into the text null.
 */
package com.ixlalor.vvm.utils;

import android.util.Log;

public class VvmLogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
