/*
 * Sets mode to 2 when the class loads; both branches of the SDK and ROM check assign that value.
 */
package compat.version;

import app.feature.RomUtils;

import android.os.Build;

public class VersionConstants {
    public static int mode;

    static {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isSupportedRom()) {
            mode = 2;
        } else {
            mode = 2;
        }
    }
}
