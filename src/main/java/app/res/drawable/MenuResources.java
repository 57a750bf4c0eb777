/*
 * Holds one menu resource identifier, assigned in a static initializer rather than inline.
 */
package app.res.drawable;

public final class MenuResources {
    public static final int menu_place_picker;

    static {
        menu_place_picker = 2131623944;
    }
}
