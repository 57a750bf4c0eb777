/*
 * Holds the cutout feature check; null until refreshUiPadding first fills it.
 */
package app.intercept.util;

public class CutoutCache {
    public static Boolean cutoutSupported;
}
