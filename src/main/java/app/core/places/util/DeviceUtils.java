package app.core.places.util;

import android.content.pm.PackageManager;

import app.core.AppContextHolder;

public final class DeviceUtils {
    /** Whether this device can tell where it is, so place searches can be made near it. */
    public static boolean isLocationSupported() {
        return AppContextHolder.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }
}
