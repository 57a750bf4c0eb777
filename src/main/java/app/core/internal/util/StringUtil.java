/*
 * Concatenates the string forms of any objects, in argument order.
 */
package app.core.internal.util;

/** Joins strings without a separator. */
public final class StringUtil {
    private StringUtil() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // A null part appends the text null.
            builder.append(part);
        }
        return builder.toString();
    }
}
