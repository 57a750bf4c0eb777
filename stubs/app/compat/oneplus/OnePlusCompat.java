// Stand-in for the vendor framework's display-cutout mode API, which a device without that framework lacks.
package app.compat.oneplus;

public class OnePlusCompat {
    public static final int DEFAULT = 0;
    /** False here: no vendor framework is present. */
    public static boolean supported = false;
    public static int mode = DEFAULT;

    public static int current() {
        return mode;
    }
}
