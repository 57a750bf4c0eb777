/*
 * Sets the settings key for the navigation mode once, when the class loads; both branches of the
 * SDK and ROM check assign the same key.
 */
package compat.navigation;

import app.feature.RomUtils;

import android.os.Build;

public final class NavigationMode {
    public static String navigationModeKey;

    static{
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isRomVersionAtLeast("10.14.0")) {
            navigationModeKey = "navigation_mode";
        } else {
            navigationModeKey = "navigation_mode";
        }
    }

}
