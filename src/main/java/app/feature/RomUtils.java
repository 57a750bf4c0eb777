package app.feature;

import android.os.SystemProperties;

/**
 * Tells whether the phone runs the vendor's ROM, and which version of it, from the version that
 * the ROM publishes as a system property ("11.12.0"); other ROMs publish none.
 */
public final class RomUtils {
    private static final String ROM_VERSION = "ro.rom.version";

    public static boolean isSupportedRom() {
        return !SystemProperties.get(ROM_VERSION, "").isEmpty();
    }

    public static boolean isOnePlus() {
        return isSupportedRom();
    }

    /** Compares dotted versions part by part: "10.14.0" is at least "10.9.3". */
    public static boolean isRomVersionAtLeast(String version) {
        String[] have = SystemProperties.get(ROM_VERSION, "").split("\\.");
        String[] want = version.split("\\.");
        for (int i = 0; i < want.length; i++) {
            int h = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : -1;
            int w = Integer.parseInt(want[i]);
            if (h != w) {
                return h > w;
            }
        }
        return true;
    }
}
