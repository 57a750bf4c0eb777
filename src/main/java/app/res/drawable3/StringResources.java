/*
 * Holds one compile-time int constant for a single named string entry.
 */
package app.res.drawable3;

/**
 * String resources
 */
public final class StringResources {
    public static final int mtrl_badge_content_description = 2131755014;
}
