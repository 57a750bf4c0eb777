package app.contacts.region;

import android.os.SystemProperties;

/** The region code that the device's build sets as a system property; 0 when unset. */
public final class RegionCode {

    private RegionCode() {}

    public static int getCode() {
        return SystemProperties.getInt("ro.boot.region_code", 0);
    }
}
