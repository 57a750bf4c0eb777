/*
 * Holds one int identifier, assigned at class initialization by the static block.
 */
package app.res.drawable2;

public final class MenuRes {
    public static final int photo_view_menu;

    static {
        photo_view_menu = 2131623960;
    }
}
