/*
 * Integer identifiers for boolean resources, kept as constants; PlacePicker reads
 * enable_nearby_search through getBoolean to set its mapEnabled flag.
 */
package app.res.drawable;

public final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034115;
    public static final int allow_stacked_button_bar = 2131034116;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034124;
    /**
     * This and the other fields without an initializer get their value in the static block below.
     * Because of that they are not compile-time constants, so other classes read them at run time
     * instead of inlining them.
     */
    public static final int enable_nearby_search;
    public static final int mtrl_btn_textappearance_all_caps = 2131034133;
    public static final int preferences_prefer_dual_pane = 2131034142;
    public static final int show_card_search;
    public static final int show_confirmation_map;
    public static final int show_confirmation_photo;
    public static final int theme_light;

    static {
        enable_nearby_search = 2131034128;
        show_card_search = 2131034145;
        show_confirmation_map = 2131034146;
        show_confirmation_photo = 2131034147;
        theme_light = 2131034151;
    }
}
